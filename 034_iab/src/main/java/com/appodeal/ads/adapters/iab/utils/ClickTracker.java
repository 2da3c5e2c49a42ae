package com.appodeal.ads.adapters.iab.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.appodeal.ads.unified.UnifiedAdCallbackClickTrackListener;
import com.appodeal.ads.utils.InstallTrackingHelper;
import com.appodeal.ads.utils.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ClickTracker {

  @VisibleForTesting
  @Nullable
  public String clickUrl;

  public void track(
      @NonNull Context context,
      @Nullable String clickUrl,
      @Nullable String packageName,
      long duration,
      @NonNull TrackCallback callback
  ) {
    // TextUtils.isEmpty covers both null and the empty string, and in that case the package is not
    // recorded for install tracking.
    if (TextUtils.isEmpty(clickUrl)) {
      callback.onError();
    } else {
      assert clickUrl != null;
      InstallTrackingHelper.addPackageToTrackingList(packageName, duration);
      // Exact match only; any other text, including other schemes, counts as a direct URL.
      if (clickUrl.equals("appodeal://")) {
        if (!TextUtils.isEmpty(this.clickUrl)) {
          IabCoroutines.track(
              context,
              this.clickUrl,
              callback::onSuccess
          );
        } else {
          // Nothing is tracked yet; tracking happens only if this listener later receives
          // onTrackSuccess.
          callback.setTrackListener(new ClickTrackListener(this, callback, context));
        }
      } else {
        this.clickUrl = clickUrl;
        // This URL needs no JSON reply, so null is passed in place of a listener.
        callback.setTrackListener(null);
        IabCoroutines.track(
            context,
            clickUrl,
            callback::onSuccess
        );
      }
    }
  }

  public static final class ClickTrackListener implements UnifiedAdCallbackClickTrackListener {

    public final TrackCallback trackCallback;
    public final Context context;
    public final ClickTracker clickTracker;

    public ClickTrackListener(
        ClickTracker clickTracker,
        TrackCallback trackCallback,
        Context context
    ) {
      this.clickTracker = clickTracker;
      this.trackCallback = trackCallback;
      this.context = context;
    }

    @Override
    public void onTrackError() {
      trackCallback.onError();
    }

    @Override
    public void onTrackSuccess(@Nullable JSONObject json) {
      try {
        if (json != null && json.getString("status").equals("ok")) {
          JSONArray urlsArray = null;
          // Both forms are merged: for {"status":"ok","urls":["a"],"url":"b"} the array becomes
          // ["a","b"], and with only "url" it becomes a one-element array.
          if (json.has("urls")) {
            urlsArray = json.getJSONArray("urls");
          }
          if (urlsArray == null) {
            urlsArray = new JSONArray();
          }
          if (json.has("url")) {
            urlsArray.put(json.getString("url"));
          }
          // An ok reply with neither key, or only an empty "urls" array, ends in onError.
          if (urlsArray.length() > 0) {
            clickTracker.clickUrl = IabCoroutines.track(
                context,
                urlsArray,
                trackCallback::onSuccess
            );
          } else {
            trackCallback.onError();
          }
        } else {
          trackCallback.onError();
        }
      } catch (JSONException e) {
        Log.log(e);
        trackCallback.onError();
      }
    }
  }

  /**
   * Callback for one tracking attempt: onSuccess and onError end it, and setTrackListener attaches
   * a pending JSON listener or, with null, passes none.
   */
  public interface TrackCallback {
    void onSuccess();

    void onError();

    void setTrackListener(@Nullable ClickTrackListener clickTrackListener);
  }
}
