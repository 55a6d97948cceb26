package app.core;

import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

/**
 * Holds client settings as public mutable fields with matching getters. A built instance is not
 * frozen, so any holder of the reference can change it.
 */
@SuppressWarnings("unused")
public class ClientConfig {

    public String appType;
    public String appKey;
    public String appVersion;
    public String deviceId;
    public String deviceName;
    public Looper looper;
    public boolean enableLogging;
    public String language;

    public boolean autoConnect;
    public boolean secureMode;
    public boolean retryEnabled;
    public boolean autoReconnect;
    public boolean connectOnStart;
    public int retryCount;
    public boolean keepAlive;
    public int timeoutMillis;
    public String serverHost;
    public String region;
    public String serverPath;
    /**
     * This is the only field with an initializer, so even the no-argument constructor yields 3
     * here while every other field is zero, false or null.
     */
    public int commandCount = 3;
    public int appId;
    public boolean showNotifications;
    public boolean debugMode;
    public String userToken;
    public String userAgent;
    public int port;
    /**
     * Static setter that stores the port and returns it. build() calls it like the Builder's
     * assign helpers; being private, it is still reachable from the nested Builder.
     */
    private static int assignPort(ClientConfig config, int value) {
        config.port = value;
        return value;
    }
    public int maxConnections;
    public String proxyHost;

    /**
     * Checks if connect on start is enabled.
     *
     * @return {@code true} if it's enabled, otherwise {@code false}
     */
    public boolean isConnectOnStart() {
        return connectOnStart;
    }

    /**
     * Checks if reconnect is required. Default value is {@code true}.
     *
     * @return {@code true} if reconnect is required, otherwise {@code false}
     */
    public boolean isAutoReconnect() {
        return autoReconnect;
    }

    /**
     * Checks if secure mode is enabled.
     *
     * @return {@code true} if secure mode is enabled, otherwise {@code false}
     */
    public boolean isSecureMode() {
        return secureMode;
    }

    /**
     * Checks if retry is enabled.
     *
     * @return {@code true} if retry is enabled, otherwise {@code false}
     */
    public boolean isRetryEnabled() {
        return retryEnabled;
    }

    /**
     * Gets the app key
     *
     * @return app key
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * Gets device name
     *
     * @return device name
     */
    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Gets app version
     *
     * @return app version
     */
    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Gets looper
     *
     * @return looper
     */
    public Looper getLooper() {
        return looper;
    }

    /**
     * Gets app language
     *
     * @return app language
     */
    public String getLanguage() {
        return language;
    }

    /**
     * Gets port
     *
     * @return port
     */
    public int getPort() {
        return port;
    }

    /**
     * Gets device id
     *
     * @return device id
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Gets application type, "other" by default
     *
     * @return application type
     */
    public String getAppType() {
        return appType;
    }

    /**
     * Gets app id
     *
     * @return app id
     */
    public int getAppId() {
        return appId;
    }

    /**
     * Gets proxy host
     *
     * @return proxy host
     */
    public String getProxyHost() {
        return proxyHost;
    }

    /**
     * Gets user token
     *
     * @return user token
     */
    public String getUserToken() {
        return userToken;
    }

    /**
     * Gets timeout
     *
     * @return timeout
     */
    public int getTimeoutMillis() {
        return timeoutMillis;
    }

    /**
     * Gets server host
     *
     * @return server host
     */
    public String getServerHost() {
        return serverHost;
    }

    /**
     * Gets user agent
     *
     * @return user agent
     */
    public String getUserAgent() {
        return userAgent;
    }

    /**
     * Returns the server path as stored; build() copies the builder's serverPath field here
     * unchanged.
     */
    public String getServerPath() {
        return serverPath;
    }
    /**
     * Gets region
     *
     * @return region
     */
    public String getRegion() {
        return region;
    }

    /**
     * Gets command count
     *
     * @return command count
     */
    public int getCommandCount() {
        return commandCount;
    }

    /**
     * Gets maximum connections
     *
     * @return maximum connections
     */
    public int getMaxConnections() {
        return maxConnections;
    }

    /**
     * Checks if logging is enabled
     *
     * @return {@code true} if logging is enabled, otherwise {@code false}
     */
    public boolean isEnableLogging() {
        return enableLogging;
    }

