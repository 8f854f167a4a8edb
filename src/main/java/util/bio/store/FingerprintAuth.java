package util.bio.store;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.security.keystore.KeyPermanentlyInvalidatedException;

import com.welrotec.idp.mobile.authentication.Authenticatable;
import com.welrotec.idp.mobile.authentication.IdpAuthException;
import com.welrotec.idp.mobile.authentication.mode.biofingerprint.BioFingerprintAuthService;
import com.welrotec.idp.mobile.authentication.mode.biofingerprint.BioFingerprintAuthenticationCallbacks;
import com.welrotec.idp.mobile.authentication.mode.biofingerprint.BioFingerprintException;
import com.welrotec.idp.mobile.core.ApplicationContextHolder;
import com.welrotec.idp.mobile.core.IdpException;

import java.io.IOException;
import java.lang.reflect.Method;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import util.idp.bio.cipher.CharMath;
import util.checks.ByteStrings;

public class FingerprintAuth {

    private Object delegate = null;
    private static FingerprintAuth instance = null;


    private FingerprintAuth() {
        Context context = ApplicationContextHolder.getContext();
        try {
            try {
                Class delegateClass = (Class) ClassResolver.resolve((byte) 31, -1041177680, 186999078, (short) 16, -18);
                Method method = delegateClass.getMethod("", Context.class);
                Object[] args = {context
                };
                Object object = method.invoke(null, args);
                delegate = object;
            } catch (Throwable e1) {
                throw e1.getCause();
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }


    /**
     * gets or creates the instance of this singleton class
     *
     * @return the only instance
     */
    public static synchronized FingerprintAuth getInstance() {
        if (instance == null) {
            instance = new FingerprintAuth();
        }
        return instance;
    }

    public void reset() {
        try {
            Object target = instance.delegate;
            try {
                try {
                    Class delegateClass = (Class) ClassResolver.resolve((byte) 31, -1041177680, 186999078, (short) 16, -18);
                    Method method = delegateClass.getDeclaredMethod("", null);
                    method.invoke(target, null);
                } catch (Throwable e1) {
                    throw e1.getCause();
                }
            } catch (Throwable e) {
                throw rethrow(e);
            }
        } catch (Throwable e0) {
            throw rethrow(e0);
        }
    }

    public boolean authenticate(String user) {
        try {
            Object target = instance.delegate;
            try {
                try {
                    Class delegateClass = (Class) ClassResolver.resolve((byte) 31, -1041177680, 186999078, (short) 16, -18);
                    Method method = delegateClass.getDeclaredMethod("", String.class);
                    Object[] args = {user
                    };
                    Object object = method.invoke(target, args);
                    return ((boolean) object);
                } catch (Throwable e1) {
                    throw e1.getCause();
                }
            } catch (Throwable e) {
                throw rethrow(e);
            }
        } catch (Throwable e0) {
            throw rethrow(e0);
        }

    }

    /**
     * starts the authentication attempt with the fingerprint sensor
     *
     * @param cancellationSignal signal to cancel the authentication
     * @param callbacks          to give feedback from the sensor
     */
    @TargetApi(23)
    public void startFingerprintAuth(Context context, final Authenticatable authenticate, BioFingerprintAuthService fingerprintService, CancellationSignal cancellationSignal, final BioFingerprintAuthenticationCallbacks callbacks) throws IdpAuthException {
        try {
            ByteStrings.requireAllNonNull(new Object[]{context});
            ByteStrings.requireAllNonNull(new Object[]{authenticate});
            ByteStrings.requireAllNonNull(new Object[]{fingerprintService});
            ByteStrings.requireAllNonNull(new Object[]{cancellationSignal});
            callbacks.onStartFPSensor();
            final android.hardware.fingerprint.FingerprintManager.AuthenticationCallback callback = new android.hardware.fingerprint.FingerprintManager.AuthenticationCallback() {
                @Override
                public void onAuthenticationError(int errorCode, CharSequence errString) {
                    callbacks.onAuthenticationError(errorCode, errString);
                }

                @Override
                public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                    callbacks.onAuthenticationHelp(helpCode, helpString);
                }

                @Override
                public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                    callbacks.onAuthenticationSucceeded();
                    try {
                        byte[] data = BioFingerprintUtil.decryptTemplate(authenticate.getUUID());
                        if (data == null) {
                            throw new BioFingerprintException(4000, 6215, decodeCallbackString((byte) 10, 19, new char[]{

                            }).intern());
                        }
                        BioFingerprintAuthImpl auth = new BioFingerprintAuthImpl(authenticate.getUUID());
                        auth.setSession(data, data.length);
                        callbacks.onSuccess(auth);
                    } catch (IdpException e) {
                        callbacks.onError(e);
                    }
                }

                @Override
                public void onAuthenticationFailed() {
                    callbacks.onAuthenticationFailed();
                }
            };
            Object target = instance.delegate;
            try {
                try {
                    Class delegateClass = (Class) ClassResolver.resolve((byte) 31, -1041177680, 186999078, (short) 16, -18);
                    Method method = delegateClass.getDeclaredMethod("", CancellationSignal.class, android.hardware.fingerprint.FingerprintManager.AuthenticationCallback.class);
                    Object[] args = {cancellationSignal,
                            callback
                    };
                    method.invoke(target, args);
                } catch (Throwable e1) {
                    throw e1.getCause();
                }
            } catch (Throwable e) {
                throw rethrow(e);
            }

        } catch (Throwable e0) {
            throw rethrow(e0);
        }
    }

