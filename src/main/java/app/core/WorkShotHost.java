package app.core;

import android.os.Handler;

import com.torsazo.assistant.mcu.bean.SportControlBean;

/**
 * The workout screen: it takes the watch's workout data, on any thread.
 */
public interface WorkShotHost {

    void onSportDataReceived(SportControlBean data);

    Handler getHandler();
}
