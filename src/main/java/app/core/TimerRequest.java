package app.core;

import com.torsazo.companion.aw.network.model.Action;
import com.torsazo.companion.aw.network.model.Schedule;

/**
 * A new timer for a device: when (schedule) and what (action).
 */
public class TimerRequest {
    public int id;
    public Schedule schedule;
    public Action action;

    @Override
    public String toString() {
        return "TimerRequest{id=" + id + ", schedule=" + schedule + ", action=" + action + '}';
    }
}