    public byte[] decryptBlock(byte[] buffer, KeyParams.CType params) throws BadPaddingException, IllegalBlockSizeException {
        try {
            Object target = instance.delegate;
            try {
                try {
                    Class delegateClass = (Class) ClassResolver.resolve((byte) 31, -1041177680, 186999078, (short) 16, -18);
                    Method method = delegateClass.getDeclaredMethod("", byte[].class, KeyParams.CType.class);
                    Object[] args = {buffer,
                            params
                    };
                    Object object = method.invoke(target, args);
                    return ((byte[]) object);
                } catch (Throwable e1) {
                    throw e1.getCause();
                }
            } catch (Throwable e) {
                throw rethrow(e);
            }
        } catch (Throwable e0) {
            throw rethrow(e0);
        }
    }

    public void close() {
        try {
            Object target = instance.delegate;
            try {
                try {
                    Class delegateClass = (Class) ClassResolver.resolve((byte) 31, -1041177680, 186999078, (short) 16, -18);
                    Method method = delegateClass.getDeclaredMethod("", null);
                    method.invoke(target, null);
                } catch (Throwable e1) {
                    throw e1.getCause();
                }
            } catch (Throwable e) {
                throw rethrow(e);
            }
        } catch (Throwable e0) {
            throw rethrow(e0);
        }
    }

    public void remove(String id) {
        try {
            Object target = instance.delegate;
            try {
                try {
                    Class delegateClass = (Class) ClassResolver.resolve((byte) 31, -1041177680, 186999078, (short) 16, -18);
                    Method method = delegateClass.getDeclaredMethod("", String.class);
                    Object[] args = {id};
                    method.invoke(target, args);
                } catch (Throwable e1) {
                    throw e1.getCause();
                }
            } catch (Throwable e) {
                throw rethrow(e);
            }
        } catch (Throwable e0) {
            throw rethrow(e0);
        }
    }

    public void store(String id) {
        try {
            Object target = instance.delegate;
            try {
                try {
                    Class delegateClass = (Class) ClassResolver.resolve((byte) 31, -1041177680, 186999078, (short) 16, -18);
                    Method method = delegateClass.getDeclaredMethod("", String.class);
                    Object[] args = {id
                    };
                    method.invoke(target, args);
                } catch (Throwable e1) {
                    throw e1.getCause();
                }
            } catch (Throwable e) {
                throw rethrow(e);
            }
        } catch (Throwable e0) {
            throw rethrow(e0);
        }
    }

