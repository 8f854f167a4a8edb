package util.idp.core;

import com.welrotec.idp.mobile.core.ApplicationContextHolder;
import com.welrotec.idp.mobile.core.IdpConfiguration;
import com.welrotec.idp.mobile.core.IdpCore;
import com.welrotec.idp.mobile.core.IdpHookingException;
import com.welrotec.idp.mobile.core.IdpRuntimeException;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManager;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;
import com.welrotec.idp.mobile.core.root.RootDetector;
import com.welrotec.idp.mobile.core.util.SecureContainerFactory;
import com.welrotec.medl.rd;

import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import util.idp.core.cipher.CipherGrid;
import util.checks.CredentialFactory;
import util.auth.credential.Observer2;
import util.auth.credential.PasswordManager2;
import util.auth.credential.PasswordManagerWrapper;
import util.crypto.api.CryptoConfig;
import util.crypto.api.CryptoException;
import util.idp.core.provider.IdpSecurityProvider;
import util.internal.core.root.RootChecker;
import util.idp.core.setup.StartupTasks;
import util.pin.level.DataStore;

/**
 * Singleton IdpCore implementation holding the configurations, the credential
 * stores and the root detector.
 */
public class MobileIdpCore extends IdpCore {
    /** Character table used by {@link #decryptString(int, byte, char[])}. */
    private static char[] alphabet;
    /** Key for the character grid lookups. */
    private static char parameters;
    private static int stateA;
    private static int stateB;

    /** Singleton instance. */
    private static MobileIdpCore instance;

    /** Configurations by name. */
    private Map<String, IdpConfiguration> configurations =
            new HashMap<String, IdpConfiguration>();

    /** Holds the data passed to initialize. */
    private DataStore dataStore = new DataStore();

    /** The root detector. */
    private RootDetector rootDetector = new RootChecker();

    /** Password manager wrapping the secret store. */
    private PasswordManagerWrapper passwordManager = null;

    /** Low-level secret store. */
    private PasswordManager2 secretStore = null;

    /** Credential factory. */
    private SecureContainerFactory secureContainerFactory = null;

    static {
        initTable();
        stateA = 0;
        stateB = 1;
        Security.addProvider(new IdpSecurityProvider());
        instance = null;
    }

    /**
     * Decodes a string with a grid cipher; pairs of equal characters and an
     * odd trailing character are only shifted by {@code xorKey}.
     */
    private static String decryptString(int length, byte xorKey, char[] message) {
        char[] key = alphabet;
        char str = parameters;
        char[] decrypted = new char[length];
        if (length % 2 != 0) {
            length--;
            decrypted[length] = (char) (message[length] - xorKey);
            stateA = (stateB + 29) % 128;
        }
        if (length > 1) {
            stateA = (stateB + 47) % 128;
            for (int k = 0; k < length; k += 2) {
                char first = message[k];
                char second = message[k + 1];
                if (first == second) {
                    stateB = (stateA + 43) % 128;
                    decrypted[k] = (char) (first - xorKey);
                    decrypted[k + 1] = (char) (second - xorKey);
                    stateA = (stateB + 7) % 128;
                } else {
                    int fr = CipherGrid.rowOf(first, str);
                    int fc = CipherGrid.columnOf(first, str);
                    int sr = CipherGrid.rowOf(second, str);
                    int sc = CipherGrid.columnOf(second, str);
                    if (fc == sc) {
                        int firstRow = CipherGrid.shift(fr, str);
                        int secondRow = CipherGrid.shift(sr, str);
                        decrypted[k] = key[CipherGrid.indexOf(firstRow, fc, str)];
                        decrypted[k + 1] = key[CipherGrid.indexOf(secondRow, sc, str)];
                    } else if (fr == sr) {
                        int firstColumn = CipherGrid.shift(fc, str);
                        int secondColumn = CipherGrid.shift(sc, str);
                        decrypted[k] = key[CipherGrid.indexOf(fr, firstColumn, str)];
                        decrypted[k + 1] = key[CipherGrid.indexOf(sr, secondColumn, str)];
                    } else {
                        int key1Swap = CipherGrid.indexOf(fr, sc, str);
                        int key2Swap = CipherGrid.indexOf(sr, fc, str);
                        decrypted[k] = key[key1Swap];
                        decrypted[k + 1] = key[key2Swap];
                        stateA = (stateB + 15) % 128;
                    }
                }
            }
        }
        return new String(decrypted);
    }

    /** Constructor for the singleton. */
    protected MobileIdpCore() {
    }

    /**
     * Get the singleton instance (after having called
     * {@link #initialize(byte[], IdpConfiguration...)}).
     *
     * @return The singleton instance (never null).
     * @throws IllegalStateException if the singleton hasn't been initialized yet.
     */
    public static synchronized MobileIdpCore getInstance() {
        if(instance == null)
            throw new IllegalStateException(decryptString(32, (byte) 13, new char[]{}).intern());
        return instance;
    }

    /**
     * @return Whether the singleton has been initialized.
     */
    public static boolean isInitialized() {
        return instance != null;
    }

    /**
     * @return The dataStore of the singleton.
     * @throws IllegalStateException if the instance is not initialized.
     */
    public static DataStore getDataStore() {
        if(instance == null)
            throw new IllegalStateException(decryptString(32, (byte) 13, new char[]{}).intern());
        return instance.dataStore;
    }

    /**
     * @return A decoded constant string.
     */
    public static String getConstantString() {
        return decryptString(5, (byte) 125, new char[]{}).intern();
    }

