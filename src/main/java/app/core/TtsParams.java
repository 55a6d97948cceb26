/*
 * Holds the TTS and server settings as plain fields. The Builder fills the server and assistant
 * fields, and the getters expose the voice fields.
 */
package app.core;

/**
 * The online TTS settings: the server (host, path, region), the app type and command count the
 * assistant is configured with, and the voice (language, speed, speaker, product, robot voice).
 */
public class TtsParams {

    private String serverHost;
    private String serverPath;
    private String region;
    private String appType;
    private int commandCount;
    private String language;
    private String speed;
    private String speaker;
    private String product;
    private boolean robot;

    public String getLanguage() {
        return language;
    }

    public String getSpeed() {
        return speed;
    }

    public String getSpeaker() {
        return speaker;
    }

    public String getProduct() {
        return product;
    }

    public boolean isRobot() {
        return robot;
    }

    public static class Builder {
        /**
         * Every setter writes into this one instance, so build returns the same object each time,
         * and a setter called later changes params already built.
         */
        private final TtsParams params = new TtsParams();

        public Builder serverHost(String serverHost) {
            params.serverHost = serverHost;
            return this;
        }

        public Builder serverPath(String serverPath) {
            params.serverPath = serverPath;
            return this;
        }

        public Builder region(String region) {
            params.region = region;
            return this;
        }

        public Builder appType(String appType) {
            params.appType = appType;
            return this;
        }

        /**
         * The count is stored as given, with no range check, so zero or negative values pass
         * through.
         */
        public Builder commandCount(int commandCount) {
            params.commandCount = commandCount;
            return this;
        }

        /**
         * No field is required: unset strings stay null and commandCount stays 0.
         */
        public TtsParams build() {
            return params;
        }
    }
}
