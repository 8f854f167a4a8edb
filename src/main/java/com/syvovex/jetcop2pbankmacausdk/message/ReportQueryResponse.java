package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.ShippingInfoRequest;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;

/**
 * Getters map by position: reference is shippingName, account is shippingPhone, amount is
 * shippingEmail and currency is shippingAddress.
 */
public class ReportQueryResponse extends BaseResponse<ShippingInfoRequest> {

    public ReportQueryResponse(int httpCode, boolean httpOK, boolean hashValid, boolean apiSuccess, ShippingInfoRequest result) {
        super(httpCode, httpOK, hashValid, apiSuccess, result);
    }

    public String getReferenceNo() {
        return data.shippingName;
    }

    public String getAccountNo() {
        return data.shippingPhone;
    }

    public String getAmount() {
        return data.shippingEmail;
    }

    public String getCurrency() {
        return data.shippingAddress;
    }
}
