/*
 * Gson holder for one payment-request entry that mixes single-transaction fields such as txnId and
 * amount with group fields: requestId, subject, a nested requestee list and paid and total counts.
 * Amounts, counts and dates all arrive as Strings, so callers must parse them.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Payment request detail entry.
 */
public class PaymentRequestDetail {
    /**
     * The JSON key typePayment maps to paymentType with the word order reversed, so search the
     * annotation when tracing the key.
     */
    @SerializedName("typePayment")
    public String paymentType;

    @SerializedName("txnId")
    public String txnId;

    @SerializedName("mobileNo")
    public String mobileNo;

    @SerializedName("amount")
    public String amount;

    @SerializedName("currency")
    public String currency;

    @SerializedName("status")
    public String status;

    /**
     * The JSON key is the singular remainingDay while the field is plural.
     */
    @SerializedName("remainingDay")
    public String remainingDays;

    @SerializedName("dateTime")
    public String dateTime;

    @SerializedName("senderCode")
    public String senderCode;

    @SerializedName("senderCodeRequired")
    public String isSenderCodeRequired;

    @SerializedName("remarks")
    public String remarks;

    @SerializedName("checkAccDate")
    public String checkAccDate;

    @SerializedName("requestId")
    public String requestId;

    @SerializedName("subject")
    public String subject;

    /**
     * Each element is a RequesteeDetail; the list is null when the JSON has no requesteeList.
     */
    @SerializedName("requesteeList")
    public List<RequesteeDetail> requestees;

    @SerializedName("requesteePaid")
    public String requesteePaid;

    @SerializedName("requesteeTotal")
    public String requesteeTotal;

    @SerializedName("requestorMobileNo")
    public String requestorMobileNo;

    @SerializedName("isReminded")
    public String isReminded;
}