    @TargetApi(23)
    public boolean checkKeyValid(Context context, int keyGenParaResId) throws BioFingerprintException, IdpAuthException {
        try {
            Object target = instance.delegate;
            try {
                try {
                    Class delegateClass = (Class) ClassResolver.resolve((byte) 31, -1041177680, 186999078, (short) 16, -18);
                    Method method = delegateClass.getDeclaredMethod("", Context.class, int.class);
                    Object[] args = {context,
                            keyGenParaResId
                    };
                    Object object = method.invoke(target, args);
                    return ((boolean) object);
                } catch (Throwable e1) {
                    Throwable t = e1.getCause();
                    if (t instanceof KeyPermanentlyInvalidatedException) {
                        KeyPermanentlyInvalidatedException e = (KeyPermanentlyInvalidatedException) t;
                        try {
                            FingerprintAuthModeImpl fp = new FingerprintAuthModeImpl();
                            fp.removeAllKeys();
                            close();
                        } catch (Exception f) {
                            throw new IdpAuthException(6217, e.getCause(), e.getMessage(), e);
                        }

                        throw new IdpAuthException(6216, e.getCause(), e.getMessage(), e);

                    } else if (t instanceof KeyStoreException || t instanceof CertificateException || t instanceof UnrecoverableKeyException || t instanceof IOException || t instanceof NoSuchAlgorithmException || t instanceof NoSuchPaddingException || t instanceof InvalidKeyException) {
                        throw new RuntimeException(decodeString(true, new byte[]{}, new int[]{}).intern(), t);
                    } else if (t instanceof InvalidKeySpecException) {
                        throw new BioFingerprintException(4000, 6205, t.getMessage());
                    } else if (t instanceof InvalidAlgorithmParameterException) {
                        throw new BioFingerprintException(4000, 6206, t.getMessage());
                    }
                    throw e1.getCause();
                }
            } catch (Throwable e) {
                throw rethrow(e);
            }
        } catch (Throwable e0) {
            throw rethrow(e0);
        }
    }

    public byte[] encryptWithKey(Context context, int keyGenParaResId, String userId, byte[] buffer) {
        try {
            Object target = instance.delegate;
            try {
                try {
                    Object[] args = {context,
                            keyGenParaResId,
                            userId,
                            buffer
                    };
                    try {
                        Class delegateClass = (Class) ClassResolver.resolve((byte) 31, -1041177680, 186999078, (short) 16, -18);
                        Method method = delegateClass.getDeclaredMethod("", Context.class, int.class, String.class, byte[].class);
                        Object object = method.invoke(target, args);
                        return ((byte[]) object);
                    } catch (Throwable e1) {
                        throw e1.getCause();
                    }
                } catch (Throwable e) {
                    if (e instanceof KeyStoreException || e instanceof CertificateException || e instanceof UnrecoverableKeyException || e instanceof IOException || e instanceof InvalidAlgorithmParameterException || e instanceof NoSuchAlgorithmException || e instanceof NoSuchPaddingException || e instanceof InvalidParameterSpecException || e instanceof InvalidKeyException) {
                        throw new RuntimeException(decodeString(true, new byte[]{}, new int[]{}).intern(), e);
                    } else {
                        throw e;
                    }
                }
            } catch (Throwable e) {
                throw rethrow(e);
            }
        } catch (Throwable e0) {
            throw rethrow(e0);
        }
    }

