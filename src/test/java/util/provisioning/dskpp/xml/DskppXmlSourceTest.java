package util.provisioning.dskpp.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import java.util.Hashtable;

import util.provisioning.dskpp.error.DskppException;

/**
 * The DSKPP message reader: the root names the message, lookups find the first element of a prefixed name (the
 * root too), named values are keyed by their attribute, and a missing element or attribute is an error.
 */
public class DskppXmlSourceTest {

    private static final String HELLO = "<dskpp:KeyProvServerHello Version='1.0' Status='Continue'>"
            + "<dskpp:ServerNonce>n1</dskpp:ServerNonce>"
            + "<dskpp:Extensions><dskpp:Property Name='a'>1</dskpp:Property>"
            + "<dskpp:Property Name='b'>2</dskpp:Property></dskpp:Extensions>"
            + "</dskpp:KeyProvServerHello>";

    @Test
    public void readsElementsAttributesAndNamedValues() throws DskppException {
        DskppXmlSource source = new DskppXmlSource(new DskppContext());
        source.load(HELLO);

        assertEquals("dskpp:KeyProvServerHello", source.getRootName());
        assertEquals("Continue", source.getAttribute(source.getRootName(), "Status"));
        assertEquals("n1", source.getValue("dskpp:ServerNonce"));
        Hashtable<String, String> expected = new Hashtable<>();
        expected.put("a", "1");
        expected.put("b", "2");
        assertEquals(expected, source.getNamedValues("dskpp:Property"));

        try {
            source.getValue("dskpp:KeyType");
            fail("a missing element is an error");
        } catch (DskppException expectedError) {
            // expected
        }
        try {
            source.getAttribute("dskpp:ServerNonce", "Id");
            fail("a missing attribute is an error");
        } catch (DskppException expectedError) {
            // expected
        }
    }
}
