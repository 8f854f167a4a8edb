/*
 * Holds the client hello as plain mutable state. Setters fill in the nonce, the device name, type
 * and id, and the supported-value lists. The getters hand back the same references to whatever
 * builds the message. reset wipes the base message's secrets first, then this class's nonce and
 * device id.
 */
package util.cipher;

import android.util.Pair;

import com.welrotec.idp.mobile.core.util.SecureString;

import java.util.ArrayList;
import java.util.List;

/**
 * The client's DSKPP hello (RFC 6063 KeyProvClientHello): its nonce, the device it runs on, and the key types,
 * algorithms, protocol variants and key package formats it supports.
 */
class DeviceIdentifierMessage extends CredentialBase implements ResultHolder {

    private SecureString clientNonce;
    private String deviceName;
    private String deviceType;
    private SecureString deviceId;
    /**
     * The five lists start as empty arrays rather than null, so a hello with nothing set lists no
     * values.
     */
    private SecureString[] protocolVariants = new SecureString[0];
    private SecureString[] keyTypes = new SecureString[0];
    private SecureString[] encryptionAlgorithms = new SecureString[0];
    private SecureString[] macAlgorithms = new SecureString[0];
    private SecureString[] keyPackageFormats = new SecureString[0];
    /**
     * This list is never replaced. Callers add entries through getAdditionalInfo, which hands out
     * the live list.
     */
    private final List<Pair<String, SecureString>> additionalInfo = new ArrayList<>();

    @Override
    public String getMessage() {
        return "dskpp:KeyProvClientHello";
    }

    public SecureString getClientNonce() {
        return clientNonce;
    }

    public void setClientNonce(SecureString clientNonce) {
        this.clientNonce = clientNonce;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public SecureString getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(SecureString deviceId) {
        this.deviceId = deviceId;
    }

    /** @return whether the key is to be protected by a PIN; no client here asks for that in its hello. */
    public boolean isPinProtected() {
        return false;
    }

    /**
     * These six getters return null every time, so the hello carries no application, OS, model or
     * manufacturer details.
     */
    public String getApplicationName() {
        return null;
    }

    public String getApplicationVersion() {
        return null;
    }

    public String getOsName() {
        return null;
    }

    public String getOsVersion() {
        return null;
    }

    public String getDeviceModel() {
        return null;
    }

    public String getDeviceManufacturer() {
        return null;
    }

    /** @return further device data, each a name and its value. */
    public List<Pair<String, SecureString>> getAdditionalInfo() {
        return additionalInfo;
    }

    public SecureString[] getProtocolVariants() {
        return protocolVariants;
    }

    /**
     * The array is stored as given, without a copy, so later changes by the caller show in the
     * message. A null argument replaces the empty default.
     */
    public void setProtocolVariants(SecureString[] protocolVariants) {
        this.protocolVariants = protocolVariants;
    }

    public SecureString[] getKeyTypes() {
        return keyTypes;
    }

    public void setKeyTypes(SecureString[] keyTypes) {
        this.keyTypes = keyTypes;
    }

    public SecureString[] getEncryptionAlgorithms() {
        return encryptionAlgorithms;
    }

    public void setEncryptionAlgorithms(SecureString[] encryptionAlgorithms) {
        this.encryptionAlgorithms = encryptionAlgorithms;
    }

    public SecureString[] getMacAlgorithms() {
        return macAlgorithms;
    }

    public void setMacAlgorithms(SecureString[] macAlgorithms) {
        this.macAlgorithms = macAlgorithms;
    }

    public SecureString[] getKeyPackageFormats() {
        return keyPackageFormats;
    }

    public void setKeyPackageFormats(SecureString[] keyPackageFormats) {
        this.keyPackageFormats = keyPackageFormats;
    }

    @Override
    public void reset() {
        super.reset();
        // After super.reset, only the client nonce and device id are wiped here; wipe skips either
        // one when it is null.
        wipe(clientNonce);
        wipe(deviceId);
    }
}
