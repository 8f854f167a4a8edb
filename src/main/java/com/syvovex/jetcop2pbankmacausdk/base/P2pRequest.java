/*
 * Turns a request object into an encrypted, hashed JSON message, posts it, and turns the reply
 * back into a typed body only if the reply's hash matches. send drives the whole path: Gson
 * serialization, createEnvelope from the subclass, AES encryption and hashing of the same
 * plaintext, the HTTP call, then decryption, the hash check and deserialization into
 * responseClass. The status fields are instance state written during send, which subclasses read
 * right after it returns. One HttpRequestData is reused across calls.
 */
package com.syvovex.jetcop2pbankmacausdk.base;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.syvovex.jetcop2pbankmacausdk.auth.BouncyCastleCryptoProvider;
import com.syvovex.jetcop2pbankmacausdk.auth.CryptoException;
import com.syvovex.jetcop2pbankmacausdk.constant.ResponseCodes;
import com.syvovex.jetcop2pbankmacausdk.dto.common.BaseEnvelope;
import com.syvovex.jetcop2pbankmacausdk.dto.common.RequestMessage;
import com.syvovex.jetcop2pbankmacausdk.dto.common.SignedData;
import com.syvovex.jetcop2pbankmacausdk.dto.response.JomMessage;
import com.syvovex.jetcop2pbankmacausdk.dto.response.ResponseEnvelope;
import com.syvovex.jetcop2pbankmacausdk.dto.response.SecureEnvelope;
import com.syvovex.jetcop2pbankmacausdk.util.AppLog;
import com.syvovex.jetcop2pbankmacausdk.util.HexUtil;
import com.syvovex.jetcop2pbankmacausdk.util.StringUtil;

import java.security.Key;

import javax.crypto.SecretKey;

/**
 * Sends one encrypted request and verifies the response. Subclasses set apiName, serialNumber,
 * secretKey, requestData and responseClass before calling send. The results of the last call stay
 * in httpResponseCode, httpOk, hashValid and success.
 */
public abstract class P2pRequest<IM extends BaseEnvelope, OM extends ResponseEnvelope> {
    private final String logPrefix = this.getClass().getSimpleName() + " > ";
    protected String apiName;
    protected String serialNumber;
    protected SecretKey secretKey;
    protected IM requestData;
    protected Class<OM> responseClass;
    protected int httpResponseCode;
    protected boolean httpOk;
    protected boolean hashValid;
    protected boolean success;
    /**
     * 連線對象
     */
    private HttpRequestData httpRequest = new HttpRequestData();
    /**
     * 底層加解密工具
     */
    private BouncyCastleCryptoProvider cryptoHelper = null;

    /**
     * A failure to build the crypto provider is only logged, and cryptoHelper stays null for every
     * later encrypt, decrypt and hash call.
     */
    protected P2pRequest() {
        try {
            cryptoHelper = new BouncyCastleCryptoProvider();
        } catch (Exception ex) {
            AppLog.error(ex);
        }
    }

    /**
     * Subclasses return the outer envelope for their API; send then fills in its data and hash
     * fields, so anything set there is overwritten.
     */
    protected abstract SignedData createEnvelope() throws CryptoException;

    protected String getHttpMethod() {
        return "POST";
    }

    protected String getContentType() {
        return "application/json";
    }

    protected int getConnectTimeout() {
        return 30000;
    }

    protected int getReadTimeout() {
        return 30000;
    }

