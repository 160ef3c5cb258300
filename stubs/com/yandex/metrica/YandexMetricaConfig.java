package com.yandex.metrica;

/**
 * Stand-in for AppMetrica's activation config (the SDK reports to servers that can't be reached
 * here): it carries the API key only.
 */
public class YandexMetricaConfig {
    public final String apiKey;

    private YandexMetricaConfig(String apiKey) {
        this.apiKey = apiKey;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static class Builder {
        private final String mApiKey;

        Builder(String apiKey) {
            mApiKey = apiKey;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig(mApiKey);
        }
    }
}
