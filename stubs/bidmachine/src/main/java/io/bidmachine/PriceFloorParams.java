// Stand-in for the BidMachine SDK (not the real library): the price floors of a request, kept but not sent.
package io.bidmachine;

import java.util.LinkedHashMap;
import java.util.Map;

public class PriceFloorParams {
    private final Map<String, Double> priceFloors = new LinkedHashMap<>();

    public PriceFloorParams addPriceFloor(String id, double price) {
        priceFloors.put(id, price);
        return this;
    }
}
