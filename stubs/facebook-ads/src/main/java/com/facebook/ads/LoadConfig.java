// Stand-in for the Meta Audience Network SDK (not the real SDK): the listener a load reports to.
package com.facebook.ads;

public class LoadConfig<L extends AdListener> {
    final L listener;

    LoadConfig(L listener) {
        this.listener = listener;
    }

    public static class Builder<L extends AdListener> {
        private L listener;

        Builder() {
        }

        public Builder<L> withAdListener(L listener) {
            this.listener = listener;
            return this;
        }

        public LoadConfig<L> build() {
            return new LoadConfig<>(listener);
        }
    }
}
