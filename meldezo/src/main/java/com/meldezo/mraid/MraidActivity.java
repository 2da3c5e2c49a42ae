/*
 * Hands one MraidInterstitial to a new activity through a static field: show stores it and starts
 * the activity, and onCreate takes it, clears the field and lets the interstitial show itself
 * here. The progress bar is built on first use and only toggled afterwards.
 */
package com.meldezo.mraid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** Full-screen host of one MraidInterstitial, with a progress bar while a click opens the browser. */
public class MraidActivity extends Activity {
    /**
     * Holds at most one interstitial between startActivity and onCreate; a second show before
     * creation replaces the first.
     */
    private static MraidInterstitial pending;
    private ProgressBar progressBar;

    static void show(Activity activity, MraidInterstitial interstitial) {
        pending = interstitial;
        activity.startActivity(new Intent(activity, MraidActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MraidInterstitial interstitial = pending;
        // Cleared at once, so a recreated activity finds null and finishes instead of showing the
        // same ad again.
        pending = null;
        if (interstitial == null) {
            finish();
            return;
        }
        interstitial.showIn(this);
    }

    public void showProgressBar() {
        if (progressBar == null) {
            progressBar = new ProgressBar(this);
            // Added on top of the existing content and centered, since addContentView keeps the
            // layout already set.
            addContentView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressBar() {
        // Does nothing when the bar was never shown.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
