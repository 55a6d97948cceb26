package app.core;

/**
 * Names a request of the watch transport for its logs: the part of the request that is set and,
 * for fetch and set requests, the uri they are about.
 */
public final class MessageTags {

    private MessageTags() {
    }

    public static String getTag(SettingsMessage req) {
        if (req.workout != null) {
            return "set:" + req.workout.getFirstString();
        }
        if (req.steps != null) {
            return "fetch:" + req.steps.getUri();
        }
        if (req.battery != null) {
            return "battery";
        }
        if (req.sleep != null) {
            return "sleep";
        }
        if (req.heartRate != null) {
            return "heartRate";
        }
        if (req.alarm != null) {
            return "alarm";
        }
        if (req.sensor != null) {
            return "sensor";
        }
        return "mode:" + req.mode;
    }
}
