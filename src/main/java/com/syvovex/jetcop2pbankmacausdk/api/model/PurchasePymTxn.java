/*
 * Gson model for one purchase payment transaction. Instances come in as the single transaction of
 * PurchaseTxnResponse and as list elements in TxnHistoryResponse and TxnListResponse. Most fields
 * are strings, except dateTime, which Gson parses into a Date. toString renders a readable summary
 * using the JSON key names.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable lets instances travel through Java serialization, since every field is a String or
 * a Date, and both types are serializable.
 */
public class PurchasePymTxn implements Serializable {

    @SerializedName("txnId")
    public String txnId;

    @SerializedName("invoiceNo")
    public String invoiceNo;

    @SerializedName("merchantId")
    public String merchantId;

    @SerializedName("merchantName")
    public String merchantName;

    /**
     * On read, Gson accepts either the key with a trailing space or the plain key. On write, it
     * emits the value name, which is the one with the trailing space.
     */
    @SerializedName(value = "terminalId ", alternate = {"terminalId"})
    public String terminalId;

    @SerializedName("amount")
    public String amount;

    @SerializedName("currency")
    public String currency;

    /**
     * Gson parses this key into a Date using the date format of whichever Gson instance reads it,
     * and text that does not match that format makes parsing fail.
     */
    @SerializedName("dateTime")
    public Date dateTime;

    @SerializedName("reqShipping")
    public String shippingRequired;

    @SerializedName("shippingName")
    public String shippingName;

    @SerializedName("shippingPhone")
    public String shippingPhone;

    @SerializedName("shippingEmail")
    public String shippingEmail;

    @SerializedName("shippingAddress")
    public String shippingAddress;

    @SerializedName("merchantCat")
    public String merchantCategory;
    @SerializedName("merchantLv")
    public String merchantLevel;
    @SerializedName("acquirerId")
    public String acquirerId;
    @SerializedName("status")
    public String status;

    /**
     * With no annotation, remarks, extraInfo and extraData map to JSON keys derived from their
     * field names under the reader's naming policy.
     */
    public String remarks;

    public String extraInfo;

    public String extraData;

    public PurchasePymTxn(){
    }

    /**
     * Prints each value quoted under its JSON key name rather than its field name, for example
     * shippingRequired as reqShipping. Null values print as the text null, as in txnId='null'.
     * Date prints through its own toString. remarks, extraInfo and extraData are not included.
     */
    @Override
    public String toString() {
        return "OmPurchasePymTxnObject{" +
                "txnId='" + txnId + '\'' +
                ", invoiceNo='" + invoiceNo + '\'' +
                ", merchantId='" + merchantId + '\'' +
                ", merchantName='" + merchantName + '\'' +
                ", terminalId='" + terminalId + '\'' +
                ", amount='" + amount + '\'' +
                ", currency='" + currency + '\'' +
                ", dateTime='" + dateTime + '\'' +
                ", reqShipping='" + shippingRequired + '\'' +
                ", shippingName='" + shippingName + '\'' +
                ", shippingPhone='" + shippingPhone + '\'' +
                ", shippingEmail='" + shippingEmail + '\'' +
                ", shippingAddress='" + shippingAddress + '\'' +
                ", merchantCat='" + merchantCategory + '\'' +
                ", merchantLv='" + merchantLevel + '\'' +
                ", acquirerId='" + acquirerId + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
