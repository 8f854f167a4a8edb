package util.a.z.vic;

import android.os.Debug;

import com.welrotec.idp.mobile.core.IdpException;
import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.core.IdpStorageException;
import com.welrotec.idp.mobile.core.devicefingerprint.DeviceFingerprintException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import util.auth.modes.SecureStore;
import util.checks.ByteStrings;
import util.checks.SecureBytes;
import util.credential.TokenBuilder;
import util.credential.TokenData;
import util.credential.TokenParameter;
import util.credential.TokenReader;
import util.credential.TokenWriter;
import util.crypto2.CryptoUtil;
import util.hex.Hex;
import util.random.CipherUtil;
import util.random.SecureRandomSource;
import util.runtime.RuntimeFailure;

public class SecureTokenStore implements TokenData, TokenBuilder {

    private TokenWriter tokenWriter;
    private TokenReader tokenReader;
    private BlockCipher cryptoStrategy;
    private boolean userTokenSupported = true;

    static {
        initStringTable();
    }

    private static String decryptString(int[] _offsets_, byte[] _keyBytes_, boolean _reverse_) {

        int _stringStart_ = _offsets_[0];
        int _stringLen_ = _offsets_[1];
        int _shiftValue_ = _offsets_[2];
        int _rotation_ = _offsets_[3];

        char[] _encrypted_ = new char[_stringLen_];
        System.arraycopy(stringTable, _stringStart_, _encrypted_, 0, _stringLen_);

        char[] _intermediate_;
        if (_keyBytes_ != null) {
            // each char is doubled, plus the key bit, minus the previously decoded char
            char[] _temp_ = new char[_stringLen_];
            char _prev_ = 0;
            for (int _i_ = 0; _i_ < _stringLen_; _i_++) {
                if (_keyBytes_[_i_] == 1) {
                    _temp_[_i_] = (char) ((_encrypted_[_i_] << 1) + 1 - _prev_);
                } else {
                    _temp_[_i_] = (char) ((_encrypted_[_i_] << 1) - _prev_);
                }
                _prev_ = _temp_[_i_];
            }
            _intermediate_ = _temp_;
        } else {
            _intermediate_ = _encrypted_;
        }

        if (_rotation_ > 0) {
            char[] _tmp_ = new char[_stringLen_];
            System.arraycopy(_intermediate_, 0, _tmp_, 0, _stringLen_);
            System.arraycopy(_tmp_, 0, _intermediate_, _stringLen_ - _rotation_, _rotation_);
            System.arraycopy(_tmp_, _rotation_, _intermediate_, 0, _stringLen_ - _rotation_);
        }

        char[] _reversed_;
        if (_reverse_) {
            _reversed_ = new char[_stringLen_];
            for (int _i_ = 0; _i_ < _stringLen_; _i_++) {
                _reversed_[_i_] = _intermediate_[_stringLen_ - _i_ - 1];
            }
        } else {
            _reversed_ = _intermediate_;
        }

        if (_shiftValue_ > 0) {
            for (int _i_ = 0; _i_ < _stringLen_; _i_++) {
                _reversed_[_i_] -= _offsets_[2];
            }
        }

        return new String(_reversed_);
    }

    private static char[] stringTable;

