/*
 * Derives workout metrics such as pace, speed, step length and step rate from a SportSummary,
 * styles text with size and colour spans, maps label indices to strings, and assembles the list of
 * summary cards shown for a sport type. buildCards calls the averaging helpers to fill its speed
 * and pace records and picks a card set per sport type. Each averaging helper returns 0 when
 * either input it uses is not positive.
 */
package app.core;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.torsazo.health.common.data.pojo.SportType;
import com.torsazo.wear.util.UnitsUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class WorkoutFormatter {

    /**
     * The size span is in pixels (dip false) and is skipped when textSize is 0 or negative; a
     * textColor of 0 also skips the colour span, so a fully transparent colour cannot be applied.
     * Both spans cover the whole text, and with empty content they cover an empty range.
     */
    public static CharSequence styleText(String content, int textSize, int textColor) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder("");
        stringBuilder.append(content);
        int len = stringBuilder.length();
        if (textSize > 0) stringBuilder.setSpan(new AbsoluteSizeSpan(textSize, false), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // SpannableString copies the text and the size span from the builder; the colour span is
        // then added to that copy.
        CharSequence text = new SpannableString(stringBuilder);
        if (textColor != 0) ((SpannableString) text).setSpan(new ForegroundColorSpan(textColor), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }


    public static float getAveragePace(SportSummary summary) {
        if (summary.duration > 0 && summary.distance > 0) {
            // Seconds per unit of distance: 600000 ms over 2000 gives 600 / 2000 = 0.3.
            return (summary.duration / 1000.0f) / summary.distance;
        }

        return 0;
    }

    public static float getAverageSpeed(SportSummary summary) {
        if (summary.duration > 0 && summary.distance > 0) {
            // Distance units per second, the inverse of pace: 2000 over 600000 ms gives 2000 / 600
            // ≈ 3.33.
            return summary.distance / (summary.duration / 1000.0f);
        }

        return 0;
    }

    public static float getStepLength(SportSummary summary) {
        if (summary.totalSteps > 0 && summary.distance > 0) {
            // Distance per step, e.g. 2000 / 2500 = 0.8; the float cast keeps the fractional part.
            return ((float) summary.distance) / summary.totalSteps;
        }
        return 0;
    }

    public static int getStepRate(SportSummary summary) {
        if (summary.totalSteps > 0 && summary.duration > 0) {
            // Steps divided by the duration as converted by ms2min; the int cast truncates the
            // quotient toward zero.
            return (int) (summary.totalSteps / UnitsUtility.Time.ms2min(summary.duration));
        }
        return 0;
    }

    /**
     * 是否含有额外的运动数据
     *
     * @param summary SportSummary
     * @return true - 有额外的数据
     */
    public static boolean hasExtraMetrics(SportSummary summary) {
        // Only the third and fourth extra values count; extraFirst and extraSecond are not
        // checked.
        return summary.extraFourth > 0 || summary.extraThird > 0;
    }

    public static String getLabel(Context context, int index) {
        // Indices 1 to 4 each have their own label; 0, negatives and anything above 4 fall back to
        // the default label.
        switch (index) {
            case 1: {
                return context.getString(LabelRes.labelFirst);
            }
            case 2: {
                return context.getString(LabelRes.labelSecond);
            }
            case 3: {
                return context.getString(LabelRes.labelThird);
            }
            case 4: {
                return context.getString(LabelRes.labelFourth);
            }
            default: {
                return context.getString(LabelRes.labelDefault);
            }
        }
    }

    public static List<SportRecord> buildCards(SportSummary summary) {
        // Every candidate record is built up front from the same duration, and the switch below
        // only chooses which of them go into the list.
        List<SportRecord> cards = new ArrayList<>();

        SportRecord durationRecord = new DurationItem(summary.duration);

        // A value of -1 marks a missing reading and becomes 0; elevation, totalSteps and count get
        // the same treatment, while steps is passed through as is.
        SportRecord distanceRecord = new DistanceSportData(summary.duration, summary.distance == -1 ? 0 : summary.distance);

        SportRecord stepsRecord = new StepsItem(summary.duration, summary.steps);

        SportRecord altitudeRecord = new ElevationItem(summary.duration, summary.elevation == -1 ? 0 : summary.elevation);

        SportRecord speedRecord = new SpeedItem(summary.duration, getAverageSpeed(summary));

        SportRecord averagePaceRecord = new PaceItem(summary.duration, getAveragePace(summary));

        SportRecord cadenceRecord = new CadenceItem(summary.duration, summary.totalSteps == -1 ? 0 : summary.totalSteps);

        SportRecord countRecord = new CountItem(summary.duration, summary.count == -1 ? 0 : summary.count);

        SportRecord splitRecord = new SplitItem(summary.duration, summary.splits);

        SportRecord swimTripsRecord = new SwimTripsSportData(summary.duration, summary.trips <= 0 ? 0 : summary.trips);

        float swimDistance = 0;
        // Swim distance is pool length times trips, e.g. 25 * 40 = 1000, and stays 0 unless both
        // trips and pool length are positive.
        if (!(summary.trips <= 0) && summary.poolLength > 0) {
            swimDistance = summary.poolLength * summary.trips;
        }
        SportRecord swimDistanceRecord = new SwimDistanceItem(summary.duration, swimDistance);

        SportRecord swimTimeRecord = new SwimTimeItem(summary.duration, 0);

        float swimFrequency = 0;
        if (summary.strokes > 0 && !(summary.trips <= 0)) {
            // Strokes per trip, e.g. 800 / 40 = 20; stays 0 when either count is not positive.
            swimFrequency = summary.strokes / summary.trips;
        }
        SportRecord swimStrokeRecord = new SwimStrokeItem(summary.duration, swimFrequency);

        // This flag comes from the device feature check, not from hasExtraMetrics(summary), and
        // decides whether several sport types get the extra-metrics card.
        boolean hasExtraMetrics = FeatureChecker.isSupported(AppContext.get());
        // The leading 0 puts extraFirst to extraFourth at indices 1 to 4, the same range getLabel
        // maps to named labels.
        SportRecord extraMetrics = new ExtraMetricsItem(summary.duration, new Float[]{0F, summary.extraFirst, summary.extraSecond, summary.extraThird, summary.extraFourth});
        SportRecord aiScoreRecord = new AiScoreRecord(summary.duration, summary.aiScore);

        // A null sportType makes this switch throw NullPointerException.
        switch (summary.sportType) {
            case OutdoorBike:
            case AutoCycling: {
                if (hasExtraMetrics) {
                    cards = Arrays.asList(durationRecord, distanceRecord, stepsRecord, altitudeRecord, speedRecord, extraMetrics);
                    // Arrays.asList is fixed-size, so each case copies into an ArrayList; that
                    // keeps the returned list mutable and lets the OutdoorRunning case insert
                    // cards.
                    cards = new ArrayList<>(cards);
                } else {
                    cards = Arrays.asList(durationRecord, distanceRecord, stepsRecord, altitudeRecord, speedRecord);
                    cards = new ArrayList<>(cards);
                }
            }
            break;
            case BandAutoWalking: {
                cards = Arrays.asList(durationRecord, distanceRecord, stepsRecord, altitudeRecord, speedRecord, averagePaceRecord, cadenceRecord, countRecord);
                cards = new ArrayList<>(cards);
            }
            break;
            case OutdoorWalk:
            case AutoWalking: {
                if (hasExtraMetrics) {
                    cards = Arrays.asList(durationRecord, distanceRecord, stepsRecord, altitudeRecord, speedRecord, averagePaceRecord, cadenceRecord, countRecord, extraMetrics);
                    cards = new ArrayList<>(cards);
                } else {
                    cards = Arrays.asList(durationRecord, distanceRecord, stepsRecord, altitudeRecord, speedRecord, averagePaceRecord, cadenceRecord, countRecord);
                    cards = new ArrayList<>(cards);
                }
            }
            break;
            case OpenWaterSwimming:
            case RowingMachine:
            case EllipticalMachine:
            case Taekwondo:
            case Badminton:
            case TableTennis: {
                cards = Arrays.asList(durationRecord, stepsRecord, altitudeRecord);
                cards = new ArrayList<>(cards);
            }
            break;
            case BandRunning:
            case IndoorRunning: {
                // 去掉步频，步长
                cards = Arrays.asList(durationRecord, distanceRecord, stepsRecord, altitudeRecord, speedRecord, averagePaceRecord, countRecord);
                cards = new ArrayList<>(cards);
            }
            break;
            case OutdoorRunning: {
                // 去掉步频，步长
                cards = Arrays.asList(durationRecord, distanceRecord, stepsRecord, altitudeRecord, speedRecord, averagePaceRecord, countRecord);
                cards = new ArrayList<>(cards);
                // The AI score card goes first only when a score exists, since -1 means none; the
                // extra-metrics card is appended last when the feature is supported.
                if (summary.aiScore != -1) cards.add(0, aiScoreRecord);
                if (hasExtraMetrics) cards.add(extraMetrics);
            }
            break;
            case AutoRunning: {
                if (hasExtraMetrics) {
                    cards = Arrays.asList(durationRecord, distanceRecord, stepsRecord, altitudeRecord, speedRecord, averagePaceRecord, countRecord, extraMetrics);
                    cards = new ArrayList<>(cards);
                } else {
                    // 去掉步频，步长
                    cards = Arrays.asList(durationRecord, distanceRecord, stepsRecord, altitudeRecord, speedRecord, averagePaceRecord, countRecord);
                    cards = new ArrayList<>(cards);
                }
            }
            break;
            case IndoorCycling:
            case Football:
            case Basketball:
            case Pilates:
            case Skating:
            case BodyMechanics:
            case Yoga: {
                cards = Arrays.asList(durationRecord, stepsRecord, altitudeRecord);
                cards = new ArrayList<>(cards);
            }
            break;
            case FreeWorkout: {
                cards = Arrays.asList(durationRecord, stepsRecord, splitRecord, altitudeRecord);
                cards = new ArrayList<>(cards);
            }
            break;
            case Swimming: {
                cards = Arrays.asList(durationRecord, swimDistanceRecord, swimTripsRecord, altitudeRecord, swimTimeRecord, swimStrokeRecord);
                cards = new ArrayList<>(cards);
            }
            break;
            case AutoSwimming: {
                cards = Arrays.asList(durationRecord, swimStrokeRecord);
                cards = new ArrayList<>(cards);
            }
            break;
            case Climbing:
            case OffRoad: {
                // Climbing and OffRoad show the extra-metrics card whether or not the feature
                // check passed.
                cards = Arrays.asList(durationRecord, distanceRecord, stepsRecord, altitudeRecord, speedRecord, averagePaceRecord, cadenceRecord, extraMetrics);
                cards = new ArrayList<>(cards);
            }
            break;
            case Hiit: {
                cards = Arrays.asList(durationRecord, stepsRecord);
                cards = new ArrayList<>(cards);
            }
            break;
            default: {
                // Unlisted sport types get only the duration card, so the returned list is never
                // empty.
                cards = Collections.singletonList(durationRecord);
                cards = new ArrayList<>(cards);
            }
            break;
        }
        return cards;
    }

}
