// Stand-in for the Google next-gen mobile ads SDK (not the real library): the view of a native ad's
// AdChoices icon (empty).
package com.google.android.libraries.ads.mobile.sdk.common;

import android.content.Context;
import android.widget.FrameLayout;

public class AdChoicesView extends FrameLayout {
    public AdChoicesView(Context context) {
        super(context);
    }
}
