package util.provisioning.dskpp.xml;

/**
 * The context that DSKPP messages are read in: {@link util.cipher.DskppXml} is made with one and hands it to the
 * XML reader of each message it reads.
 */
public class DskppContext {
}
