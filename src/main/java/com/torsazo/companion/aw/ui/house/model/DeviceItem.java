package com.torsazo.companion.aw.ui.house.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One smart-home device of the account as the IoT cloud lists it. In the house card and upgrade
 * lists it is the child row (item type 1) under its section (item type 0).
 */
public class DeviceItem implements MultiItemEntity {
    public int id;
    public String name;
    public String type;
    public String model;
    public String displayType;
    public String clientId;
    public String version;
    public String room;
    public String zone;
    public String timezone;
    public State state = new State();

    @Override
    public int getItemType() {
        return 1;
    }

    @Override
    public String toString() {
        return "DeviceItem{id=" + id + ", name=" + name + ", type=" + type + ", model=" + model
                + ", displayType=" + displayType + ", room=" + room + ", zone=" + zone
                + ", state=" + state + '}';
    }

    /**
     * status 0 is online (any other value is offline or an error); powerState 1 is on, 0 off.
     */
    public static class State {
        public int status;
        public int powerState;
        public int signal;

        @Override
        public String toString() {
            return "State{status=" + status + ", powerState=" + powerState + ", signal=" + signal + '}';
        }
    }
}
