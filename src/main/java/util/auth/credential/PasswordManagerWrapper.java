package util.auth.credential;

import com.welrotec.idp.mobile.core.passwordmanager.PasswordManager;
import com.welrotec.idp.mobile.core.passwordmanager.PasswordManagerException;

/**
 * The public password manager over {@link PasswordManager2}: it logs in to the default password
 * domain, a secret without password, so that the entries enrolled under it (OOB, TOKEN) can be
 * read.
 */
public class PasswordManagerWrapper implements PasswordManager {

    /** Name of the default password domain. */
    static final String DEFAULT_PASSWORD_NAME = "default";

    private final PasswordManager2 manager;

    /**
     * Creates the default password domain on first use.
     *
     * @throws PasswordManagerException if it cannot be created.
     */
    public PasswordManagerWrapper(PasswordManager2 manager) throws PasswordManagerException {
        this.manager = manager;
        if (manager.findSecretByName(DEFAULT_PASSWORD_NAME) == null) {
            manager.resetSecret(DEFAULT_PASSWORD_NAME);
        }
    }

    @Override
    public boolean isLoggedIn() throws PasswordManagerException {
        return manager.hasFlag(DEFAULT_PASSWORD_NAME);
    }

    /**
     * Enters the default domain without a password; a domain that is logged in already stays so.
     */
    @Override
    public void login() throws PasswordManagerException {
        manager.unlockSecret(DEFAULT_PASSWORD_NAME, null);
    }
}
