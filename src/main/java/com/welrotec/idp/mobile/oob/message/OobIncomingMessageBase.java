package com.welrotec.idp.mobile.oob.message;

import util.oob.message.ChannelIo;

/**
 * Common base class for {@link com.welrotec.idp.mobile.oob.message.OobIncomingMessage} objects.
 */
public abstract class OobIncomingMessageBase extends ChannelIo implements OobIncomingMessage
{
}
