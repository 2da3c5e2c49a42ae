// Stand-in for the BidMachine Plus SDK (not the real library): builds how an instance starts.
package io.bidmachine.plus;

public final class InitializationConfigBuilder {
    public InitializationConfigBuilder(IntegrationType integrationType) {
    }

    public InitializationConfigBuilder withMediator(String mediator) {
        return this;
    }

    public InitializationConfigBuilder withLoggingEnabled(boolean enabled) {
        return this;
    }

    public InitializationConfigBuilder withTestModeEnabled(boolean enabled) {
        return this;
    }

    public InitializationConfigBuilder withCustomEndpoint(String endpoint) {
        return this;
    }

    public InitializationConfig build() {
        return new InitializationConfig();
    }
}
