package standin.p2p;

/**
 * Stand-in for the bank's P2P server: the work of one API name. Endpoints.register lists them.
 */
interface Endpoint {
    Reply handle(Exchange exchange);
}
