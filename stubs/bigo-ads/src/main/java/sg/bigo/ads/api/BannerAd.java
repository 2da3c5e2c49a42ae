// Stand-in for the Bigo Ads SDK (not the real library): a banner or MREC (see Ad).
package sg.bigo.ads.api;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public final class BannerAd extends Ad {
    private final View view;

    BannerAd(Context context) {
        TextView view = new TextView(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                onImpression();
            }
        };
        view.setText("Bigo Ads stand-in banner");
        view.setOnClickListener(v -> performClick());
        this.view = view;
    }

    public View adView() {
        return view;
    }
}
