/*
 * Adapts the io.presage SDK for interstitial ads only and reports video as unsupported. Its
 * builder lists the SDK activity, receiver, service and provider class names for the network named
 * "ogury".
 */
package com.appodeal.ads.networks;

import android.support.annotation.Nullable;
import android.util.Pair;

import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkBuilder;
import com.appodeal.ads.InterstitialAdData;
import com.appodeal.ads.interstitial.OguryInterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class OguryNetwork extends AdNetwork {
    public OguryNetwork(AdNetworkBuilder builder) {
        super(builder);
    }

    @Nullable
    @Override
    public InterstitialAdData getInterstitialAd(boolean test) {
        // A new wrapper is created per request, and its create(test) result is cast to
        // InterstitialAdData.
        return (InterstitialAdData) new OguryInterstitialAd(this).create(test);
    }

    @Override
    public boolean isVideoSupported() {
        return false;
    }

    @Override
    public String getVersion() {
        return "2.1.15";
    }

    public static class OguryBuilder extends AdNetworkBuilder {
        public OguryBuilder() {
        }

        @Override
        public String getName() {
            return "ogury";
        }

        @Override
        public String[] getActivities() {
            return new String[]{"io.presage.activities.PresageActivity"};
        }

        @Override
        public String[] getReceivers() {
            return new String[]{"io.presage.receiver.NetworkChangeReceiver", "io.presage.receiver.AlarmReceiver"};
        }

        @Override
        public List<Pair<String, Pair<String, String>>> getServices() {
            // An anonymous ArrayList subclass adds its single entry in an instance initializer.
            // That entry pairs the service class name with a null second value.
            return new ArrayList<Pair<String, Pair<String, String>>>() {
                {
                    this.add(new Pair<String, Pair<String, String>>("io.presage.PresageService", null));
                }
            };
        }

        @Override
        public String[] getAdTypes() {
            // The ad-type list names the SDK activity class as well as the main Presage class.
            return new String[]{"io.presage.Presage", "io.presage.activities.PresageActivity"};
        }

        @Override
        public String[] getProviders() {
            return new String[]{"io.presage.provider.PresageProvider"};
        }

        @Override
        public AdNetwork createAdNetwork() {
            return new OguryNetwork(this);
        }
    }
}
