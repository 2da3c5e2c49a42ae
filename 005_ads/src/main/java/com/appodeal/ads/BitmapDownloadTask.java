/*
 * Downloads one image in the background for an ImageLoader. doInBackground fetches the loader's
 * url with an Apache HTTP client and decodes the body into a Bitmap. onPostExecute then reports
 * the result to the loader's callback on the UI thread. Every failure, whether a null url, a
 * missing response, a non-2xx status or an exception, yields a null bitmap, which becomes
 * onLoadFailed.
 */
package com.appodeal.ads;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

class BitmapDownloadTask extends AsyncTask<Void, Void, Bitmap> {
    final ImageLoader loader;

    BitmapDownloadTask(ImageLoader loader) {
        this.loader = loader;
    }

    protected Bitmap downloadBitmap(Void... params) {
        DefaultHttpClient client = null;
        try {
            BasicHttpParams httpParameters = new BasicHttpParams();
            // 20000 ms each for connecting and for waiting on data.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 20000);
            HttpConnectionParams.setSoTimeout(httpParameters, 20000);
            client = new DefaultHttpClient(httpParameters);

            // Checked after the client exists, so the finally block still shuts it down on this
            // early return.
            if (this.loader.url == null) {
                return null;
            }
            HttpGet getRequest = new HttpGet(this.loader.url);

            HttpResponse response = client.execute(getRequest);
            if (response == null) {
                return null;
            }
            Integer statusCode = response.getStatusLine().getStatusCode();
            // Only 2xx statuses are decoded; a 404 or 500 returns null.
            if (statusCode < 200 || statusCode >= 300) {
                return null;
            }
            HttpEntity entity = response.getEntity();
            InputStream content = entity.getContent();
            try {
                return BitmapFactory.decodeStream(content);
            } finally {
                // Closes the stream whether decoding succeeds or throws.
                content.close();
            }
        } catch (Exception e) {
            Appodeal.logException(e);
            return null;
        } finally {
            if (client != null) {
                // Shutting down the connection manager releases the connection on every exit path,
                // including the early returns.
                client.getConnectionManager().shutdown();
            }
        }
    }

    protected void deliverResult(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        try {
            // A cancelled task, or a loader without a callback, drops the result without notifying
            // anyone.
            if (!isCancelled() && this.loader.callback != null) {
                if (bitmap == null) {
                    this.loader.callback.onLoadFailed();
                } else {
                    this.loader.callback.onLoaded(bitmap);
                }
            }
        } catch (Exception e) {
            Appodeal.logException(e);
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        // Runs on the UI thread, so callbacks may touch views.
        deliverResult(bitmap);
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        return downloadBitmap(voids);
    }
}
