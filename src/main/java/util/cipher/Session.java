package util.cipher;

/**
 * A DSKPP provisioning session, as {@link util.provisioning.SessionHelper} creates it.
 */
public class Session {
}