    /**
     * Checks if auto connect is enabled
     *
     * @return {@code true} if auto connect is enabled, otherwise {@code false}
     */
    public boolean isAutoConnect() {
        return autoConnect;
    }

    /**
     * Sets the app key
     *
     * @param appKey app key
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Sets app's language
     *
     * @param language the target language
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * Checks if notifications are enabled
     *
     * @return {@code true} if notifications are enabled, otherwise {@code false}
     */
    public boolean isShowNotifications() {
        return showNotifications;
    }

    /**
     * Sets whether notifications are shown
     *
     * @param showNotifications {@code true} if notifications should be shown
     */
    public void setShowNotifications(boolean showNotifications) {
        this.showNotifications = showNotifications;
    }

    /**
     * Checks it's on debug mode or not
     *
     * @return {@code true} if it's on debug mode, otherwise {@code false}
     */
    public boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Copy constructor that copies every field by hand. Strings are immutable so sharing them is
     * harmless, and the Looper reference is shared rather than duplicated. A field added to the
     * class must also be added here, or copies silently get its default.
     */
    public ClientConfig(ClientConfig config) {
        appType = config.appType;
        appKey = config.appKey;
        appVersion = config.appVersion;
        deviceId = config.deviceId;
        deviceName = config.deviceName;
        looper = config.looper;
        enableLogging = config.enableLogging;
        language = config.language;
        autoConnect = config.autoConnect;
        secureMode = config.secureMode;
        retryEnabled = config.retryEnabled;
        autoReconnect = config.autoReconnect;
        connectOnStart = config.connectOnStart;
        retryCount = config.retryCount;
        keepAlive = config.keepAlive;
        timeoutMillis = config.timeoutMillis;
        serverHost = config.serverHost;
        serverPath = config.serverPath;
        region = config.region;
        commandCount = config.commandCount;
        appId = config.appId;
        showNotifications = config.showNotifications;
        debugMode = config.debugMode;
        userToken = config.userToken;
        userAgent = config.userAgent;
        port = config.port;
        maxConnections = config.maxConnections;
        proxyHost = config.proxyHost;
    }

    /**
     * Leaves every field at its Java default except commandCount. Defaults such as appType "other"
     * or the main looper come only from Builder.
     */
    public ClientConfig() {
        
    }

    /**
     * Builder used to create {@link ClientConfig}
     */
    public static class Builder {

        /**
         * The builder's fields are public, so they can be set directly without the checks in
         * appKey(String) and appType(String). build() checks appKey and appId itself, which also
         * covers values set that way.
         */
        public String appKey;
        public String deviceName;
        public String appVersion;
        public String deviceId;
        public String appType = "other";
        /**
         * Evaluated when the Builder is created, so every builder targets the main looper unless
         * changed.
         */
        public Looper looper = Looper.getMainLooper();
        public boolean keepAlive = true;
        public boolean retryEnabled = true;
        public boolean connectOnStart = false;
        public boolean autoConnect = false;
        public boolean showNotifications = false;
        public boolean debugMode = false;
        public boolean enableLogging = true;
        public boolean autoReconnect = true;
        public int retryCount = 1;
        public boolean keepAliveFlag = false;
        /**
         * Defaults to 2000, which is two seconds when read as milliseconds.
         */
        public int timeoutMillis = 2000;
        public int commandCount = 3;
        public String serverUrl = "m.acme.example";
        public String userAgent = "http://tts.acme.example";
        /**
         * Default 2 is the same value secureMode(false) sets; secureMode(true) sets 0.
         */
        public int portNumber = 2;
        public int maxConnections = 0;
        public String proxyHost;
        public String serverHost;
        public String serverPath;
        public String region;
        public int appId;
        public String language;
        public SparseArray<ConfigExtra> extras = new SparseArray<>();

