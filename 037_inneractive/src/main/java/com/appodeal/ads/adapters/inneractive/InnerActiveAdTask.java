/*
 * Fetches ad markup from a server-to-server URL. When a positive speed limit is set, it also times
 * the download and rejects slow replies. request builds a task wired to the nested response
 * processor and params resolver, then starts it. prepareUrlConnection adds user-agent and IP
 * headers before the request goes out. processServerResult either defers to the parent class or
 * reads the body itself, failing with NoFill, Canceled or InternalError before passing the body
 * on. The response processor maps a blank or "NoAd" body to NoFill, and the resolver forwards the
 * body unchanged.
 */
package com.appodeal.ads.adapters.inneractive;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.LoadingError;
import com.appodeal.ads.RestrictedData;
import com.appodeal.ads.unified.tasks.AdParamsProcessorCallback;
import com.appodeal.ads.unified.tasks.AdParamsResolver;
import com.appodeal.ads.unified.tasks.AdParamsResolverCallback;
import com.appodeal.ads.unified.tasks.AdResponseProcessor;
import com.appodeal.ads.unified.tasks.S2SAdTask;
import com.appodeal.ads.utils.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.net.URLEncoder;

public class InnerActiveAdTask extends S2SAdTask<String, String> {

    /**
     * Minimum throughput; null or a value of zero or below turns off the timed read in
     * processServerResult.
     */
    @Nullable
    private Integer speedLimit;

    public static void request(@NonNull Context context,
                               @NonNull String url,
                               @NonNull RestrictedData restrictedData,
                               @Nullable Callback<String> callback,
                               @Nullable Integer speedLimit) {
        // Nothing keeps a reference to the started task, so results reach the caller only through
        // callback.
        new InnerActiveAdTask(context,
                url,
                restrictedData,
                new InnerActiveResponseProcessor(),
                new InnerActiveParamsResolver(),
                callback,
                speedLimit) {}.start();
    }

    @VisibleForTesting
    InnerActiveAdTask(@NonNull Context context,
                      @Nullable String url,
                      @NonNull RestrictedData restrictedData,
                      @NonNull AdResponseProcessor<String> responseProcessor,
                      @NonNull AdParamsResolver<String, String> paramsResolver,
                      @Nullable Callback<String> callback,
                      @Nullable Integer speedLimit) {
        super(context, url, restrictedData, responseProcessor, paramsResolver, callback);
        this.speedLimit = speedLimit;
    }

    @Override
    protected void prepareUrlConnection(Context context,
                                        HttpURLConnection urlConnection) throws Exception {
        // Parent setup runs first, so these headers are added on top of whatever it configures.
        super.prepareUrlConnection(context, urlConnection);
        String httpAgent = restrictedData.getHttpAgent(context);
        if (httpAgent != null) {
            // URL-encoding turns spaces into '+' and percent-encodes other reserved characters;
            // the header is left out when no agent is known.
            urlConnection.setRequestProperty("User-Agent", URLEncoder.encode(httpAgent, "utf-8"));
        }
        String ip = restrictedData.getIp();
        if (ip != null) {
            urlConnection.setRequestProperty("IP", ip);
        }
    }

    @Override
    protected void processServerResult(@NonNull URLConnection urlConnection) throws Exception {
        // Without a usable limit, the parent's normal read path handles the reply and no speed is
        // measured.
        if (speedLimit == null || speedLimit <= 0) {
            super.processServerResult(urlConnection);
        } else {
            Pair<String, Integer> response = readURLConnectionResponseAndSpeed(urlConnection.getInputStream());
            // A null pair means reading the stream threw; the exception has already been logged.
            if (response == null) {
                notifyFail(LoadingError.InternalError);
                return;
            }
            Integer kbytesPerSecond = response.second;
            // "NoAd" is checked before speed, so an empty-fill reply is reported as NoFill even
            // when it arrived slowly.
            if ("NoAd".equals(response.first)) {
                notifyFail(LoadingError.NoFill);
                return;
            }
            // With a limit of 100, a reply measured at 80 fails as Canceled, while 100 or more
            // passes.
            if (kbytesPerSecond < speedLimit) {
                notifyFail(LoadingError.Canceled);
                return;
            }
            // The stream is already consumed, so the body is handed to the overload as a string
            // instead of being read again.
            processServerResult(urlConnection, response.first);
        }
    }

    @Nullable
    @VisibleForTesting
    Pair<String, Integer> readURLConnectionResponseAndSpeed(InputStream inputStream) {
        StringBuilder response = new StringBuilder();
        BufferedReader br = null;
        try {
            long timeStart = System.currentTimeMillis();

            br = new BufferedReader(new InputStreamReader((inputStream)));

            String line;
            int bytes = 0;
            // readLine strips line terminators, so lines are joined with no separator and the
            // newline bytes are not counted; getBytes uses the platform default charset.
            while ((line = br.readLine()) != null) {
                response.append(line);
                bytes += line.getBytes().length;
            }
            long timeEnd = System.currentTimeMillis();
            // Bumping a zero interval to 1 ms avoids dividing by zero when the whole read finishes
            // within one millisecond.
            if (timeEnd == timeStart) {
                timeEnd = timeEnd + 1;
            }

            // Integer division of bytes by elapsed milliseconds: 5000 bytes in 20 ms gives 250,
            // and 30 bytes in 40 ms gives 0, which fails any positive limit.
            Integer kbytesPerSecond = Math.round(bytes / (timeEnd - timeStart));

            return new Pair<>(response.toString(), kbytesPerSecond);
        } catch (Exception e) {
            Log.log(e);
            return null;
        } finally {
            // A failure while closing is only logged, so it never changes the pair or null already
            // chosen.
            try {
                if (br != null) {
                    br.close();
                }
            } catch (Exception e) {
                Log.log(e);
            }
        }
    }

    @VisibleForTesting
    static final class InnerActiveResponseProcessor implements AdResponseProcessor<String> {
        @Override
        public void processResponse(@NonNull URLConnection connection,
                                    @Nullable String serverResponse,
                                    @NonNull AdParamsProcessorCallback<String> callback) throws Exception {
            // isEmpty runs before getTrimmedLength, so a null body short-circuits there; a body of
            // only whitespace also counts as no fill.
            if ("NoAd".equals(serverResponse) || TextUtils.isEmpty(serverResponse) || TextUtils.getTrimmedLength(serverResponse) == 0) {
                callback.onProcessFail(LoadingError.NoFill);
            } else {
                assert serverResponse != null;
                callback.onProcessSuccess(serverResponse);
            }
        }
    }

    @VisibleForTesting
    static final class InnerActiveParamsResolver implements AdParamsResolver<String, String> {

        @Override
        public void processResponse(@NonNull String response,
                                    @NonNull AdParamsResolverCallback<String> callback) throws Exception {
            // The raw markup string itself becomes the resolved params, with no parsing.
            callback.onResolveSuccess(response);
        }
    }

}
