package util.tls;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The custom HTTP headers that a provisioning request may not carry: the headers that the connection sets itself,
 * and line breaks, which would start another header.
 */
public final class ParameterRules {

    private static final Set<String> FORBIDDEN_KEYS = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
            "Host", "Content-Type", "Content-Length", "Connection", "Transfer-Encoding", "Accept-Encoding")));

    private static final List<String> FORBIDDEN_FRAGMENTS = Collections.unmodifiableList(Arrays.asList("\r", "\n"));

    private ParameterRules() {
    }

    /** @return the header names that a custom header may not have. */
    public static Set<String> getForbiddenKeys() {
        return FORBIDDEN_KEYS;
    }

    /** @return the texts that neither a custom header's name nor its value may hold. */
    public static List<String> getForbiddenFragments() {
        return FORBIDDEN_FRAGMENTS;
    }
}