        /**
         * Creates and validates the config
         *
         * @return the config
         */
        public ClientConfig build() {
            // A null or empty app key fails here even if appKey(String) was never called, since
            // TextUtils.isEmpty treats null as empty.
            Checks.checkArgument(!TextUtils.isEmpty(appKey), "Must set appkey");
            // appId has no check in its setter, so this is the only place a zero id is caught. It
            // is reported through checkState rather than checkArgument.
            Checks.checkState(appId != 0, "Please provide acme.zip id");

            // Each assign helper writes one field of this new config and reads no other field, so
            // the order of the calls does not affect the result.
            ClientConfig config = new ClientConfig();

            assignAppType(config, appType);
            assignAppKey(config, appKey);
            assignAppVersion(config, appVersion);
            assignDeviceId(config, deviceId);
            assignDeviceName(config, deviceName);
            assignLooper(config, looper);
            assignEnableLogging(config, keepAlive);
            assignAutoConnect(config, retryEnabled);
            assignSecureMode(config, connectOnStart);
            assignRetryEnabled(config, autoConnect);
            assignAutoReconnect(config, enableLogging);
            assignConnectOnStart(config, autoReconnect);
            assignRetryCount(config, retryCount);
            assignKeepAlive(config, keepAliveFlag);
            assignTimeoutMillis(config, timeoutMillis);
            assignServerHost(config, serverHost);
            assignServerPath(config, serverPath);
            assignRegion(config, region);
            assignCommandCount(config, commandCount);
            assignAppId(config, appId);
            assignShowNotifications(config, showNotifications);
            assignDebugMode(config, debugMode);
            assignUserToken(config, serverUrl);
            assignUserAgent(config, userAgent);
            assignProxyHost(config, proxyHost);
            assignPort(config, portNumber);
            assignMaxConnections(config, maxConnections);
            assignLanguage(config, this.language);

            return config;
        }

        /**
         * Assign helpers each set one field on the target config and return the value they stored;
         * build() does not use the return values.
         */
        private static String assignUserToken(ClientConfig config, String value) {
            config.userToken = value;
            return value;
        }

        private static String assignRegion(ClientConfig config, String value) {
            config.region = value;
            return value;
        }

        private static String assignProxyHost(ClientConfig config, String value) {
            config.proxyHost = value;
            return value;
        }

        private static boolean assignEnableLogging(ClientConfig config, boolean value) {
            config.enableLogging = value;
            return value;
        }

        private static String assignUserAgent(ClientConfig config, String value) {
            config.userAgent = value;
            return value;
        }

        private static int assignAppId(ClientConfig config, int value) {
            config.appId = value;
            return value;
        }

        private static String assignAppVersion(ClientConfig config, String value) {
            config.appVersion = value;
            return value;
        }

        private static boolean assignRetryEnabled(ClientConfig config, boolean value) {
            config.retryEnabled = value;
            return value;
        }

        private static String assignAppKey(ClientConfig config, String value) {
            config.appKey = value;
            return value;
        }

        private static int assignTimeoutMillis(ClientConfig config, int value) {
            config.timeoutMillis = value;
            return value;
        }

        private static int assignMaxConnections(ClientConfig config, int value) {
            config.maxConnections = value;
            return value;
        }

        private static boolean assignKeepAlive(ClientConfig config, boolean value) {
            config.keepAlive = value;
            return value;
        }

        private static String assignAppType(ClientConfig config, String value) {
            config.appType = value;
            return value;
        }

        private static String assignServerHost(ClientConfig config, String value) {
            config.serverHost = value;
            return value;
        }

        private static boolean assignAutoReconnect(ClientConfig config, boolean value) {
            config.autoReconnect = value;
            return value;
        }

        private static String assignServerPath(ClientConfig config, String value) {
            config.serverPath = value;
            return value;
        }

        private static String assignDeviceName(ClientConfig config, String value) {
            config.deviceName = value;
            return value;
        }

        private static Looper assignLooper(ClientConfig config, Looper value) {
            config.looper = value;
            return value;
        }

        private static int assignCommandCount(ClientConfig config, int value) {
            config.commandCount = value;
            return value;
        }

        private static boolean assignDebugMode(ClientConfig config, boolean value) {
            config.debugMode = value;
            return value;
        }

        private static boolean assignAutoConnect(ClientConfig config, boolean value) {
            config.autoConnect = value;
            return value;
        }

        private static boolean assignConnectOnStart(ClientConfig config, boolean value) {
            config.connectOnStart = value;
            return value;
        }

        private static boolean assignShowNotifications(ClientConfig config, boolean value) {
            config.showNotifications = value;
            return value;
        }

