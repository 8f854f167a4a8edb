/*
 * Purchase request body: P2P identity and token, encrypted transaction info with its key index,
 * shipping details and consent, merchant and acquirer details, amount and currency, and an
 * operation with its hash. Alias, mobile PIN and OTP are sent as credentials. Every field is a
 * String, and Gson leaves any null field out of the JSON by default.
 */
package com.syvovex.jetcop2pbankmacausdk.dto.p2p;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;

public class PurchaseRequest extends BaseEnvelope {
    @SerializedName("p2pid")
    public String p2pId;

    @SerializedName("tokenId")
    public String tokenId;

    /**
     * The JSON key is spelled encrypteKeyIndex, and the server reads exactly that spelling.
     */
    @SerializedName("encrypteKeyIndex")
    public String encryptionKeyIndex;

    @SerializedName("encryptedTxnInfo")
    public String encryptedTxnInfo;

    @SerializedName("shippingName")
    public String shippingName;
    @SerializedName("shippingPhone")
    public String shippingPhone;
    @SerializedName("shippingAddress")
    public String shippingAddress;
    @SerializedName("shippingEmail")
    public String shippingEmail;
    @SerializedName("invoiceNo")
    public String invoiceNo;
    @SerializedName("merchantId")
    public String merchantId;
    @SerializedName("merchantName")
    public String merchantName;
    @SerializedName("terminalId")
    public String terminalId;
    @SerializedName("acquirerId")
    public String acquirerId;
    @SerializedName("acquirerTxnId")
    public String acquirerTxnId;
    @SerializedName("amount")
    public String amount;
    @SerializedName("currency")
    public String currency;
    /**
     * Unlike PurchasePymTxn, where dateTime is a Date, this value is sent as a preformatted
     * string.
     */
    @SerializedName("dateTime")
    public String dateTime;
    @SerializedName("reqShipping")
    public String shippingRequired;

    /**
     * The key is do, which is a Java keyword, so the field carries the name operation and the
     * annotation restores the key.
     */
    @SerializedName("do")
    public String operation;

    @SerializedName("doHash")
    public String doHash;

    @SerializedName("merchantCat")
    public String merchantCategory;
    @SerializedName("merchantLv")
    public String merchantLevel;


    @SerializedName("shippingOption")
    public String shippingOption;


    @SerializedName("agreeSaveShipping")
    public String agreeSaveShipping;

    @SerializedName("alias")
    public String alias;
    /**
     * mobilePin and otp travel with alias in the same body, next to the encrypted transaction
     * info.
     */
    @SerializedName("mobilePin")
    public String mobilePin;
    @SerializedName("otp")
    public String otp;

    public PurchaseRequest(){
    }
}
