/*
 * Response to an OOB message request that adds a pending-message flag to OobErrorResponse. Each
 * constructor passes its input to the matching superclass constructor, and all but the
 * exception-only one then set the flag from the envelope.
 */
package util.oob;

import com.welrotec.idp.mobile.oob.OobException;
import com.welrotec.idp.mobile.oob.OobMessageResponse;

import util.model.Messages;

public class OobResponse2 extends OobErrorResponse implements OobMessageResponse
{
    private boolean messagePending = false;

    public OobResponse2(OobException ex)
    {
        super(ex);
    }

    public OobResponse2(Messages.Record rec)
    {
        super(rec);
        updatePendingFlag(rec);
    }

    public OobResponse2(Messages.Envelope env, OobException ex, String serializedData)
    {
        super(env, ex, serializedData);
        updatePendingFlag(env);
    }

    public OobResponse2(Messages.Meta meta)
    {
        super(meta);
        updatePendingFlag(meta);
    }

    /**
     * The checks run in order and later matches overwrite earlier ones, so an object that is both
     * a Meta and a Record takes the Record's secure field; a null envelope or one of none of the
     * three types leaves the flag false.
     */
    private void updatePendingFlag(Messages.Envelope env)
    {
        if (env != null)
        {
            if (env instanceof Messages.Payload)
                messagePending = ((Messages.Payload)env).compressed;
            if (env instanceof Messages.Meta)
                messagePending = ((Messages.Meta)env).cacheable;
            if (env instanceof Messages.Record)
                messagePending = ((Messages.Record)env).secure;
        }
    }

    @Override
    public boolean isMessagePending()
    {
        return messagePending;
    }

}
