/*
 * Gson model for one announcement: a topic and a content text, each in three language variants, a
 * start and end date and a customer service number, all held as plain strings.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;

public class Announcement {
    @SerializedName("topicEn")
    public String topicEnglish;

    @SerializedName("topicZhTw")
    public String topicTraditionalChinese;

    @SerializedName("topicZhCn")
    public String topicSimplifiedChinese;

    @SerializedName("contentEn")
    public String contentEnglish;

    @SerializedName("contentZhTw")
    public String contentTraditionalChinese;

    @SerializedName("contentZhCn")
    public String contentSimplifiedChinese;

    /**
     * Both dates stay unparsed text, so any check of whether an announcement is current has to
     * parse them outside this class.
     */
    @SerializedName("startDate")
    public String startDate;

    @SerializedName("endDate")
    public String endDate;

    @SerializedName("csNum")
    public String customerServiceNumber;

    public Announcement() {

    }
}
