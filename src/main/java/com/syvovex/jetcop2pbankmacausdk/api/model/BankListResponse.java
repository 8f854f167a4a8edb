/*
 * Envelope response whose JSON array bankList becomes a list of BankInfo; the list stays null when
 * the key is absent.
 */
package com.syvovex.jetcop2pbankmacausdk.api.model;

import com.google.gson.annotations.SerializedName;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;

import java.io.Serializable;
import java.util.List;

/**
 * Bank list API response.
 */
public class BankListResponse extends ResponseEnvelope implements Serializable {
    /**
     * The Java field name differs from the JSON key, so renaming the field is harmless but
     * changing the annotation is not.
     */
    @SerializedName("bankList")
    public List<BankInfo> banks;
}
