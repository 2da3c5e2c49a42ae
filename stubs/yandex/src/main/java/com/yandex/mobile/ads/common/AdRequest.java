// Stand-in for the Yandex Mobile Ads SDK (not the real SDK): the targeting of a request.
package com.yandex.mobile.ads.common;

import android.location.Location;

public class AdRequest {
    private final Location location;
    private final String gender;
    private final String age;

    private AdRequest(Builder builder) {
        location = builder.location;
        gender = builder.gender;
        age = builder.age;
    }

    public Location getLocation() {
        return location;
    }

    public String getGender() {
        return gender;
    }

    public String getAge() {
        return age;
    }

    public static class Builder {
        private Location location;
        private String gender;
        private String age;

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public Builder setGender(String gender) {
            this.gender = gender;
            return this;
        }

        public Builder setAge(String age) {
            this.age = age;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
