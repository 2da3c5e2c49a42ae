/*
 * Base for ad objects that carry a loaded ad's id, network name, demand source and eCPM. The
 * setter for the id is package-private, so only code in com.meldezo.sdk can assign it, while the
 * other fields are set publicly.
 */
package com.meldezo.sdk;

public abstract class Ad implements AdListener {

    private String id;
    private String networkName;
    private String demandSource;
    private double ecpm;

    public String getAdId() {
        return id;
    }


    void setAdId(String adId) {
        this.id = adId;
    }


    public String getNetworkName() {
        return networkName;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public String getDemandSource() {
        return demandSource;
    }

    public void setDemandSource(String demandSource) {
        this.demandSource = demandSource;
    }

    public double getEcpm() {
        return ecpm;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }
}