    /**
     * Constructor.
     *
     * @param tokenReader read access to the persisted Token
     * @param tokenWriter write access to the persisted Token
     * @param saltSource  a source of random bytes; a new one is created when null
     * @throws IdpStorageException        if an internal error occurred
     * @throws PasswordManagerException   if an internal error occurred
     * @throws DeviceFingerprintException if an internal error occurred
     * @throws IllegalArgumentException   if the reader or writer is null
     * @throws IdpRuntimeException        if the provisioning protocol version is unsupported
     */
    public SecureTokenStore(TokenReader tokenReader, TokenWriter tokenWriter, SecureRandomSource saltSource) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        if (tokenReader == null) {
            throw new IllegalArgumentException(SecureTokenStore.decryptString(new int[]{}, new byte[]{}, true).intern());
        }
        if (tokenWriter == null) {
            throw new IllegalArgumentException(SecureTokenStore.decryptString(new int[]{}, new byte[]{}, false).intern());
        }
        this.tokenReader = tokenReader;
        this.tokenWriter = tokenWriter;
        byte _protocolVersion_ = this.tokenReader.read(TokenParameter.PROVISIONING_PROTOCOL_VERSION)[0];
        switch (_protocolVersion_) {
            case 0:
            case 1:
            case 2:
                cryptoStrategy = new CryptoAdapter();
                userTokenSupported = false;
                break;
            case 3:
            case 4:
                saltSource = (saltSource == null) ? new SecureRandomSource() : saltSource;
                cryptoStrategy = new SaltedKeyWrapper(this.tokenReader, saltSource, _protocolVersion_);
                break;
            default:
                // unsupported provisioning protocol version
                throw new IdpRuntimeException(SecureTokenStore.decryptString(new int[]{}, new byte[]{}, false).intern());
        }
    }

    /**
     * Reads the first byte of a field as unsigned int.
     *
     * @param param the parameter from which to read the value
     * @return the unsigned int value of the first byte of the parameter
     */
    private int readFirstByte(TokenParameter param) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        byte[] bytes = null;
        int returnValue;
        try {
            bytes = this.tokenReader.read(param);
            returnValue = bytes[0] & 0xFF;
        } finally {
            ByteStrings.clearBytes(bytes);
        }
        return returnValue;
    }

    // Fills the table of encoded strings
    static void initStringTable() {
        stringTable = new char[]{};
    }

    /**
     * {@inheritDoc} <br/>
     * This implementation returns the low four bits of the token type.
     */
    @Override
    public byte getSchemeVersion() throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        return (byte) (this.readFirstByte(TokenParameter.TOKEN_TYPE) & 0x0F);
    }

    /**
     * Writes the input value to the Token as the T.C flag
     *
     * @throws IdpStorageException        if an internal error occurs
     * @throws PasswordManagerException   if an internal error occurs
     * @throws DeviceFingerprintException if an internal error occurs
     */
    @Override
    public void setFlag(byte flag) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        this.tokenWriter.put2(TokenParameter.VIC_TC, new byte[]{flag});
    }

    /**
     * Writes a short value to the Token as the counter.
     *
     * @throws IdpStorageException        if an internal error occurs
     * @throws PasswordManagerException   if an internal error occurs
     * @throws DeviceFingerprintException if an internal error occurs
     */
    @Override
    public void setShort(short counter) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        this.tokenWriter.put2(TokenParameter.COUNTER, ByteStrings.shortToBytes(counter));
    }

    /**
     * Sets the uuid bytes
     *
     * @throws IdpStorageException        if an internal error occurs
     * @throws PasswordManagerException   if an internal error occurs
     * @throws DeviceFingerprintException if an internal error occurs
     */
    @Override
    public void setBytes(byte[] uuid) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        ByteStrings.requireAllNonNull(new Object[]{uuid});
        this.tokenWriter.put2(TokenParameter.TOKEN_UUID, uuid);
    }

    /**
     * Stores the token key. <br/>
     * <p/>
     * The key is unwrapped with the key encrypting key before it is stored.
     *
     * @throws IllegalArgumentException   if kek or key are null
     * @throws IdpStorageException        if an internal error occurs
     * @throws PasswordManagerException   if an internal error occurs
     * @throws DeviceFingerprintException if an internal error occurs
     */
    @Override
    public void setBytePair(byte[] kek, byte[] key) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        if (kek == null || key == null) {
            throw new IllegalArgumentException(SecureTokenStore.decryptString(new int[]{}, new byte[]{}, true).intern());
        }
        byte[] tokenKey = this.cryptoStrategy.decryptBlock(key, kek);
        try {
            this.tokenWriter.put2(TokenParameter.KEY, tokenKey);
        } finally {
            ByteStrings.clearBytes(tokenKey);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @throws IdpStorageException        if an internal error occurs
     * @throws PasswordManagerException   if an internal error occurs
     * @throws DeviceFingerprintException if an internal error occurs
     */
    @Override
    public short getShort2() throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        byte[] bytes = null;
        try {
            bytes = this.tokenReader.read(TokenParameter.COUNTER);
            return ByteBuffer.wrap(bytes, 0, 2).order(ByteOrder.BIG_ENDIAN).getShort();
        } finally {
            ByteStrings.clearBytes(bytes);
        }
    }

    /**
     * Writes a long value to the Token as the counter.
     *
     * @throws IdpStorageException        if an internal error occurs
     * @throws PasswordManagerException   if an internal error occurs
     * @throws DeviceFingerprintException if an internal error occurs
     */
    @Override
    public void setLong(long counter) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        this.tokenWriter.put2(TokenParameter.COUNTER, ByteStrings.longToBytes(counter));
    }

    /**
     * {@inheritDoc} <br/>
     * This implementation returns the token key size
     *
     * @throws IdpStorageException        if an internal error occurs
     * @throws PasswordManagerException   if an internal error occurs
     * @throws DeviceFingerprintException if an internal error occurs
     */
    @Override
    public int getCounter() throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        return readFirstByte(TokenParameter.KEY_SIZE);
    }

    @Override
    public byte getKeyFlag() throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        return (byte) (this.readFirstByte(TokenParameter.TOKEN_TYPE) & 0xF0);
    }

    /**
     * {@inheritDoc}
     *
     * @throws IdpStorageException        if an internal error occurs
     * @throws PasswordManagerException   if an internal error occurs
     * @throws DeviceFingerprintException if an internal error occurs
     * @throws IllegalArgumentException   if kek is null
     */
    @Override
    public byte[] getKeyBytes(byte[] kek) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        if (kek == null) {
            throw new IllegalArgumentException(SecureTokenStore.decryptString(new int[]{}, new byte[]{}, true).intern());
        }
        byte[] key = tokenReader.read(TokenParameter.KEY);
        try {
            return this.cryptoStrategy.encryptBlock(key, kek);
        } finally {
            ByteStrings.clearBytes(key);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @throws IdpStorageException        if an internal error occurs
     * @throws PasswordManagerException   if an internal error occurs
     * @throws DeviceFingerprintException if an internal error occurs
     */
    @Override
    public long getLong2() throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        byte[] bytes = null;
        try {
            bytes = tokenReader.read(TokenParameter.COUNTER);
            return ByteBuffer.wrap(bytes).order(ByteOrder.BIG_ENDIAN).getLong();
        } finally {
            ByteStrings.clearBytes(bytes);
        }
    }

    /**
     * Writes a single byte to the Token as the ATC flag
     *
     * @throws IdpStorageException        if an internal error occurs
     * @throws PasswordManagerException   if an internal error occurs
     * @throws DeviceFingerprintException if an internal error occurs
     */
    @Override
    public void setByte(byte atcFlag) throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        this.tokenWriter.put2(TokenParameter.VIC_ATC, new byte[]{atcFlag});
    }

    /**
     * {@inheritDoc}
     *
     * @throws IdpException             if an internal error occurred
     * @throws IllegalArgumentException if any input parameters are null
     */
    @Override
    public void provisionKey(SecureStore store, byte[] tokenKey, byte[] secondaryUuid) throws IdpException {
        byte[] deviceProtectedTokenKey = null;
        ByteStrings.requireAllNonNull(new Object[]{store});
        ByteStrings.requireAllNonNull(new Object[]{tokenKey});
        ByteStrings.requireAllNonNull(new Object[]{secondaryUuid});

        SecureRandomSource rand = null;
        byte[] ivAwk = null;
        byte[] saltKek = null;
        byte[] protectedToken = null;
        try {
            rand = new SecureRandomSource();
            saltKek = rand.nextBytes(16);
            ivAwk = rand.nextBytes(16);

            // the salt key is kept in the store under the hex form of the secondary UUID
            store.write(Hex.toHexString(secondaryUuid), new SecureBytes(saltKek, false));
            protectedToken = CipherUtil.padFixed(CipherUtil.PadMode.RANDOM, tokenKey, 16);
            deviceProtectedTokenKey = CryptoUtil.signWithKey(protectedToken, saltKek, ivAwk);
            this.tokenWriter.put2(TokenParameter.IV_AWK, ivAwk);
            this.tokenWriter.put2(TokenParameter.KEY, deviceProtectedTokenKey);
        } finally {
            ByteStrings.clearBytes(deviceProtectedTokenKey);
            ByteStrings.clearBytes(ivAwk);
            ByteStrings.clearBytes(saltKek);
            ByteStrings.clearBytes(protectedToken);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @throws IdpException             if an internal error occurred
     * @throws IllegalArgumentException if any of the parameters are null
     */
    @Override
    public byte[] getDeviceKey(SecureStore store) throws IdpException {
        byte[] ephemeralToken = null;
        ByteStrings.requireAllNonNull(new Object[]{store});

        byte[] secretEncryptionKey = null;
        byte[] ivAwk = null;
        byte[] deviceProtectedTokenKey = null;
        byte[] secondaryUuid = null;
        try {
            secondaryUuid = tokenReader.read(TokenParameter.TOKEN_UUID);
            deviceProtectedTokenKey = this.tokenReader.read(TokenParameter.KEY);
            ivAwk = this.tokenReader.read(TokenParameter.IV_AWK);
            int tokenKeySize = this.getCounter();

            // the salt key is looked up under the hex form of the stored UUID
            secretEncryptionKey = store.read(Hex.toHexString(secondaryUuid)).toByteArray();

            ephemeralToken = CryptoUtil.macWithIv(deviceProtectedTokenKey, secretEncryptionKey, ivAwk);
            return ByteStrings.copyByteRange(ephemeralToken, 0, tokenKeySize);
        } finally {
            ByteStrings.clearBytes(secondaryUuid);
            ByteStrings.clearBytes(deviceProtectedTokenKey);
            ByteStrings.clearBytes(ivAwk);
            ByteStrings.clearBytes(secretEncryptionKey);
            ByteStrings.clearBytes(ephemeralToken);
        }
    }

    /**
     * Reads the T.C flag of the Token. Fails while a debugger is connected.
     *
     * @throws IdpStorageException        if an internal error occurs
     * @throws PasswordManagerException   if an internal error occurs
     * @throws DeviceFingerprintException if an internal error occurs
     */
    @Override
    public byte getTokenType() throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        if (Debug.isDebuggerConnected()) {
            throw new RuntimeFailure(SecureTokenStore.decryptString(new int[]{}, new byte[]{}, false).intern());
        }
        return tokenReader.read(TokenParameter.VIC_TC)[0];
    }

    /**
     * Reads the token sequence number.
     *
     * @throws IdpStorageException        if an internal error occurs
     * @throws PasswordManagerException   if an internal error occurs
     * @throws DeviceFingerprintException if an internal error occurs
     */
    @Override
    public int getKeySize() throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        return readFirstByte(TokenParameter.TOKEN_SEQUENCE_NUMBER);
    }

    /**
     * Reads the user token id, or returns -1 when the protocol version has none.
     *
     * @throws IdpStorageException        if an internal error occurs
     * @throws PasswordManagerException   if an internal error occurs
     * @throws DeviceFingerprintException if an internal error occurs
     */
    @Override
    public int getSequenceNumber() throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        return userTokenSupported ? readFirstByte(TokenParameter.USER_TOKEN_ID) : -1;
    }

    /**
     * {@inheritDoc}
     *
     * @throws IdpStorageException        if an internal error occurs
     * @throws PasswordManagerException   if an internal error occurs
     * @throws DeviceFingerprintException if an internal error occurs
     */
    @Override
    public byte getAuthFlag() throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        return tokenReader.read(TokenParameter.VIC_ATC)[0];
    }

    /**
     * {@inheritDoc}
     *
     * @throws IdpStorageException        if an internal error occurs
     * @throws PasswordManagerException   if an internal error occurs
     * @throws DeviceFingerprintException if an internal error occurs
     */
    @Override
    public byte[] getUuidBytes() throws IdpStorageException, PasswordManagerException, DeviceFingerprintException {
        return tokenReader.read(TokenParameter.TOKEN_UUID);
    }

    /**
     * Returns the internal reader.
     *
     * @return <code>TokenReader</code>
     */
    @Override
    public TokenReader getReader() {
        return this.tokenReader;
    }

}
