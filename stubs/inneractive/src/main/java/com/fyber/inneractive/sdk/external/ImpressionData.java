// Stand-in for the Inneractive SDK's impression data (not the real SDK): what an impression of the
// stand-in earned as an eCPM, 2.5 USD (0.0025 USD for the impression), from a fixed demand source.
package com.fyber.inneractive.sdk.external;

public class ImpressionData {
    static final ImpressionData STAND_IN = new ImpressionData();

    public static class Pricing {
        public Double getValue() {
            return 2.5;
        }

        public String getCurrency() {
            return "USD";
        }
    }

    public Pricing getPricing() {
        return new Pricing();
    }

    public String getDemandSource() {
        return "dt-exchange-stand-in";
    }
}
