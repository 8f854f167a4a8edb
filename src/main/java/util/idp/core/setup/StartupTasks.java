package util.idp.core.setup;

/**
 * The start-up work that {@code MobileIdpCore.initialize} runs once the core is configured. No part
 * of the SDK registers start-up work, so {@link #execute()} has nothing to run.
 */
public final class StartupTasks {

    private static boolean enabled;

    private StartupTasks() {
    }

    /**
     * Allows or forbids the start-up work.
     */
    public static synchronized void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * Runs the start-up work, if it is allowed; there is none registered.
     */
    public static synchronized void execute() {
        if (!enabled) {
            return;
        }
    }
}
