/*
 * Full-screen activity that hosts an ad. onCreate reads the "bannerClass" extra and picks the
 * matching network, either the debug singleton or an entry of Appodeal.networks, which then fills
 * the screen. onDestroy hands cleanup to AdActivityHelper.close with that same network. If no
 * network matches, or any step throws, the dispatcher is told the ad failed and the activity
 * finishes.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.List;

public class AdActivity extends Activity {
    AdNetwork network;
    RelativeLayout layout;
    ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stays false when no network name matches, which sends control to the failure branch
        // below.
        boolean activityStarted = false;

        try {
            // getStringExtra returns null when the extra is absent, so equals throws and the catch
            // below reports the failure.
            String className = this.getIntent().getStringExtra("bannerClass");
            if (className.equals("debug")) {
                DebugNetwork.getInstance().onActivityCreated(this);
                this.network = DebugNetwork.getInstance();
                activityStarted = true;
            } else {
                for (AdNetwork network : (List<AdNetwork>) Appodeal.networks) {
                    if (network.getName().equals(className)) {
                        this.network = network;
                        // network is assigned before ActivityStarter is posted because its run
                        // method reads this.network.
                        this.runOnUiThread(new ActivityStarter(this));
                        activityStarted = true;
                        break;
                    }
                }
            }
            if (!activityStarted) {
                Appodeal.getManager().dispatcher.notifyAdFailed();
                finish();
            }
        } catch (Exception e) {
            Appodeal.getManager().dispatcher.notifyAdFailed();
            Appodeal.logException(e);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // network is still null here when onCreate found no matching name.
        AdActivityHelper.close(this, this.network);
    }

    @Override
    public void onBackPressed() {
        finish();
        // Zero resource ids suppress the exit animation.
        overridePendingTransition(0, 0);
    }
}
