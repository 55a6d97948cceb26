package com.torsazo.be.gondar;

import java.util.ArrayList;
import java.util.List;

/**
 * The earbud messages of the account backend: the reply to an earbud bind or name query, holding
 * the server's record of each earbud (its device id and the name the user gave it).
 */
public final class GondarProto {

    private GondarProto() {
    }

    public static final class TicpodResp {
        private String errMsg;
        private TicpodData ticpodData;

        public String getErrMsg() {
            return errMsg;
        }

        public TicpodData getTicpodData() {
            return ticpodData;
        }

        @Override
        public String toString() {
            return "TicpodResp{errMsg=" + errMsg + ", ticpodData=" + ticpodData + "}";
        }
    }

    public static final class TicpodData {
        private List<TicpodInfo> ticpodInfos = new ArrayList<>();

        public List<TicpodInfo> getTicpodInfosList() {
            return ticpodInfos;
        }

        @Override
        public String toString() {
            return "TicpodData{ticpodInfos=" + ticpodInfos + "}";
        }
    }

    public static final class TicpodInfo {
        private String deviceId;
        private String deviceName;

        public String getDeviceId() {
            return deviceId;
        }

        public String getDeviceName() {
            return deviceName;
        }

        @Override
        public String toString() {
            return "TicpodInfo{deviceId=" + deviceId + ", deviceName=" + deviceName + "}";
        }
    }
}
