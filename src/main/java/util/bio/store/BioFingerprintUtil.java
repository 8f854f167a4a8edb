package util.bio.store;

import android.util.Base64;

import com.welrotec.idp.mobile.authentication.IdpAuthException;
import com.welrotec.idp.mobile.authentication.mode.biofingerprint.BioFingerprintException;
import com.welrotec.idp.mobile.core.IdpStorageException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import util.checks.ByteStrings;
import util.random.SecureRandomSource;

public class BioFingerprintUtil {

    /**
     * Decrypts the fingerprint data stored for a user.
     * @param usrId fingerprint user id for persistent identification
     * @return decrypted fingerprint data, or null if nothing is stored for the user
     * @throws IdpAuthException if reading or decryption fails
     */
    public static byte[] decryptTemplate(String usrId) throws IdpAuthException{
        ByteStrings.requireAllNonEmpty();
        byte[] userDecrypted = null;
        byte[] encBioFpData = null;
        // read the stuff.
        SecureStorage secureStorage = SecureStorageFactory.getInstance();
        ByteStrings.requireAllNonNull(secureStorage);

        FingerprintAuth cryptoStore = FingerprintAuth.getInstance();
        ByteStrings.requireAllNonNull(cryptoStore);

        try {
            if (secureStorage.contains(usrId) == true)
            {
                encBioFpData = secureStorage.getValue2(usrId, SecureStorage.StorageKey.ENCBIOFPDATA.getKeyName());
                ByteStrings.requireAllNonNull(encBioFpData);

                userDecrypted = cryptoStore.decryptBlock(encBioFpData, KeyParams.CType.CTYPE_A);

                return userDecrypted;
            }

            return null;
        } catch (IdpStorageException e) {
            IdpAuthException ex =  new IdpAuthException(e.hashCode(), e.getCause(), e.getMessage(),e);
            throw ex;
        } catch (BadPaddingException e) {
            IdpAuthException ex =  new IdpAuthException(e.hashCode(), e.getCause(), e.getMessage(),e);
            throw ex;
        } catch (IllegalBlockSizeException e) {
            throw new BioFingerprintException(4000, 6212,
                    "Decryption failure.");
        } catch (Exception e) {
            IdpAuthException ex =  new IdpAuthException(e.hashCode(), e.getCause(), e.getMessage(),e);
            throw ex;
        } finally{
            ByteStrings.clearBytes(encBioFpData);
        }
    }

    /**
     * Create a new random identifier for a fingerprint key.
     * Random values are generated until the crypto store check returns false for one.
     * @return new unique identifier
     */
    public static String generateRandomId(){
        byte[] randomIdBytes = null;
        SecureRandomSource randomSource = new SecureRandomSource();
        String nkId = null;

        FingerprintAuth cryptoStore = FingerprintAuth.getInstance();
        ByteStrings.requireAllNonNull(cryptoStore);

        do {
            randomIdBytes = randomSource.nextBytes(16);
            nkId          = Base64.encodeToString(randomIdBytes, Base64.DEFAULT);
        } while (nkId == null || nkId.isEmpty() || cryptoStore.authenticate(nkId));

        return nkId;
    }
}