        private static int assignRetryCount(ClientConfig config, int value) {
            config.retryCount = value;
            return value;
        }

        private static String assignLanguage(ClientConfig config, String value) {
            config.language = value;
            return value;
        }

        private static String assignDeviceId(ClientConfig config, String value) {
            config.deviceId = value;
            return value;
        }

        private static boolean assignSecureMode(ClientConfig config, boolean value) {
            config.secureMode = value;
            return value;
        }

        /**
         * Sets the app key
         *
         * @param appKey app key, must not be empty
         * @return the builder with app key set
         */
        public Builder appKey(String appKey) {
            // Rejects null as well as an empty string; build() checks the value again.
            Checks.check(!TextUtils.isEmpty(appKey));
            this.appKey = appKey;
            return this;
        }

        /**
         * Sets device name
         *
         * @param deviceName device name
         * @return the builder with device name set
         */
        public Builder deviceName(String deviceName) {
            this.deviceName = deviceName;
            return this;
        }

        /**
         * Sets app version
         *
         * @param appVersion app version
         * @return the builder with app version set
         */
        public Builder appVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        /**
         * Sets port
         *
         * @param portNumber port
         * @return the builder with port set
         */
        public Builder portNumber(int portNumber) {
            this.portNumber = portNumber;
            return this;
        }

        /**
         * Sets device id
         *
         * @param deviceId device id
         * @return the builder with device id set
         */
        public Builder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        /**
         * Sets application type
         *
         * @param appType application type, default is "other"
         * @return the builder with application type set
         */
        public Builder appType(String appType) {
            // Rejects null or empty. build() does not check appType again, so this guard applies
            // only when the setter is used.
            Checks.check(!TextUtils.isEmpty(appType));
            this.appType = appType;
            return this;
        }

        /**
         * Sets app id
         *
         * @param appId app id, must not be 0 when building
         * @return the builder with app id set
         */
        public Builder appId(int appId) {
            // Zero is accepted here but rejected later by build().
            this.appId = appId;
            return this;
        }

        /**
         * Sets server host
         *
         * @param serverHost server host
         * @return the builder with server host set
         */
        public Builder serverHost(String serverHost) {
            this.serverUrl = serverHost;
            return this;
        }

        /**
         * Sets timeout
         *
         * @param timeoutMillis timeout
         * @return the builder with timeout set
         */
        public Builder timeoutMillis(int timeoutMillis) {
            this.timeoutMillis = timeoutMillis;
            return this;
        }

        /**
         * Sets maximum connections
         *
         * @param maxConnections maximum connections
         * @return the builder with maximum connections set
         */
        public Builder maxConnections(int maxConnections) {
            this.maxConnections = maxConnections;
            return this;
        }

        /**
         * Sets switch for enabling logging
         *
         * @param enableLogging log switch
         * @return the builder with log switch set
         */
        public Builder enableLogging(boolean enableLogging) {
            this.enableLogging = enableLogging;
            return this;
        }

        /**
         * Sets whether to reconnect
         *
         * @param autoReconnect autoReconnect
         * @return the builder with autoReconnect set
         */
        public Builder autoReconnect(boolean autoReconnect) {
            this.autoReconnect = autoReconnect;
            return this;
        }

        /**
         * Sets whether to connect on start
         *
         * @param connectOnStart connectOnStart
         * @return the builder with connectOnStart set
         */
        public Builder connectOnStart(boolean connectOnStart) {
            this.connectOnStart = connectOnStart;
            return this;
        }

        /**
         * Sets the port number from secure mode: 0 when enabled, 2 otherwise
         *
         * @param secureMode secureMode
         * @return the builder with port number set
         */
        public Builder secureMode(boolean secureMode) {
            return portNumber(secureMode ? 0 : 2);
        }

        /**
         * Sets whether to use keep-alive
         *
         * @param keepAlive whether to use keep-alive
         * @return the builder with keep-alive set
         */
        public Builder keepAlive(boolean keepAlive) {
            this.keepAlive = keepAlive;
            return this;
        }

        /**
         * Sets whether to enable retry
         *
         * @param retryEnabled whether to enable retry
         * @return the builder with retry enabled set
         */
        public Builder retryEnabled(boolean retryEnabled) {
            this.retryEnabled = retryEnabled;
            return this;
        }

    }

}
