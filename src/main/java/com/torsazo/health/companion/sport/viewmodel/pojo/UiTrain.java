package com.torsazo.health.companion.sport.viewmodel.pojo;

/**
 * One interval of an interval workout as the training chart shows it: a training or a relax
 * interval, lasting duration milliseconds.
 */
public class UiTrain {
    public enum Type {
        Train, Relax
    }

    public Type type;
    public long duration;

    public UiTrain(Type type, long duration) {
        this.type = type;
        this.duration = duration;
    }
}
