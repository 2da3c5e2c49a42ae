/*
 * Loads one 300x250 rectangle ad through a MyTargetView. It follows the same steps as the banner
 * adapter, but with a fixed size and no height to pass on. The view in mrecView is created by load
 * and released by onDestroy.
 */
package com.appodeal.ads.adapters.mytarget.mrec;

import androidx.annotation.NonNull;

import com.appodeal.ads.adapters.mytarget.MyTargetAdUnitParams;
import com.appodeal.ads.modules.common.internal.context.ContextProvider;
import com.appodeal.ads.unified.UnifiedMrec;
import com.appodeal.ads.unified.UnifiedMrecCallback;
import com.appodeal.ads.unified.UnifiedMrecParams;
import com.my.target.ads.MyTargetView;

public class MyTargetMrec extends UnifiedMrec<MyTargetAdUnitParams> {

    private MyTargetView mrecView;

    @Override
    public void load(@NonNull ContextProvider contextProvider, @NonNull UnifiedMrecParams mrecParams, @NonNull MyTargetAdUnitParams params, @NonNull UnifiedMrecCallback unifiedMrecCallback) {
        mrecView = new MyTargetView(contextProvider.getApplicationContext());
        mrecView.setSlotId(params.getSlotId());
        mrecView.setAdSize(MyTargetView.AdSize.ADSIZE_300x250);
        // This turns off the SDK's own refresh, so a new ad comes only from another load call.
        mrecView.setRefreshAd(false);

        // Custom params are set before the listener and load, so they go with the request.
        params.applyCustomParams(mrecView.getCustomParams());

        mrecView.setListener(new MyTargetMrecListener(unifiedMrecCallback));
        mrecView.load();
    }

    @Override
    public void onDestroy() {
        if (mrecView != null) {
            mrecView.destroy();
            // Clearing the field makes a second onDestroy call do nothing.
            mrecView = null;
        }
    }
}
