package com.torsazo.wear.settings;

/**
 * The watch settings chosen at setup and kept in the backup cloud: region, units and formats, and
 * the watch and time of the backup. Read and written as JSON.
 */
public class SettingsInfo {
    public String language;
    public String country;
    public String units;
    public String temperature;
    public String dateFormat;
    public String deviceName;
    /** When the backup was made, in milliseconds since the epoch. */
    public long time;
}
