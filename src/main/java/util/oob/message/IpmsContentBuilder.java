/*
 * Lets an outgoing message turn itself into the Attachment that gets sent.
 */
package util.oob.message;

import com.welrotec.idp.mobile.oob.OobException;

import java.io.UnsupportedEncodingException;

import util.model.Attachment;

public interface IpmsContentBuilder {

    Attachment buildIpmsContent() throws UnsupportedEncodingException, OobException;

}
