/*
 * Runs a plain HTTP GET for a UrlLoader on a background thread and returns the body to the
 * loader's listener on the main thread. fetchBody uses 20-second connect and read timeouts. It
 * yields null for a null URL, a null response, a non-2xx status or any exception. deliverBody
 * turns null into onError and a body into onResponse, unless the task was cancelled or there is no
 * listener.
 */
package com.appodeal.ads;

import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

class UrlFetchTask extends AsyncTask {
    final UrlLoader loader;

    UrlFetchTask(UrlLoader urlLoader) {
        this.loader = urlLoader;
    }

    /**
     * The client is created before the URL null check, so finally shuts it down even when no
     * request is sent.
     */
    protected String fetchBody(Void... params) {
        DefaultHttpClient httpClient = null;
        try {
            BasicHttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
            HttpConnectionParams.setSoTimeout(httpParams, 20000);
            httpClient = new DefaultHttpClient(httpParams);
            if (this.loader.url == null) {
                return null;
            }
            HttpResponse response = httpClient.execute(new HttpGet(this.loader.url));
            if (response == null) {
                return null;
            }
            int status = response.getStatusLine().getStatusCode();
            if (status < 200 || status >= 300) {
                return null;
            }
            return EntityUtils.toString(response.getEntity());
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
     * Exceptions from the listener are logged and swallowed, so they do not escape the main-thread
     * callback.
     */
    protected void deliverBody(String s) {
        super.onPostExecute(s);
        try {
            if (!isCancelled() && this.loader.listener != null) {
                if (s == null) {
                    this.loader.listener.onError();
                } else {
                    this.loader.listener.onResponse(s);
                }
            }
        } catch (Exception e) {
            Appodeal.logException(e);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverBody((String) result);
    }

    protected Object doInBackground(Object[] params) {
        return fetchBody((Void[]) params);
    }
}
