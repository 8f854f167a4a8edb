/*
 * Wraps Tools.getUtc, so callers read the current UTC value through an instance.
 */
package util.checks;

import com.welrotec.idp.mobile.core.util.Tools;

public class UtcClock {

    public long currentUtc() {
        return Tools.getUtc();
    }
}
