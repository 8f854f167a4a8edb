package standin.p2p;

import java.security.SecureRandom;

/**
 * Stand-in for the bank's P2P server: SESSION_BUILD. The request came with a new AES key wrapped
 * under one of the server's keys; the server opens a session under that key and answers its sid.
 */
final class SessionBuild implements Endpoint {

    private final SecureRandom random = new SecureRandom();

    @Override
    public Reply handle(Exchange exchange) {
        if (exchange.session != null || exchange.text("appVersion") == null || exchange.text("osType") == null) {
            return Reply.error(Reply.BAD_MESSAGE);
        }
        byte[] id = new byte[16];
        random.nextBytes(id);
        Session session = new Session(Wire.bytesToHex(id), exchange.key);
        session.appVersion = exchange.text("appVersion");
        String p2pId = exchange.text("p2pid");
        if (p2pId != null && exchange.bank.customers.containsKey(p2pId)) {
            session.p2pId = p2pId;
        }
        exchange.bank.sessions.put(session.sid, session);
        return Reply.ok().put("sid", session.sid);
    }
}
