/*
 * Sets up the client from a ClientConfig and then hands out its registration, session and profile
 * handlers, all taken from one HandlerFactory. The constructor points the temp directory at the
 * app's private "files" directory and configures crypto storage before the HandlerFactory is
 * created. Each getter fails with ClientException once destroy has been called, and destroy also
 * shuts the HandlerFactory down.
 */
package util.client;

import android.content.Context;

import util.config2.ClientConfig;
import util.crypto.api.CryptoConfig;
import util.crypto.api.CryptoException;
import util.sdk.core.session.HandlerFactory;

/**
 * Hands out the client's API handlers for a ClientConfig until it is destroyed.
 */
public class ClientFactory {

    private HandlerFactory handle;

    private ClientConfig config;


    private boolean destroyed = false;

    public ClientFactory(final ClientConfig config) throws ClientException {

        init(config);
    }

    private void init(final ClientConfig config) throws ClientException {

        if (config == null) {
            throw new IllegalArgumentException("Either one of your parameters are null or empty.");
        }

        // This is a process-wide system property, so everything in the process that reads
        // java.io.tmpdir afterwards uses this directory.
        System.setProperty("java.io.tmpdir", config.getContext().getDir("files", Context.MODE_PRIVATE).getPath());

        try {
            CryptoConfig.configure(config.getContext());

        } catch (CryptoException e) {
            throw new ClientException("Cannot initialize secure storage");
        }

        // The fields are assigned only after crypto setup succeeds, so a constructor that throws
        // never yields a usable factory.
        this.config = config;

        this.handle = new HandlerFactory(config);

    }

    /**
     * Synchronized on the factory; the nested synchronized call reenters the same monitor, since
     * Java locks are reentrant.
     */
    public synchronized StoreApi getClient() throws ClientException {
        return getClientLocked();
    }

    private synchronized StoreApi getClientLocked() throws ClientException {

        checkNotDestroyed();
        return handle.getRegistrationHandler();

    }

    public ClientApi getSessionHandler() throws ClientException {
        return getSessionHandlerLocked();
    }

    private ClientApi getSessionHandlerLocked() throws ClientException {

        checkNotDestroyed();
        return handle.getSessionHandler();
    }


    /**
     * Returns a SessionApi, taken from the handler factory's channel handler.
     */
    public SessionApi getStorageHandler() throws ClientException {
        return getStorageHandlerLocked();
    }

    private SessionApi getStorageHandlerLocked() throws ClientException {

        checkNotDestroyed();
        return handle.getChannelHandler();
    }

    public void destroy() {

        // The flag is set before shutdown, so later getter calls fail even if shutdown throws.
        this.destroyed = true;

        this.handle.shutdown();
    }

    private void checkNotDestroyed() throws ClientException {
        if (this.destroyed) throw new ClientException("IPMSClientFactory is already been destroyed!");

    }

}
