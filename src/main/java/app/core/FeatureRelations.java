package app.core;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Which device types record which health feature: the feature's title maps to the device types.
 */
public class FeatureRelations {
    public final Map<String, Set<String>> featureDevices = new HashMap<>();
}
