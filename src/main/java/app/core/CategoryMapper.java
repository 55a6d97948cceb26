package app.core;

import com.torsazo.health.common.data.pojo.SportType;

import java.util.Locale;

/**
 * The analytics category of a workout kind: its name in lower case with words split by '_'
 * (OutdoorRunning gives "outdoor_running"); "unknown" for no kind.
 */
public final class CategoryMapper {

    private CategoryMapper() {
    }

    public static String toCategory(SportType type) {
        if (type == null) {
            type = SportType.Unknown;
        }
        return type.name().replaceAll("([a-z])([A-Z])", "$1_$2").toLowerCase(Locale.US);
    }

    public static String fromSportType(SportType type) {
        return toCategory(type);
    }

    public static String getCategory(SportType type) {
        return toCategory(type);
    }
}
