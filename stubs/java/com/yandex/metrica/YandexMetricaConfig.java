/*
 * Stand-in for AppMetrica's YandexMetricaConfig (see YandexMetrica.java): it holds what the app
 * sets and nothing else.
 */
package com.yandex.metrica;

public class YandexMetricaConfig {
    public final String apiKey;
    public final boolean firstActivationAsUpdate;

    YandexMetricaConfig(Builder builder) {
        this.apiKey = builder.apiKey;
        this.firstActivationAsUpdate = builder.firstActivationAsUpdate;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static class Builder {
        private final String apiKey;
        private boolean firstActivationAsUpdate;

        Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public Builder handleFirstActivationAsUpdate(boolean value) {
            this.firstActivationAsUpdate = value;
            return this;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig(this);
        }
    }
}