    /**
     * Returns the decoded body, or null when there is no response or status code, the reply isn't
     * valid JSON or has no jomBody, or the hash check fails. The status fields are written only
     * once a status code arrives, so with no response they keep what an earlier call left.
     */
    protected OM send(String url) throws CryptoException {
        //a.step 0 組body參數
        OM returnObject = null;
        GsonBuilder gsonBuilder = new GsonBuilder();
        // The same Gson instance later parses the reply, so Date fields are written and read in
        // one format.
        gsonBuilder.setDateFormat("yyyyMMddHHmmssSSS");
        Gson gson = gsonBuilder.create();
        AppLog.debug("P2pJsonRequest: gson data step 0 - start");

        //取得明文資料之JOI內容
        String imDataJson = gson.toJson(requestData);
        SignedData envelopeData = createEnvelope();
        // Both values come from the same plaintext JSON: data is its encrypted form, and hash
        // covers the plaintext, not the ciphertext. With no secretKey, data is null while hash is
        // still set.
        envelopeData.data = encryptData(imDataJson);
        envelopeData.hash = hashData(imDataJson);

        AppLog.debug("P2pJsonRequest: gson data step 1.1 - getClass=" + getClass().getSimpleName());
        AppLog.debug("P2pJsonRequest: gson data step 1.2 - an=" + apiName);
        AppLog.debug("P2pJsonRequest: gson data step 1.3 - sn=" + serialNumber);
        AppLog.debug("P2pJsonRequest: gson data step 1.4 - imDataJson length=" + (imDataJson == null ? 0 : imDataJson.length()));
        AppLog.debug("P2pJsonRequest: gson data step 1.5 - doEncryptData=" + envelopeData.data);
        AppLog.debug("P2pJsonRequest: gson data step 1.6 - imHash=" + envelopeData.hash);

        // create JOE
        RequestMessage jsonBody = new RequestMessage<>();
        jsonBody.apiName = apiName;
        jsonBody.seqNo = serialNumber;
        jsonBody.body = envelopeData;

        String requestString = gson.toJson(jsonBody);

        //b.step 1 post data
        httpRequest.setUrl(url);
        httpRequest.setReadTimeout(getReadTimeout());
        httpRequest.setConnectTimeout(getConnectTimeout());
        httpRequest.setRequestContent(requestString);
        httpRequest.setRequestMethod(getHttpMethod());
        httpRequest.setContentType(getContentType());
        AppLog.debug("P2pJsonRequest: gson data step 2 - httpRequestData ready");
        HttpResponseData respData = new HttpRequestHelper().execute(httpRequest);

        //c.step 2 response status 處理;
        AppLog.debug("P2pJsonRequest: gson data step 3 - start");
        if (respData != null) {
            AppLog.debug("P2pJsonRequest: gson data step 4 - has response");
            if (respData.getStatusCode() != null) {
                AppLog.debug("P2pJsonRequest: gson data step 5 - has data");
                httpResponseCode = respData.getStatusCode();
                // Only 200 counts as httpOk (201 or 500 both give false), yet the body is parsed
                // and checked below whatever the status.
                httpOk = (httpResponseCode == 200);
                AppLog.debug("P2pJsonRequest: gson data step 6 - httpResponseCode=" + httpResponseCode);
                String outData = new String(respData.getBody());

                JomMessage resJoe;
                // A malformed reply ends here with null, and hashValid and success keep their
                // earlier values.
                try {
                    resJoe = gson.fromJson(outData, JomMessage.class);
                } catch (JsonParseException ex) {
                    AppLog.error(ex);
                    return returnObject;
                }
                if (resJoe == null || resJoe.jomBody == null) {
                    return returnObject;
                }
                SecureEnvelope envelopeResp = resJoe.jomBody;
                //d.step 3 從回應取得data明碼資料，並解碼
                AppLog.debug("P2pJsonRequest: gson data step 7 - Gen OM data");
                // decryptData gives null for an empty data field or a missing key, and hashData of
                // null is null, so such replies fail the check below.
                String omDataJson = decryptData(envelopeResp.data);
                AppLog.debug("P2pJsonRequest: gson data step 8.1 - omDataJsonString length=" + (omDataJson == null ? 0 : omDataJson.length()));
                //比較Data hash;
                String localGenHash = hashData(omDataJson);
                AppLog.debug("P2pJsonRequest: gson data step 8.2 - localGenHash=" + localGenHash);
                AppLog.debug("P2pJsonRequest: gson data step 8.3 - serverHash=" + envelopeResp.hash);
                // Both hex hashes must be non-empty and equal. A match sets hashValid and
                // deserializes the body; any difference, or a missing side, sets hashValid false
                // and returns null.
                if (!TextUtils.isEmpty(envelopeResp.hash) && !TextUtils.isEmpty(localGenHash)) {
                    if(localGenHash.equals(envelopeResp.hash)) {
                        hashValid = true;
                        AppLog.debug("P2pJsonRequest: gson data step 9 - hash OK");
                        returnObject = gson.fromJson(omDataJson, responseClass);
                        AppLog.debug("P2pJsonRequest: gson data step 10 - RC=" + returnObject.responseCode);
                        // success holds only when the decoded responseCode equals code_P0000; a
                        // body with any other code is still returned, with success false.
                        success = ResponseCodes.code_P0000.equals(returnObject.responseCode);
                        AppLog.debug("P2pJsonRequest: gson data step 11 - end");
                    } else {
                        hashValid = false;
                        AppLog.debug("P2pJsonRequest: gson data step 9 - hash NOK");
                    }
                } else {
                    hashValid = false;
                    AppLog.debug("P2pJsonRequest: gson data step 9 - hash NOK");
                }
            }
        }

        return returnObject;
    }

    /**
     * RSA-encrypts the raw encoded bytes of secretKey with the given key and hex-encodes them; the
     * result is null when either key is missing.
     */
    protected String encryptKey(String data, Key publicKey) throws CryptoException {
        return (publicKey == null || secretKey == null) ? null : HexUtil.bytesToHex(cryptoHelper.encryptRsa(publicKey, this.secretKey.getEncoded()));
    }

    /**
     * Hashes the string's bytes in the platform default charset and hex-encodes the digest; empty
     * or null input gives null.
     */
    private String hashData(String data) throws CryptoException {
        return (TextUtils.isEmpty(data))
                ? null : HexUtil.bytesToHex(cryptoHelper.hash(data.getBytes()));
    }

    /**
     * Base64-encodes the text first, then AES-encrypts those bytes with secretKey and hex-encodes
     * the result; decryptData undoes these steps in reverse order.
     */
    private String encryptData(String data) throws CryptoException {
        return (TextUtils.isEmpty(data) || secretKey == null)
                ? null : HexUtil.bytesToHex(cryptoHelper.encryptAes(this.secretKey, StringUtil.base64Encode(data).getBytes()));
    }

    /**
     * Hex to bytes, AES-decrypt, read the bytes as Latin-1 text, then Base64-decode; Latin-1 maps
     * each byte to one char, so the Base64 text survives unchanged.
     */
    private String decryptData(String data) throws CryptoException {
        return (TextUtils.isEmpty(data) || secretKey == null)
                ? null : StringUtil.base64Decode(HexUtil.bytesToLatin1(cryptoHelper.decryptAes(this.secretKey, HexUtil.hexToBytes(data))));
    }
}
