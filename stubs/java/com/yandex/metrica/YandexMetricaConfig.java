/*
 * Stand-in for AppMetrica's YandexMetricaConfig (see YandexMetrica.java): the builder takes what
 * the app sets, and the stand-in, which sends nothing, needs none of it.
 */
package com.yandex.metrica;

public class YandexMetricaConfig {

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder();
    }

    public static class Builder {

        public Builder handleFirstActivationAsUpdate(boolean value) {
            return this;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig();
        }
    }
}