    /**
     * Create and initialize the singleton instance with the given data and configurations.
     *
     * @param enrollingData Data handed to the data store.
     * @param configurations Configurations to register by name.
     * @return The instance
     * @throws IllegalStateException if the instance was created already or a configuration name is duplicated.
     * @throws IdpRuntimeException if the crypto configuration fails.
     */
    public static synchronized MobileIdpCore initialize(byte[] enrollingData, IdpConfiguration... configurations) {
        if(instance != null)
        {
            throw new IllegalStateException(decryptString(80, (byte) 65, new char[]{}).intern());
        }
        instance = new MobileIdpCore();
        try
        {
            Class.forName(decryptString(9, (byte) 41, new char[]{}).intern());
        }
        catch(Exception e)
        {
            // ignored
        }
        // background check that throws when hooking is detected
        new Thread(new Runnable() {
            private static char[] encodedChars;
            private static int localStateA;
            private static int localStateB;

            static {
                initEncodedChars();
                localStateA = 0;
                localStateB = 1;
            }

            /** Decodes a string from the character table. */
            private static String decode(byte[] flags, boolean reverse, int[] params) {
                int offset = params[0];
                int length = params[1];
                int delta = params[2];
                int rotation = params[3];
                char[] source = new char[length];
                System.arraycopy(encodedChars, offset, source, 0, length);
                char[] decoded;
                if (flags != null) {
                    decoded = new char[length];
                    localStateB = (localStateA + 93) % 128;
                    char previous = '\0';
                    for (int idx = 0; idx < length; idx++) {
                        if (flags[idx] == 1) {
                            decoded[idx] = (char) ((source[idx] << 1) + 1 - previous);
                        } else {
                            decoded[idx] = (char) ((source[idx] << 1) - previous);
                        }
                        previous = decoded[idx];
                    }
                } else {
                    decoded = source;
                }
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(decoded, 0, copy, 0, length);
                    System.arraycopy(copy, 0, decoded, length - rotation, rotation);
                    System.arraycopy(copy, rotation, decoded, 0, length - rotation);
                }
                char[] result;
                if (reverse) {
                    result = new char[length];
                    localStateA = (localStateB + 71) % 128;
                    for (int idx = 0; idx < length; idx++) {
                        result[idx] = decoded[length - idx - 1];
                        localStateA = (localStateB + 119) % 128;
                    }
                } else {
                    result = decoded;
                }
                if (delta > 0) {
                    localStateB = (localStateA + 83) % 128;
                    for (int idx = 0; idx < length; idx++) {
                        result[idx] -= params[2];
                    }
                }
                return new String(result);
            }

            static void initEncodedChars() {
                encodedChars = new char[]{};
            }

            @Override
            public void run() {
                List onDevices = new ArrayList<>();
                onDevices.add(RootChecker.class);
                byte[] summed = new byte[128];
                byte[] iS = rd.fh(summed, onDevices);
                byte b_ = summed[iS[0]];
                byte bb = summed[iS[1]];
                byte b5 = summed[iS[2]];
                if (b_ >= bb) {
                    return;
                }
                if (b5 >= b_) {
                    return;
                }
                localStateB = (localStateA + 59) % 128;
                if (b5 >= 0) {
                    throw new IdpHookingException(decode(new byte[]{}, true, new int[]{}).intern());
                }
            }
        }).start();
        instance.dataStore.store(enrollingData);
        boolean initialized =  configurations != null;
        if(initialized)
        {
            stateB = (stateA + 103) % 128;
            for (IdpConfiguration configuration : configurations)
            {
                if (instance.configurations.containsKey(configuration.getConfigurationName()))
                {
                    throw new IllegalStateException(decryptString(25, (byte) 108, new char[]{}).intern());
                }
                else
                {
                    instance.configurations.put(configuration.getConfigurationName(), configuration);
                }
            }
        }
        try
        {
            StartupTasks.setEnabled(true);
            StartupTasks.execute();
        }
        catch(Exception e)
        {
            // ignored
        }
        try
        {
            CryptoConfig.configure(ApplicationContextHolder.getContext());
        }
        catch(CryptoException cryptoException)
        {
            throw new IdpRuntimeException(cryptoException, cryptoException.getMessage());
        }
        stateA = (stateB + 61) % 128;
        return instance;
    }

    static void initTable() {
        parameters = '\u0006';
        alphabet = new char[]{};
    }

    /** Lazily creates the secret store. */
    public synchronized Observer2 getSecretStore() {
        if(instance.secretStore == null)
        {
            try {
                instance.secretStore = new PasswordManager2();
            } catch (PasswordManagerException e) {
                throw new IdpRuntimeException(e.getMessage(), e);
            }
        }
        return instance.secretStore;
    }

    /**
     * Get a configuration registered with
     * {@link #initialize(byte[], IdpConfiguration...)}.
     *
     * @param configurationName The name of the configuration.
     * @return The configuration, or null if it doesn't exist.
     */
    public synchronized IdpConfiguration getConfiguration(String configurationName) {
        return instance.configurations.get(configurationName);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized PasswordManager getPasswordManager() {
        if(instance.passwordManager == null) {
            getSecretStore(); // init the 2nd layer
            try {
                instance.passwordManager = new PasswordManagerWrapper(instance.secretStore);
            } catch (PasswordManagerException e) {
                throw new IdpRuntimeException(e.getMessage(), e);
            }
        }
        return instance.passwordManager;
    }

    @Override
    public synchronized RootDetector getRootDetector()
    {
        return instance.rootDetector;
    }

    /** {@inheritDoc} */
    @Override
    public synchronized SecureContainerFactory getSecureContainerFactory() {
        if(instance.secureContainerFactory == null)
        {
            instance.secureContainerFactory = new CredentialFactory();
        }
        return instance.secureContainerFactory;
    }
}
