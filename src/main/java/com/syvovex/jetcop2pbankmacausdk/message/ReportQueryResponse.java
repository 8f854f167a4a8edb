package com.syvovex.jetcop2pbankmacausdk.message;

import com.syvovex.jetcop2pbankmacausdk.api.model.ShippingInfoRequest;
import com.syvovex.jetcop2pbankmacausdk.base.BaseResponse;

/**
 * Each getter returns the result field it is named after, unchanged.
 */
public class ReportQueryResponse extends BaseResponse<ShippingInfoRequest> {

    public ReportQueryResponse(int httpCode, boolean httpOK, boolean hashValid, boolean apiSuccess, ShippingInfoRequest result) {
        super(httpCode, httpOK, hashValid, apiSuccess, result);
    }

    public String getShippingName() {
        return data.shippingName;
    }

    public String getShippingPhone() {
        return data.shippingPhone;
    }

    public String getShippingEmail() {
        return data.shippingEmail;
    }

    public String getShippingAddress() {
        return data.shippingAddress;
    }
}
