package com.welrotec.idp.mobile.oob.message;

/**
 * A file attached to a user-to-provider message, made by
 * {@link OobMessageManager#createUserMessageAttachment}.
 */
public interface OobUserMessageAttachment {
}
