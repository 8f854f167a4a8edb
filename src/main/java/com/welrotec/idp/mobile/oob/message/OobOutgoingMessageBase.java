package com.welrotec.idp.mobile.oob.message;

import util.oob.message.ResponseBase;

/**
 * Common base class for {@link OobOutgoingMessage} objects.
 */
public abstract class OobOutgoingMessageBase extends ResponseBase implements OobOutgoingMessage
{
}
