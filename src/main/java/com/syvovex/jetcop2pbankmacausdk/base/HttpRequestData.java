/*
 * Holds plain mutable fields with no checks; HttpRequestHelper.execute reads each of them once to
 * set up its HttpURLConnection, so every setter must run before that call.
 */
package com.syvovex.jetcop2pbankmacausdk.base;

/**
 * One HTTP call as P2pRequest describes it: where it goes, how long it may take, and its body.
 */
public class HttpRequestData {
    private String url;
    /**
     * Both timeouts go to HttpURLConnection in milliseconds; left unset they stay 0, which that
     * class treats as no time limit.
     */
    private int readTimeout;
    private int connectTimeout;
    /**
     * When null, execute sends no body; otherwise it writes this string as UTF-8 bytes.
     */
    private String requestContent;
    private String requestMethod;
    private String contentType;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public String getRequestContent() {
        return requestContent;
    }

    public void setRequestContent(String requestContent) {
        this.requestContent = requestContent;
    }

    public String getRequestMethod() {
        return requestMethod;
    }

    public void setRequestMethod(String requestMethod) {
        this.requestMethod = requestMethod;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }
}
