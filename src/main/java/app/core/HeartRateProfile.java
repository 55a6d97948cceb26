package app.core;

import com.torsazo.health.common.data.pojo.HeartRateLevel;

/**
 * The user's heart-rate profile for a workout's analysis: the age, and the maximum heart rate
 * the zones are measured against.
 */
public class HeartRateProfile {
    public final int age;
    public final int maxHeartRate;

    private HeartRateProfile(int age) {
        this.age = age;
        this.maxHeartRate = HeartRateLevel.endHeartRateOf(HeartRateLevel.DANGEROUS, age);
    }

    /** Only the age goes into the profile; name, gender and birthday are not used. */
    public static HeartRateProfile create(String name, String gender, String birthday, int age) {
        return new HeartRateProfile(age);
    }
}
