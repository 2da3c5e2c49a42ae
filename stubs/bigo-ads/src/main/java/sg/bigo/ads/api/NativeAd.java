// Stand-in for the Bigo Ads SDK (not the real library): a native ad (see Ad).
package sg.bigo.ads.api;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public final class NativeAd extends Ad {
    public String getTitle() {
        return "Bigo Ads stand-in ad";
    }

    public String getDescription() {
        return "A native ad of the stand-in SDK";
    }

    public String getCallToAction() {
        return "Open";
    }

    /** The impression, and each given view clicks the ad. */
    public void registerViewForInteraction(ViewGroup container, List<View> clickableViews) {
        for (View view : clickableViews) view.setOnClickListener(v -> performClick());
        onImpression();
    }
}
