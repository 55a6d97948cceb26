/*
 * A mutable holder for the outcome of a card operation. It carries a result code starting at 0, a
 * finished flag, a message, a list of card app records, and an optional status code and raw
 * response bytes.
 */
package app.core;

import cn.com.fmsh.tsm.business.bean.CardAppRecord;

import java.util.ArrayList;
import java.util.List;

public class CardResult {
    public int resultCode = 0;
    public boolean finished = false;
    public String message;
    public List<CardAppRecord> apps = new ArrayList<>();
    public Integer statusCode;
    public byte[] responseData;

    public CardResult() {
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public void setResponseData(byte[] responseData) {
        this.responseData = responseData;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
