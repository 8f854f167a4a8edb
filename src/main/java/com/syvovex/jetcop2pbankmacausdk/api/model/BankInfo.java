/*
 * Bank entry with a code and three localized names, all strings; it is Serializable, so instances
 * can go through Java serialization, as BankListResponse's list does.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Bank list item.
 */
public class BankInfo implements Serializable {
    @SerializedName("bankCode")
    public String bankCode;

    @SerializedName("bankNameEn")
    public String bankNameEn;

    @SerializedName("bankNameZhTw")
    public String bankNameZhTw;

    @SerializedName("bankNameZhCn")
    public String bankNameZhCn;
}
