/*
 * Holds the string keys and fixed values that the tracking code uses. Options, IdOptions,
 * LocationOptions and DimensionOptions hold field names. Event holds the suffixes that CommonTrack
 * puts at the end of event names. Key holds the property names that the CommonTrack builders
 * write, plus the internal properties that TorsazoTrack.DefaultTracker adds to every event.
 * Product and Environment are source-retention annotations that only group their string constants,
 * so they do not exist at runtime.
 */
package com.torsazo.log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface CommonLogConstants {
    String VALID_KEY_OR_EVENT = "";

    /**
     * Top-level field names of a report record, such as the app key, timestamp, device id, event
     * name and properties.
     */
    interface Options {
        String PRODUCT = "product_type";

        String APP_KEY = "appkey";
        String SDK_VERSION = "sdk_version";
        String TIMESTAMP = "timestamp";
        String TIMEZONE = "timezone";
        String DEVICE_ID = "device_id";
        String OTHER_ID = "other_id";
        String EVENT = "event";
        String PROPERTIES = "properties";
        String LOCATION = "location";
        String DIMENSIONS = "dimensions";
    }

    /**
     * Names of the identifier fields, for device, phone, wear, account, wwid and Bluetooth
     * addresses, including separate left and right addresses.
     */
    interface IdOptions {
        String IMEI = "imei";
        String SN = "";
        String PHONE_ID = "phone_id";
        String WEAR_ID = "wear_id";
        String ACCOUNT_ID = "account_id";
        String WWID = "wwid";

        String BT_ADDRESS = "bt_address";
        String BT_ADDRESS_LEFT = "bt_address_left";
        String BT_ADDRESS_RIGHT = "bt_address_right";
    }

    /**
     * Field names for a location record: coordinates, address and base station.
     */
    interface LocationOptions {
        String LONGITUDE = "longitude";
        String LATITUDE = "latitude";
        String ADDRESS = "address";
        String BASE_STATION = "basestation";
    }

    /**
     * Field names for device, build, app and phone dimensions. TICPOD_VERSION maps to the plain
     * key "version", not to a ticpod-prefixed key.
     */
    interface DimensionOptions {
        String TAGS = "tags";
        String FLAVOR = "flavor";
        String VERSION_NAME = "version_name";
        String APP_VERSION_NAME = "app_version_name";
        String APP_VERSION_CODE = "app_version_code";
        String CHANNEL = "channel";
        String BUILD_TYPE = "build_type";
        String SYS_BUILD_TYPE = "sys_build_type";
        String DEBUG_MODE = "debug_mode";
        String ENVIRONMENT = "environment";
        String SYS_VERSION_NAME = "sys_version_name";
        String MANUFACTURER = "manufacturer";
        String MODEL = "model";
        String BOARD = "board";
        String HARDWARE = "hardware";
        String DISPLAY = "display";
        String BOOTLOADER = "bootloader";
        String DEVICE = "device";
        String BRAND = "brand";
        String PRODUCT = "product";
        String FINGERPRINT = "fingerprint";
        String BUILD_ID = "build_id";
        String LOCALE = "locale";
        String PACKAGE_NAME = "package_name";
        String TICWEAR_VERSION = "ticwear_version";
        String TICPOD_VERSION = "version";
        String BUSINESS_CHANNEL = "business_channel";
        String WATCH_DEVICE_TYPE = "watch_device_type";
        String PHONE_CHANNEL = "phone_channel";
        String PHONE_MODEL = "phone_model";
        String PHONE_VERSION = "phone_version";
        String PHONE_OS = "phone_os";
        String NETWORK = "network";
        String REGION = "region";
    }

    /**
     * Event Constants.
     */
    interface Event {
        /**
         * CommonTrack.Builder.build joins the module, the environment and one of these suffixes
         * with underscores; for example, a click in module "music" in environment "watch" becomes
         * "music_watch_click".
         */
        String SUFFIX_VIEW = "view";
        String SUFFIX_CLICK = "click";
        String SUFFIX_CONFIG = "config";
        String SUFFIX_NUMBER = "number";
        String SUFFIX_SIMPLE = "simple";
    }

    /**
     * Common property keys.
     */
    interface Key {
        /**
         * CommonTrack.Builder.extras rejects any caller key that starts with this prefix, so the
         * builders' own keys below cannot be supplied or clashed with through extras.
         */
        String PRESERVED_PREFIX = "_ta_";
        String CATEGORY = "_ta_category";
        String REFERRER = "_ta_referrer";
        String PAGE = "_ta_page";
        String BUTTON = "_ta_button";
        String START_TIME = "_ta_start_time";
        String DURATION = "_ta_duration";
        String VALUE = "_ta_value";
        String KEY = "_ta_key";

        // Internal properties.
        String INT_PACKAGE_NAME = "$$_client_pkg_$$";
        /**
         * Each "$$" key contains a '$', which fails the \w+ key check in
         * TorsazoTrack.checkValidity. Callers of TorsazoTrack.track therefore cannot pass these
         * keys; only DefaultTracker.track writes them, after that check has run.
         */
        String INT_APP_KEY = "$$_client_app_key_$$";
        String INT_VERSION_NAME = "$$_client_version_name_$$";
        String INT_DEBUG_MODE = "$$_debug_mode_$$";
    }

    // Type annotation for product.
    @Retention(RetentionPolicy.SOURCE)
    @interface Product {
        String VPA = "";
        String AW_LE = "";
        String SPEECH_SDK = "speech_sdk";
        String MOBVOIAPP = "mobvoiapp";

        String TICKIDS = "Tickids";
        String TICWEAR = "Ticwear";
        String TICPOD = "Ticpod";
        String TICHOME = "Tichome";
        String TICPODS = "ticpods_free";
        String TICAPPS = "Ticapps";
        String TICAUTO = "Ticauto";
        String TICHOME_MINI = "TichomeMini";
    }

    // Type annotation for environments.
    @Retention(RetentionPolicy.SOURCE)
    @interface Environment {
        String WATCH = "watch";
        String PHONE = "phone";
        String HOME = "home";
        String EUROPA = "europa";
    }
}
