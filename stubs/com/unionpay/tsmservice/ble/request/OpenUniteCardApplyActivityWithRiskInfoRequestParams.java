/*
 * STAND-IN (UnionPay TSM BLE add-on, see UPTsmBleAddon): the parameters of a card apply: card
 * number, bank, terms url, card type, how the number was captured, the watch's device number and
 * the channel's user id.
 */
package com.unionpay.tsmservice.ble.request;

import android.os.Parcel;
import android.os.Parcelable;

public class OpenUniteCardApplyActivityWithRiskInfoRequestParams implements Parcelable {
    private String span;
    private String bankName;
    private String tcUrl;
    private String cardType;
    private int captureMethod;
    private String fullDeviceNumber;
    private String chntUsrId;

    public OpenUniteCardApplyActivityWithRiskInfoRequestParams() {
    }

    protected OpenUniteCardApplyActivityWithRiskInfoRequestParams(Parcel in) {
        span = in.readString();
        bankName = in.readString();
        tcUrl = in.readString();
        cardType = in.readString();
        captureMethod = in.readInt();
        fullDeviceNumber = in.readString();
        chntUsrId = in.readString();
    }

    public static final Creator<OpenUniteCardApplyActivityWithRiskInfoRequestParams> CREATOR =
            new Creator<OpenUniteCardApplyActivityWithRiskInfoRequestParams>() {
                @Override
                public OpenUniteCardApplyActivityWithRiskInfoRequestParams createFromParcel(Parcel in) {
                    return new OpenUniteCardApplyActivityWithRiskInfoRequestParams(in);
                }

                @Override
                public OpenUniteCardApplyActivityWithRiskInfoRequestParams[] newArray(int size) {
                    return new OpenUniteCardApplyActivityWithRiskInfoRequestParams[size];
                }
            };

    public void setSpan(String span) {
        this.span = span;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setTCUrl(String tcUrl) {
        this.tcUrl = tcUrl;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCaptureMethod(int captureMethod) {
        this.captureMethod = captureMethod;
    }

    public void setFullDeviceNumber(String fullDeviceNumber) {
        this.fullDeviceNumber = fullDeviceNumber;
    }

    public void setChntUsrId(String chntUsrId) {
        this.chntUsrId = chntUsrId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(span);
        dest.writeString(bankName);
        dest.writeString(tcUrl);
        dest.writeString(cardType);
        dest.writeInt(captureMethod);
        dest.writeString(fullDeviceNumber);
        dest.writeString(chntUsrId);
    }
}
