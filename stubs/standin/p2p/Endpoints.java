package standin.p2p;

import java.util.Map;

/**
 * Stand-in for the bank's P2P server: the table of the API names it serves. Each endpoint is its
 * own class; one line here registers it.
 */
final class Endpoints {

    private Endpoints() {
    }

    static void register(Map<String, Endpoint> table) {
        table.put("SESSION_BUILD", new SessionBuild());
        table.put("MAINTENANCE_GET", new MaintenanceGet());
        table.put("CHECK_OPERATION", new CheckOperation());
        table.put("TNC_ACCEPT", new TncAccept());
        table.put("PAYLIST_GET", new PaylistGet());
        table.put("NOTICE_FLAG", new NoticeFlag());
        table.put("NOTICE_LIST", new NoticeList());
    }
}
