/*
 * Wraps OOB failures as an OobException that always carries code 5019, with or without an
 * underlying cause.
 */
package util.oob;

import com.welrotec.idp.mobile.oob.OobException;

public class OobFailureException extends OobException
{
    public OobFailureException(String message)
    {
        super(5019, message);
    }

    public OobFailureException(Throwable cause, String message)
    {
        super(5019, cause, message);
    }
}
