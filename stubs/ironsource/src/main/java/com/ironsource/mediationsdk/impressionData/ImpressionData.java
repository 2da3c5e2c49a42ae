// Stand-in for the ironSource SDK (not the real SDK): what one impression earned.
package com.ironsource.mediationsdk.impressionData;

public class ImpressionData {
    private final String adUnit;
    private final String instanceId;
    private final Double revenue;
    private final String precision;
    private final String adNetwork;

    public ImpressionData(String adUnit, String instanceId, Double revenue, String precision, String adNetwork) {
        this.adUnit = adUnit;
        this.instanceId = instanceId;
        this.revenue = revenue;
        this.precision = precision;
        this.adNetwork = adNetwork;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public Double getRevenue() {
        return revenue;
    }

    public String getPrecision() {
        return precision;
    }

    public String getAdNetwork() {
        return adNetwork;
    }
}
