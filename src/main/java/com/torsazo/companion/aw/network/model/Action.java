package com.torsazo.companion.aw.network.model;

/**
 * What a control request or a timer does to a plug: powerState 1 turns it on, 0 off.
 */
public class Action {
    public int powerState;

    @Override
    public String toString() {
        return "Action{powerState=" + powerState + '}';
    }
}
