/*
 * Models a routine so it can be passed between screens by flattening its whole tree into a Parcel.
 * Only ScenariosItem and ActionItem are Parcelable; Meta, ActionCfg and Action are written inline
 * as their fields, with a presence byte before each object that may be null. Each Parcel
 * constructor must read in exactly the order its writeToParcel writes.
 */
package com.torsazo.companion.aw.network.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A routine (scene) of the IoT cloud: its id, its name and the ordered actions it runs. An action
 * with actionId 8 switches a device, one with actionId 5 waits cfg.delay before the next.
 */
public class ScenariosItem implements Parcelable {
    public int scenarioId;
    public Meta scenarioMeta;
    public List<ActionItem> actions = new ArrayList<>();

    public ScenariosItem() {
    }

    protected ScenariosItem(Parcel in) {
        scenarioId = in.readInt();
        // A 1 byte means a Meta was written and its name follows; a 0 byte leaves scenarioMeta
        // null, so a missing Meta survives the round trip.
        if (in.readByte() != 0) {
            scenarioMeta = new Meta();
            scenarioMeta.name = in.readString();
        }
        actions = in.createTypedArrayList(ActionItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(scenarioId);
        // The flag byte comes first, so the reader knows whether a name string follows.
        dest.writeByte((byte) (scenarioMeta != null ? 1 : 0));
        if (scenarioMeta != null) {
            dest.writeString(scenarioMeta.name);
        }
        dest.writeTypedList(actions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScenariosItem> CREATOR = new Creator<ScenariosItem>() {
        @Override
        public ScenariosItem createFromParcel(Parcel in) {
            return new ScenariosItem(in);
        }

        @Override
        public ScenariosItem[] newArray(int size) {
            return new ScenariosItem[size];
        }
    };

    @Override
    public String toString() {
        return "ScenariosItem{scenarioId=" + scenarioId + ", scenarioMeta=" + scenarioMeta
                + ", actions=" + actions + '}';
    }

    /**
     * The routine's name.
     */
    public static class Meta {
        public String name;

        @Override
        public String toString() {
            return "Meta{name=" + name + '}';
        }
    }

    /**
     * The power state that a switching action sets: 1 on, 0 off.
     */
    public static class Action {
        public int powerState;

        @Override
        public String toString() {
            return "Action{powerState=" + powerState + '}';
        }
    }

    /**
     * What one action works on: the device (name, id) and its action, or the delay in seconds.
     */
    public static class ActionCfg {
        public String name;
        public Action action;
        public int id;
        /**
         * Switching steps and wait steps share this one class; actionId decides which of these
         * fields matter for a step.
         */
        public int delay;

        public ActionCfg(String name, Action action, int id, int delay) {
            this.name = name;
            this.action = action;
            this.id = id;
            this.delay = delay;
        }

        @Override
        public String toString() {
            return "ActionCfg{name=" + name + ", action=" + action + ", id=" + id + ", delay="
                    + delay + '}';
        }
    }

    /**
     * One step of a routine.
     */
    public static class ActionItem implements Parcelable {
        public int actionId;
        public ActionCfg cfg;

        public ActionItem(ActionCfg cfg) {
            this.cfg = cfg;
        }

        protected ActionItem(Parcel in) {
            actionId = in.readInt();
            // Reads name, id, delay, then the flag and the optional powerState, in writeToParcel's
            // order, which differs from the constructor's argument order of name, action, id,
            // delay.
            String name = in.readString();
            int id = in.readInt();
            int delay = in.readInt();
            Action action = null;
            if (in.readByte() != 0) {
                action = new Action();
                action.powerState = in.readInt();
            }
            cfg = new ActionCfg(name, action, id, delay);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(actionId);
            // A null cfg is written as a placeholder with null name, 0 id and 0 delay and no
            // action, so the reader always finds a full record and rebuilds a non-null cfg.
            ActionCfg c = cfg != null ? cfg : new ActionCfg(null, null, 0, 0);
            dest.writeString(c.name);
            dest.writeInt(c.id);
            dest.writeInt(c.delay);
            // Example: a step with powerState 1 writes flag 1 and then 1; a step without an action
            // writes flag 0 and nothing more.
            dest.writeByte((byte) (c.action != null ? 1 : 0));
            if (c.action != null) {
                dest.writeInt(c.action.powerState);
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ActionItem> CREATOR = new Creator<ActionItem>() {
            @Override
            public ActionItem createFromParcel(Parcel in) {
                return new ActionItem(in);
            }

            @Override
            public ActionItem[] newArray(int size) {
                return new ActionItem[size];
            }
        };

        @Override
        public String toString() {
            return "ActionItem{actionId=" + actionId + ", cfg=" + cfg + '}';
        }
    }
}