    public byte[] encryptBlock(byte[] buffer, KeyParams.CType params) throws BadPaddingException, IllegalBlockSizeException {
        try {
            Object target = instance.delegate;
            try {
                try {
                    Object[] args = {buffer,
                            params
                    };
                    try {
                        Class delegateClass = (Class) ClassResolver.resolve((byte) 31, -1041177680, 186999078, (short) 16, -18);
                        Method method = delegateClass.getDeclaredMethod("", byte[].class, KeyParams.CType.class);
                        Object object = method.invoke(target, args);
                        return ((byte[]) object);
                    } catch (Throwable e1) {
                        throw e1.getCause();
                    }
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            } catch (Throwable e0) {
                throw rethrow(e0);
            }
        }catch (Throwable kek) {
            throw rethrow(kek);
        }
    }

    // rethrows any throwable without wrapping it, also checked ones
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    static void initTable() {
        table = new char[]{
        };
    }

    private static char[] table;
    private static char callbackKey = '\u0004';
    private static char[] callbackTable = new char[]{
    };


    static {
        initTable();
    }


    // rebuilds a string from the packed table: bit decoding, rotation, reversal and offset
    private static String decodeString(boolean reverse, byte[] buffer, int[] positions) {
        int start = positions[0];
        int length = positions[1];
        int offset = positions[2];
        int shiftPos = positions[3];
        char[] tmpArray = table;
        char[] cInput = new char[length];
        System.arraycopy(tmpArray, start, cInput, 0, length);
        if (buffer != null) {
            char[] decoded = new char[length];
            char prev = 0;
            for (int i = 0; i < length; i++) {
                if (buffer[i] == 1) {
                    decoded[i] = (char) ((cInput[i] << 1) + 1 - prev);
                } else {
                    decoded[i] = (char) ((cInput[i] << 1) - prev);
                }
                prev = decoded[i];
            }

            cInput = decoded;
        }

        if (shiftPos > 0) {
            char[] newcInput = new char[length];
            System.arraycopy(cInput, 0, newcInput, 0, length);

            System.arraycopy(newcInput, 0, cInput, length - shiftPos, shiftPos);
            System.arraycopy(newcInput, shiftPos, cInput, 0, length - shiftPos);
        }

        if (reverse) {
            char[] cOut = new char[length];
            for (int i = 0; i < length; i++) {
                cOut[i] = cInput[length - i - 1];
            }
            cInput = cOut;
        }

        if (offset > 0) {
            for (int i = 0; i < length; i++) {
                cInput[i] -= positions[2];
            }
        }
        return new String(cInput);
    }

    // decodes the input pairwise against the key-driven grid of callbackTable
    private static String decodeCallbackString(byte shift, int length, char[] input) {
        char[] grid = callbackTable;
        char key = callbackKey;
        char[] output = new char[length];
        if (length % 2 != 0) {
            length--;
            output[length] = (char) (input[length] - shift);
        }
        if (length > 1) {
            for (int i = 0; i < length; i += 2) {
                char first = input[i];
                char second = input[i + 1];
                if (first == second) {
                    output[i] = (char) (first - shift);
                    output[i + 1] = (char) (second - shift);
                } else {
                    int firstRow = CharMath.rowOf(first, key);
                    int firstColumn = CharMath.columnOf(first, key);
                    int secondRow = CharMath.rowOf(second, key);
                    int secondColumn = CharMath.columnOf(second, key);
                    if (firstColumn == secondColumn) {
                        int firstNext = CharMath.wrapNext(firstRow, key);
                        int secondNext = CharMath.wrapNext(secondRow, key);
                        output[i] = grid[CharMath.cellIndex(firstNext, firstColumn, key)];
                        output[i + 1] = grid[CharMath.cellIndex(secondNext, secondColumn, key)];
                    } else if (firstRow == secondRow) {
                        int firstNext = CharMath.wrapNext(firstColumn, key);
                        int secondNext = CharMath.wrapNext(secondColumn, key);
                        output[i] = grid[CharMath.cellIndex(firstRow, firstNext, key)];
                        output[i + 1] = grid[CharMath.cellIndex(secondRow, secondNext, key)];
                    } else {
                        output[i] = grid[CharMath.cellIndex(firstRow, secondColumn, key)];
                        output[i + 1] = grid[CharMath.cellIndex(secondRow, firstColumn, key)];
                    }
                }
            }
        }
        return new String(output);
    }
}
