/*
 * Runs one HTTP GET for a CookieFetcher off the main thread and hands the result back on the main
 * thread through the fetcher's callback. doInBackground calls fetch, which sets 20-second connect
 * and read timeouts and installs the lenient cookie policy. It sends the fetcher's cookie if there
 * is one and returns the body with the first Set-Cookie value. onPostExecute passes that pair to
 * deliverResult, which turns a null pair into onFailure.
 */
package com.appodeal.ads;

import android.os.AsyncTask;
import android.util.Pair;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

class CookieFetchTask extends AsyncTask {
    final CookieFetcher fetcher;

    CookieFetchTask(CookieFetcher cookieFetcher) {
        this.fetcher = cookieFetcher;
    }

    /**
     * Returns null, later reported as failure, for a null URL, a null response, a non-2xx status
     * or any exception; once the client exists, finally shuts it down on every path.
     */
    protected Pair<String, String> fetch(Void... params) {
        DefaultHttpClient httpClient = null;
        try {
            if (this.fetcher.url == null) {
                return null;
            }
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
            HttpConnectionParams.setSoTimeout(httpParams, 20000);
            httpClient = new DefaultHttpClient(httpParams);
            // Registering the factory under "lenient" and selecting that policy routes response
            // cookies through LenientCookieSpec and its NoExpiryHandler.
            httpClient.getCookieSpecs().register("lenient", new LenientCookieSpecFactory(this));
            HttpClientParams.setCookiePolicy(httpClient.getParams(), "lenient");
            HttpGet request = new HttpGet(this.fetcher.url);
            request.setHeader("User-Agent", System.getProperty("http.agent"));
            if (this.fetcher.cookie != null) {
                request.setHeader("Cookie", this.fetcher.cookie);
            }
            HttpResponse response = httpClient.execute(request);
            if (response == null) {
                return null;
            }
            String cookie = null;
            // Only the first Set-Cookie header is kept; it is read before the status check but
            // returned only together with a 2xx body.
            if (response.getFirstHeader("Set-Cookie") != null) {
                cookie = response.getFirstHeader("Set-Cookie").getValue();
            }
            int status = response.getStatusLine().getStatusCode();
            if (status < 200 || status >= 300) {
                return null;
            }
            return new Pair<>(EntityUtils.toString(response.getEntity()), cookie);
        } catch (Exception e) {
            Appodeal.logException(e);
            return null;
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * A cancelled task or a missing callback delivers nothing, and exceptions thrown by the
     * callback are logged and swallowed so they do not escape onPostExecute.
     */
    protected void deliverResult(Pair<String, String> pair) {
        super.onPostExecute(pair);
        try {
            if (!isCancelled() && this.fetcher.callback != null) {
                if (pair == null) {
                    this.fetcher.callback.onFailure();
                    return;
                }
                this.fetcher.callback.onSuccess(pair.first, pair.second);
            }
        } catch (Exception e) {
            Appodeal.logException(e);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((Pair) result);
    }

    protected Object doInBackground(Object[] params) {
        return fetch((Void[]) params);
    }
}
