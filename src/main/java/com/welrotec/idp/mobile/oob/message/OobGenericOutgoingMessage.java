package com.welrotec.idp.mobile.oob.message;

import com.welrotec.idp.mobile.core.util.SecureByteArray;

/**
 * An outgoing message of the caller's own type whose content is sent as it is.
 */
public interface OobGenericOutgoingMessage extends OobOutgoingMessage {

    SecureByteArray getContent();
}
