/*
 * Keeps a static list of authentication modes, seeded with the fingerprint mode when the class
 * loads. register skips any mode whose id is already listed, so the first mode with a given id
 * wins. getModes hands out a new list on each call.
 */
package util.auth.modes;

import java.util.ArrayList;
import java.util.List;
import util.bio.store.FingerprintAuthModeImpl;

public class ModeRegistry {

    private static List<ModeDescriptor> modes = new ArrayList<ModeDescriptor>();

    static {
        register(new FingerprintAuthModeImpl());
    }

    /** Adds the mode unless a mode with the same id is already registered. */
    public static void register(ModeDescriptor mode) {
        boolean present = false;
        for (ModeDescriptor existing : modes) {
            if (existing.getId() == mode.getId()) {
                present = true;
                break;
            }
        }
        if (!present) {
            modes.add(mode);
        }
    }

    public static List<ModeDescriptor> getModes() {
        // Adding to or removing from the returned list leaves the registry unchanged, but the
        // elements are the same mode objects.
        ArrayList<ModeDescriptor> copy = new ArrayList<ModeDescriptor>();
        for (ModeDescriptor existing : modes) {
            copy.add(existing);
        }
        return copy;
    }
}
