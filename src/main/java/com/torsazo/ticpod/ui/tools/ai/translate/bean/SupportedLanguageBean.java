/*
 * Maps a JSON reply through Gson's SerializedName keys into a status string, a list of language
 * entries, and an error object that carries desc and code strings. Each entry holds chName, enName
 * and code strings. All three classes are Serializable with fixed serial version ids, so instances
 * can go through Java serialization.
 */
package com.torsazo.ticpod.ui.tools.ai.translate.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import app.core.ToStringHelper;

public class SupportedLanguageBean implements Serializable {

    private static final long serialVersionUID = -5192534567855075883L;

    @SerializedName("status")
    public String status;

    @SerializedName("data")
    public List<DataBean> data = new ArrayList<>();

    @SerializedName("errorMsg")
    public ErrorMsgBean errorMsg;

    @Override
    public String toString() {
        // Prints only data; status and errorMsg are left out of the text.
        return ToStringHelper.of(this)
                .add("data", data)
                .toString();
    }

    public static class DataBean implements Serializable {

        private static final long serialVersionUID = 2894386988476111596L;

        @SerializedName("chName")
        public String chName;
        @SerializedName("enName")
        public String enName;
        @SerializedName("code")
        public String code;

        @Override
        public String toString() {
            return ToStringHelper.of(this)
                    .add("chName", chName)
                    .add("enName", enName)
                    .add("code", code)
                    .toString();
        }
    }

    public static class ErrorMsgBean implements Serializable {
        private static final long serialVersionUID = 8238276443275530688L;

        @SerializedName("desc")
        public String desc;

        @SerializedName("code")
        public String code;
    }

}
