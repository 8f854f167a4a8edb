package util.cipher;

import java.util.Vector;

import util.provisioning.dskpp.error.DskppException;

/**
 * The server's last DSKPP message (RFC 6063 KeyProvServerFinished): the key containers it delivers and its MAC.
 */
class KeyPackageMessage extends CredentialBase implements ResultHolder {

    private final Vector<KeyContainer> keyContainers = new Vector<>();

    @Override
    public String getMessage() {
        return "dskpp:KeyProvServerFinished";
    }

    public void addKeyContainer(KeyContainer container) {
        keyContainers.addElement(container);
    }

    public int getKeyContainerCount() {
        return keyContainers.size();
    }

    /**
     * @throws DskppException if the message has no key container at that index.
     */
    public KeyContainer getKeyContainer(int index) throws DskppException {
        if (index < 0 || index >= keyContainers.size()) {
            throw new DskppException(2, "KeyPackageMessage.getKeyContainer() - index out of bound");
        }
        return keyContainers.elementAt(index);
    }
}
