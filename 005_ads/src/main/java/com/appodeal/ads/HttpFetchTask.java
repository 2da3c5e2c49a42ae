/*
 * Runs one HTTP GET for a NexageRequest on a background thread and reports the body back on the UI
 * thread. doInBackground delegates to fetch, which returns the body for a 2xx response and null
 * for anything else; onPostExecute passes that result to deliverResult, which calls the request's
 * listener.
 */
package com.appodeal.ads;

import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

class HttpFetchTask extends AsyncTask<Void, Void, String> {
    final NexageRequest request;

    HttpFetchTask(NexageRequest nexageRequest) {
        request = nexageRequest;
    }

    protected String fetch(Void... voids) {
        DefaultHttpClient client = null;
        try {
            HttpParams httpParams = new BasicHttpParams();
            // 20000 ms applies to connecting and to each read.
            HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
            HttpConnectionParams.setSoTimeout(httpParams, 20000);
            // The client is created before the url check, so even the early null return passes
            // through the finally block that shuts its connection manager down.
            client = new DefaultHttpClient(httpParams);
            if (request.url == null) {
                return null;
            }

            HttpGet httpGet = new HttpGet(request.url);
            httpGet.setHeader(HTTP.USER_AGENT, System.getProperty("http.agent"));
            HttpResponse httpResponse = client.execute(httpGet);
            if (httpResponse == null) {
                return null;
            }

            Integer status;
            // Only 2xx codes count as success: 200 returns the body, while 199, 301 or 404 return
            // null.
            if ((status = httpResponse.getStatusLine().getStatusCode()) < 200 || status >= 300) {
                return null;
            }

            return EntityUtils.toString(httpResponse.getEntity());
        } catch (Exception e) {
            // Any failure, including a timeout, is logged and falls through to the null return.
            Appodeal.logException(e);
        } finally {
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }

        return null;
    }

    protected void deliverResult(String result) {
        super.onPostExecute(result);
        try {
            // A cancelled task or a request without a listener reports nothing; otherwise null
            // means failure and any string, even an empty one, goes to onLoaded.
            if (!isCancelled() && (request.listener != null)) {
                if (result == null) {
                    request.listener.onFailed();
                } else {
                    request.listener.onLoaded(result);
                }
            }
        } catch (Exception e) {
            Appodeal.logException(e);
        }
    }

    @Override
    protected void onPostExecute(String result) {
        deliverResult(result);
    }


    @Override
    protected String doInBackground(Void... voids) {
        return fetch(voids);
    }
}
