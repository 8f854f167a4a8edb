/*
 * Gson holder for one notice, with its topic and content each in three language variants, plus a
 * start and end date and a csNum value, all held as strings.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;

public class NoticeDetail {
    @SerializedName("topicEn")
    public String topicEn;

    @SerializedName("topicZhTw")
    public String topicZhTw;

    @SerializedName("topicZhCn")
    public String topicZhCn;

    @SerializedName("contentEn")
    public String contentEn;

    @SerializedName("contentZhTw")
    public String contentZhTw;

    @SerializedName("contentZhCn")
    public String contentZhCn;

    @SerializedName("startDate")
    public String startDate;

    @SerializedName("endDate")
    public String endDate;

    /**
     * The JSON key is csNum while the field is csNumber, so keep the annotation as it is when
     * renaming the field.
     */
    @SerializedName("csNum")
    public String csNumber;
}
