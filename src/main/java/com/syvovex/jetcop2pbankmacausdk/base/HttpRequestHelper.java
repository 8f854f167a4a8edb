package com.syvovex.jetcop2pbankmacausdk.base;

import com.syvovex.jetcop2pbankmacausdk.common.SessionCache;
import com.syvovex.jetcop2pbankmacausdk.util.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runs one HTTP call with HttpURLConnection. It never throws: when no answer arrives it returns
 * null. The status code of the last call is also left in SessionCache.httpResponseCode (0 when no
 * answer arrived), so that a caller whose request returned null can tell why.
 */
public class HttpRequestHelper {

    public HttpResponseData execute(HttpRequestData request) {
        SessionCache.getInstance().httpResponseCode = 0;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setRequestMethod(request.getRequestMethod());
            connection.setConnectTimeout(request.getConnectTimeout());
            connection.setReadTimeout(request.getReadTimeout());
            connection.setRequestProperty("Content-Type", request.getContentType());
            connection.setUseCaches(false);
            if (request.getRequestContent() != null) {
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(request.getRequestContent().getBytes("UTF-8"));
                } finally {
                    out.close();
                }
            }
            int status = connection.getResponseCode();
            // An error status has its body on the error stream; it is read all the same, because
            // P2pRequest parses the body whatever the status.
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] body = in == null ? new byte[0] : readAll(in);
            SessionCache.getInstance().httpResponseCode = status;
            return new HttpResponseData(status, body);
        } catch (IOException e) {
            AppLog.error(e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
