/*
 * Represents one notification entry as Gson binds it: an id, body text, an integer type and
 * status, a date-time string, and a nested NtfData object under "ntf_data". Accessors only store
 * and return values. toString prints the whole record, including the nested data through
 * NtfData.toString.
 */
package com.taltaza.entities.notification;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Ntf {

    @SerializedName("ntf_id")
    @Expose
    private Integer ntfId;
    @SerializedName("ntf_body")
    @Expose
    private String ntfBody;
    /**
     * A boxed Integer, so a missing "ntf_type" leaves it null. Comparing it with == against
     * another Integer tests identity, so use equals or intValue.
     */
    @SerializedName("ntf_type")
    @Expose
    private Integer ntfType;
    /**
     * Read as a JSON object. When "ntf_data" is absent this stays null, and toString then prints
     * ntfData=null.
     */
    @SerializedName("ntf_data")
    @Expose
    private NtfData ntfData;
    @SerializedName("ntf_status")
    @Expose
    private Integer ntfStatus;
    @SerializedName("ntf_date_time")
    @Expose
    private String ntfDateTime;

    public Integer getNtfId() {
        return ntfId;
    }

    public void setNtfId(Integer ntfId) {
        this.ntfId = ntfId;
    }

    public Integer getNtfType() {
        return ntfType;
    }

    public void setNtfType(Integer ntfType) {
        this.ntfType = ntfType;
    }

    public NtfData getNtfData() {
        return ntfData;
    }

    public void setNtfData(NtfData ntfData) {
        this.ntfData = ntfData;
    }

    public Integer getNtfStatus() {
        return ntfStatus;
    }

    public void setNtfStatus(Integer ntfStatus) {
        this.ntfStatus = ntfStatus;
    }

    public String getNtfDateTime() {
        return ntfDateTime;
    }

    public void setNtfDateTime(String ntfDateTime) {
        this.ntfDateTime = ntfDateTime;
    }

    public String getNtfBody() {
        return ntfBody;
    }

    public void setNtfBody(String ntfBody) {
        this.ntfBody = ntfBody;
    }

    @Override
    public String toString() {
        return "Ntf{" +
                "ntfId=" + ntfId +
                ", ntfBody='" + ntfBody + '\'' +
                ", ntfType=" + ntfType +
                ", ntfData=" + ntfData +
                ", ntfStatus=" + ntfStatus +
                ", ntfDateTime='" + ntfDateTime + '\'' +
                '}';
    }
}
