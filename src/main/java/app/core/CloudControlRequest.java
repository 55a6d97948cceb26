package app.core;

import com.torsazo.companion.aw.network.model.Action;

/**
 * A command sent to a device through the smart-home cloud: the device id and the action to take.
 */
public class CloudControlRequest {
    public int id;
    public Action action;

    @Override
    public String toString() {
        return "CloudControlRequest{id=" + id + ", action=" + action + '}';
    }
}
