/*
 * Supplies a new Session object on every call, visible only inside this package.
 */
package util.provisioning;

import util.cipher.Session;

public class SessionHelper {

    Session createSession() {
        return new Session();
    }
}
