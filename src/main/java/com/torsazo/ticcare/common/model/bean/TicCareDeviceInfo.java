package com.torsazo.ticcare.common.model.bean;

import java.io.Serializable;

/**
 * One device of a cared-for user in the care list: who wears it (wwid, nickname, avatar), the
 * name the carer gave it and the device's own name. Travels as an intent extra to the device's
 * settings screen, so it is Serializable.
 */
public class TicCareDeviceInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String wwid;
    public String nickName;
    public String headImgUrl;
    public String remarkName;
    public String deviceName;
}
