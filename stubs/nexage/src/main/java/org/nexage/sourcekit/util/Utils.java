// Stand-in for the nexage sourcekit's Utils (not the real library).
package org.nexage.sourcekit.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class Utils {
    /** The stand-in draws no spinner. */
    public static void addBannerSpinnerView(View view) {
    }

    public static void hideBannerSpinnerView(View view) {
    }

    /** Starts a browser intent for the url, then runs the callback. */
    public static void openBrowser(Context context, String url, Runnable callback) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        if (callback != null) {
            callback.run();
        }
    }
}
