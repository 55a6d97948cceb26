/*
 * A sport record that pairs a timestamp with an AI score, always tagged with the AiScore data
 * type.
 */
package app.core;

import com.torsazo.fitness.core.data.pojo.SportDataType;

import java.util.Locale;

public class AiScoreRecord extends SportRecord {
  public final float score;

  public AiScoreRecord(long timestamp, float score) {
    super(SportDataType.AiScore, timestamp);
    this.score = score;
  }

  public float getScore() {
    return score;
  }

  @Override
  public String toString() {
    // The device's default locale decides the decimal separator, so the score may print as 3.50 or
    // 3,50.
    return String.format(Locale.getDefault(), "%s: {%d, score %.2f}", type.name(), timestamp, score);
  }

}
