/*
 * Single-language notice item whose topic, content and start date stay raw JSON strings.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;

public class Notice {
    @SerializedName("topic")
    public String topic;

    @SerializedName("content")
    public String content;

    @SerializedName("startDate")
    public String startDate;
}
