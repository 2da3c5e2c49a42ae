/*
 * Connects Vungle video and rewarded video to the mediation layer and adds getVideoUrl, which uses
 * reflection to reach the Vungle SDK's internal storage and find the stored video URL for a
 * placement. The nested builder names the network, lists the Vungle activity and required class,
 * and declares com.evernote.android.job receivers and services, including the job service only on
 * newer API levels.
 */
package com.appodeal.ads.networks;

import android.os.Build;
import android.support.annotation.Nullable;
import android.util.Pair;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.ReflectionUtils;
import com.appodeal.ads.NetworkAd;
import com.appodeal.ads.BaseAdNetwork;
import com.appodeal.ads.rewarded_video.VungleRewardedVideo;
import com.appodeal.ads.AdNetworkInfo;
import com.appodeal.ads.video.VungleVideo;
import com.vungle.warren.Vungle;
import com.vungle.warren.model.Advertisement;
import com.vungle.warren.model.Placement;
import com.vungle.warren.persistence.Persistor;

import java.util.ArrayList;
import java.util.List;

public class VungleNetwork extends BaseAdNetwork {

        public VungleNetwork(AdNetworkInfo network) {
        super(network);
    }


        @Nullable
    @Override
        public NetworkAd createRewardedVideo(boolean show) {
        return new VungleRewardedVideo(this).build(show);
    }

        @Nullable
    @Override
        public NetworkAd createVideo(boolean show) {
        return new VungleVideo(this).build(show);
    }

    @Override
    public String getVersion() {
        // Fixed version string, not read from the Vungle library.
        return "6.2.5";


    }

    // Reads the video URL of the placement's cached advertisement through Vungle's internal persistor
    public String getVideoUrl(String id) {
        // Stays null unless every step below succeeds; any exception along the lookup is caught,
        // its message logged, and null returned.
        String url = null;
        try {
            // Takes the static _instance field of the Vungle class, then that object's persistor
            // field; the persistor is then queried first by placement id and next by advertisement
            // id.
            Persistor persistor = (Persistor) ReflectionUtils.getField(
                    ReflectionUtils.getStaticField(Vungle.class, "_instance"), "persistor", false, 0);
            Placement placement =
                    persistor.find(id, Placement.class);
            // The placement's advertisement id links the two lookups, so the URL found belongs to
            // the ad currently stored for that placement.
            Advertisement advertisement = persistor.find(placement.getAdvertisementID(), Advertisement.class);
            // videoUrl is read straight from the advertisement object's field, so whatever that
            // field holds, including null, is returned.
            url = (String) ReflectionUtils.getField(advertisement, "videoUrl", false, 0);
        } catch (Exception e) {
            Appodeal.log(e.getMessage());
        }
        return url;
    }

    public static class VungleNetworkBuilder extends AdNetworkInfo {

        @Override
        public String getName() {
            return "vungle";
        }

        @Override
        public String[] getActivities() {
            return new String[]{
                    "com.vungle.warren.ui.VungleActivity"
            };
        }

        @Override
        public String[] getRequiredClasses() {
            return new String[]{
                    "com.vungle.warren.Vungle"
            };
        }

        @Override
        public String[] getReceivers() {
            // Both receivers come from the com.evernote.android.job library, not from a Vungle
            // package.
            return new String[]{
                    "com.evernote.android.job.v14.PlatformAlarmReceiver",
                    "com.evernote.android.job.JobBootReceiver"
            };
        }

        @Override
        public List<Pair<String, Pair<String, String>>> getServices() {
            return new ArrayList<Pair<String, Pair<String, String>>>() {{
                // PlatformJobService is listed only on Lollipop (API 21) and later, so the list
                // has four entries on API 21 and above and three below it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    add(new Pair<>("com.evernote.android.job.v21.PlatformJobService",
                            null));
                }
                add(new Pair<>("com.evernote.android.job.v14.PlatformAlarmService",
                        null));
                add(new Pair<>("com.evernote.android.job.v14.PlatformAlarmServiceExact",
                        null));
                add(new Pair<>("com.evernote.android.job.JobRescheduleService",
                        null));
            }};
        }

        @Override
        public BaseAdNetwork createNetwork() {
            return new VungleNetwork(this);
        }
    }
}
