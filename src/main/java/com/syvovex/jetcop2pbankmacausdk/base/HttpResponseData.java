package com.syvovex.jetcop2pbankmacausdk.base;

/**
 * The status code and raw body of one HTTP answer.
 */
public class HttpResponseData {
    private final Integer statusCode;
    private final byte[] body;

    public HttpResponseData(Integer statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public Integer getStatusCode() {
        return statusCode;
    }

    public byte[] getBody() {
        return body;
    }
}
