/*
 * Runs one HTTP GET for a UrlRequest on a background thread and delivers the result to its
 * listener on the UI thread. doInBackground fetches the body, and onPostExecute hands it to
 * handleResult, which picks onSuccess or onFailure.
 */
package com.appodeal.ads;

import android.os.AsyncTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

class HttpGetTask extends AsyncTask<Void, Void, String> {
	final UrlRequest request;
	
	HttpGetTask(UrlRequest request) {
		this.request = request;
	}
	
	/**
	 * Returns the body only for a 2xx status; a null url, any other status or an exception yields
	 * null, which later becomes onFailure. The client's connection manager is shut down on every
	 * path.
	 */
	protected String fetchUrl(Void... params) {
		DefaultHttpClient client = null;
		try {
			BasicHttpParams httpParams = new BasicHttpParams();
			// The connect and read timeouts are set here: 20000 ms, or 20 s.
			HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
			HttpConnectionParams.setSoTimeout(httpParams, 20000);
			client = new DefaultHttpClient(httpParams);
			if (request.url != null) {
				HttpResponse response = client.execute(new HttpGet(request.url));
				if (response != null) {
					Integer statusCode = response.getStatusLine().getStatusCode();
					if (statusCode >= 200 && statusCode < 300) {
						return EntityUtils.toString(response.getEntity());
					}
				}
			}
		} catch (Exception e) {
			Appodeal.logException(e);
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return null;
	}
	
	protected void handleResult(String result) {
		super.onPostExecute(result);
		try {
			// A cancelled task or a request without a listener delivers nothing; exceptions thrown
			// by the listener are logged, not rethrown.
			if (!isCancelled() && request.listener != null) {
				if (result == null) {
					request.listener.onFailure();
				} else {
					request.listener.onSuccess(result);
				}
			}
		} catch (Exception e) {
			Appodeal.logException(e);
		}
	}
	
	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}
	
	@Override
	protected String doInBackground(Void... params) {
		return fetchUrl(params);
	}
}
