// Stand-in for the BidMachine SDK (not the real library): a native ad. No connection is opened.
// - Load: fails with BMError NO_CONTENT when the SDK was started with a source id that is empty or
//   starts with "invalid", or not started; else it loads at once with fixed assets and a bid of
//   eCPM 2.5 USD.
// - registerView: the impression, and each given view clicks the ad.
package io.bidmachine.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Set;

import io.bidmachine.BidMachine;
import io.bidmachine.models.AuctionResult;
import io.bidmachine.utils.BMError;

public final class NativeAd {
    private NativeListener listener;
    private AuctionResult auctionResult;

    public NativeAd(Context context) {
    }

    public NativeAd setListener(NativeListener listener) {
        this.listener = listener;
        return this;
    }

    public void load(NativeRequest request) {
        String sourceId = BidMachine.sourceId();
        if (sourceId == null || sourceId.trim().isEmpty() || sourceId.startsWith("invalid")) {
            listener.onAdLoadFailed(this, new BMError(BMError.NO_CONTENT, "No content for source id " + sourceId));
            return;
        }
        auctionResult = new AuctionResult("stand-in-bid", "bidmachine-stand-in", 2.5);
        listener.onAdLoaded(this);
    }

    public AuctionResult getAuctionResult() {
        return auctionResult;
    }

    public String getTitle() {
        return "BidMachine stand-in ad";
    }

    public String getDescription() {
        return "A native ad of the stand-in SDK";
    }

    public String getCallToAction() {
        return "Install";
    }

    public Float getRating() {
        return 4.5f;
    }

    public void registerView(ViewGroup container, Set<View> clickableViews) {
        for (View view : clickableViews) {
            view.setOnClickListener(v -> {
                if (listener != null) listener.onAdClicked(this);
            });
        }
        if (listener != null) listener.onAdImpression(this);
    }

    public void unregisterView() {
    }

    public void destroy() {
        listener = null;
    }

}
