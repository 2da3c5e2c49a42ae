// Stand-in for the Google Mobile Ads SDK's AdRequest (not the real SDK): it carries nothing.
package com.google.android.gms.ads;

import android.location.Location;

public class AdRequest {
    public static final class Builder {
        public Builder tagForChildDirectedTreatment(boolean childDirected) {
            return this;
        }

        public Builder setLocation(Location location) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
