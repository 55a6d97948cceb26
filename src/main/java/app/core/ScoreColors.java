package app.core;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.torsazo.companion.R;

/**
 * The colour a sleep score is shown in: 80 and over good, 60 and over fair, below poor.
 */
public final class ScoreColors {
    private ScoreColors() {
    }

    public static int colorFor(Context context, int score) {
        int color = score >= 80 ? R.color.sleep_score_good
                : score >= 60 ? R.color.sleep_score_fair : R.color.sleep_score_poor;
        return ContextCompat.getColor(context, color);
    }
}
