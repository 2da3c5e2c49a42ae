// Stand-in for the Inneractive SDK's ad request (not the real SDK).
package com.fyber.inneractive.sdk.external;

public class InneractiveAdRequest {
    private final String spotId;

    public InneractiveAdRequest(String spotId) {
        this.spotId = spotId;
    }

    public String getSpotId() {
        return spotId;
    }

    public void setUserParams(InneractiveUserConfig userParams) {
    }
}
