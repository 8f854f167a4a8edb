/*
 * Parses a DSKPP XML message into a DOM document and answers element, attribute and text lookups
 * against it. load must come first, since every lookup goes through root, which throws until a
 * document is held; a later successful load replaces the document. Named lookups take the first
 * match in document order, the root included. A missing element or attribute fails with a
 * DskppException of code 2, while getElementByAttribute returns an empty string instead.
 */
package util.provisioning.dskpp.xml;

import com.welrotec.idp.mobile.core.util.SecureString;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import util.checks.SecureText;
import util.provisioning.dskpp.error.DskppException;

/**
 * Reads a DSKPP message with the platform's DOM parser. The parser is not namespace aware, so elements are
 * found by the names the message gives them, prefix included.
 */
public class DskppXmlSource implements DskppSource {

    /**
     * Null until a load succeeds; a load that fails leaves the previous document in place.
     */
    private Document document;

    /**
     * @param context the context the message is read in; it holds nothing that this reader needs.
     */
    public DskppXmlSource(DskppContext context) {
    }

    @Override
    public void load(String xml) throws DskppException {
        try {
            // Refused before parsing, so no document type or entity declaration is ever processed;
            // the catch below rewraps this exception, giving "DSKPP message is not well-formed
            // XML: DSKPP message must not declare a document type".
            if (xml.contains("<!DOCTYPE")) {
                throw new DskppException(2, "DSKPP message must not declare a document type");
            }
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            throw new DskppException(2, "DSKPP message is not well-formed XML: " + e.getMessage());
        }
    }

    @Override
    public String getRootName() throws DskppException {
        return root().getTagName();
    }

    @Override
    public String getValue(String element) throws DskppException {
        return find(element).getTextContent();
    }

    @Override
    public SecureString[] getValues(String group, String item) throws DskppException {
        NodeList items = find(group).getElementsByTagName(item);
        SecureString[] values = new SecureString[items.getLength()];
        for (int i = 0; i < values.length; i++) {
            // getElementsByTagName matches items at any depth below the group, in document order,
            // and each text includes the text of nested elements.
            values[i] = new SecureText(items.item(i).getTextContent());
        }
        return values;
    }

    @Override
    public SecureString[] getChildNames(String group) throws DskppException {
        List<SecureString> names = new ArrayList<>();
        for (Node child = find(group).getFirstChild(); child != null; child = child.getNextSibling()) {
            // Only element children are listed: text, comments and whitespace between elements are
            // skipped, and grandchildren are not visited.
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                names.add(new SecureText(child.getNodeName()));
            }
        }
        return names.toArray(new SecureString[0]);
    }

    @Override
    public String getAttribute(String element, String attribute) throws DskppException {
        Element found = find(element);
        // Checked first because DOM getAttribute returns an empty string for an absent attribute,
        // which could not be told apart from an empty value.
        if (!found.hasAttribute(attribute)) {
            throw new DskppException(2, "DSKPP element " + element + " has no attribute " + attribute);
        }
        return found.getAttribute(attribute);
    }

    @Override
    public String getElementByAttribute(String element, String attribute, SecureString value)
            throws DskppException {
        // Searches the whole document, root included, and returns the first element whose
        // attribute exactly equals the value's text.
        NodeList elements = root().getOwnerDocument().getElementsByTagName(element);
        for (int i = 0; i < elements.getLength(); i++) {
            Element candidate = (Element) elements.item(i);
            if (candidate.hasAttribute(attribute) && candidate.getAttribute(attribute).equals(value.toString())) {
                return toXml(candidate);
            }
        }
        return "";
    }

    @Override
    public Hashtable<String, String> getNamedValues(String element) throws DskppException {
        Hashtable<String, String> values = new Hashtable<>();
        NodeList elements = root().getOwnerDocument().getElementsByTagName(element);
        for (int i = 0; i < elements.getLength(); i++) {
            NamedNodeMap attributes = elements.item(i).getAttributes();
            if (attributes.getLength() > 0) {
                // Keyed by the value of the first entry in the element's attribute map; elements
                // without attributes are skipped, and a repeated key keeps the text of the later
                // element.
                values.put(attributes.item(0).getNodeValue(), elements.item(i).getTextContent());
            }
        }
        return values;
    }

    private Element root() throws DskppException {
        if (document == null) {
            throw new DskppException(2, "No DSKPP message is loaded");
        }
        return document.getDocumentElement();
    }

    /** @return the first element of the name, the root included. */
    private Element find(String element) throws DskppException {
        Element root = root();
        // getElementsByTagName searches only descendants, so the root is tested on its own; asking
        // for the root's own name returns the root.
        if (root.getTagName().equals(element)) {
            return root;
        }
        NodeList found = root.getElementsByTagName(element);
        if (found.getLength() == 0) {
            throw new DskppException(2, "DSKPP message has no element " + element);
        }
        return (Element) found.item(0);
    }

    private static String toXml(Element element) throws DskppException {
        try {
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            // Leaves only the element's markup, with no XML declaration in front of it.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter out = new StringWriter();
            transformer.transform(new DOMSource(element), new StreamResult(out));
            return out.toString();
        } catch (Exception e) {
            throw new DskppException(2, "Cannot write DSKPP element " + element.getTagName() + ": " + e.getMessage());
        }
    }
}
