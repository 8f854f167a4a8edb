/*
 * Reports both feature checks as off: isEnabled and isLocked always return false.
 */
package util.bio.store;

public class FeatureFlags {
    public boolean isEnabled() {
		return false;
	}
    public boolean isLocked() {
    	return false;
    }
}
