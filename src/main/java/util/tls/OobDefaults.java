package util.tls;

import java.util.Collections;
import java.util.List;

/**
 * Defaults of the OOB client's connections.
 */
public class OobDefaults {

    /**
     * The hosts given to the OOB client's configuration: none, so the server URL that the app
     * configures alone says where the client connects.
     */
    public static final List<String> ALLOWED_HOSTS = Collections.emptyList();
}
