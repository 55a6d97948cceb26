package com.torsazo.companion.aw.network.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The timers of one plug.
 */
public class TimerResponse {
    public int errCode;
    public List<TimerInfo> timerInfoList = new ArrayList<>();

    @Override
    public String toString() {
        return "TimerResponse{errCode=" + errCode + ", timerInfoList=" + timerInfoList + '}';
    }

    /**
     * One timer: when it fires and what it does.
     */
    public static class TimerInfo {
        public int id;
        public Schedule schedule;
        public Action action;

        @Override
        public String toString() {
            return "TimerInfo{id=" + id + ", schedule=" + schedule + ", action=" + action + '}';
        }
    }
}
