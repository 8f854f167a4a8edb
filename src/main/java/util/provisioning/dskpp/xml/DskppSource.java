package util.provisioning.dskpp.xml;

import com.welrotec.idp.mobile.core.util.SecureString;

import java.util.Hashtable;

import util.provisioning.dskpp.error.DskppException;

/**
 * Reads one DSKPP message (RFC 6063 XML). Elements are named as the message writes them, with their prefix
 * (such as dskpp:ServerNonce); a lookup takes the first element of that name in document order.
 */
public interface DskppSource {

    /** Reads the message. */
    void load(String xml) throws DskppException;

    /** @return the name of the message's root element: the message type. */
    String getRootName() throws DskppException;

    /** @return the text of the named element. */
    String getValue(String element) throws DskppException;

    /** @return the texts of the item elements inside the group element. */
    SecureString[] getValues(String group, String item) throws DskppException;

    /** @return the names of the child elements of the group element. */
    SecureString[] getChildNames(String group) throws DskppException;

    /** @return the value of the named attribute of the named element. */
    String getAttribute(String element, String attribute) throws DskppException;

    /** @return the XML of the named element whose attribute has the value, or "" if there is none. */
    String getElementByAttribute(String element, String attribute, SecureString value) throws DskppException;

    /** @return the named elements, each by the value of its first attribute, with its text. */
    Hashtable<String, String> getNamedValues(String element) throws DskppException;
}
