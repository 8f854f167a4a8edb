package util.tls;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

/**
 * Defaults of the OOB client's connections. An instance is the socket factory of the SDK's HTTPS
 * connections: it hands each call to the factory that the connection's TLS settings chose (the
 * platform's, or one that trusts the pinned certificates).
 */
public class OobDefaults extends SSLSocketFactory {

    /**
     * The hosts given to the OOB client's configuration: none, so the server URL that the app
     * configures alone says where the client connects.
     */
    public static final List<String> ALLOWED_HOSTS = Collections.emptyList();

    private final SSLSocketFactory delegate;

    /**
     * @param delegate the factory that makes the sockets
     */
    public OobDefaults(SSLSocketFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return delegate.createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return delegate.createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return delegate.createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
            throws IOException {
        return delegate.createSocket(address, port, localAddress, localPort);
    }
}
