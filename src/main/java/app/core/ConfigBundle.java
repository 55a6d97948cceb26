package app.core;

/**
 * The layouts of the device packets that SportDataParser reads, by name; each call gives a fresh
 * layout, as the parser moves it while reading. A packet starts with its command byte; the times of
 * a workout (its start, each pause and resume, its end) are a group of 4-byte UTC seconds. A name
 * with no layout here gives null.
 */
public class ConfigBundle {

    public ConfigMap getConfig(String name) {
        switch (name) {
            case "runningStatus":
                return new ConfigMap().hex("cmd", 1).number("pauseTimes", 1).group(2, 4)
                        .number("runningTime", 4).number("steps", 4).number("calories", 4)
                        .number("maxHR", 1).number("avgHR", 1).number("maxPitch", 2).number("avgPitch", 2);
            case "runningStatusSpeed":
                return new ConfigMap().hex("cmd", 1).number("pauseTimes", 1).group(2, 4)
                        .number("runningTime", 4).number("steps", 3).number("calories", 4)
                        .number("maxHR", 1).number("avgHR", 1).number("maxSpeed", 2).number("avgSpeed", 2)
                        .number("distance", 4);
            default:
                return null;
        }
    }
}
