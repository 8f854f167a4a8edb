package standin.p2p;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Date;

/**
 * Stand-in for the bank's P2P server: MAINTENANCE_GET. Windows still to come are announced in
 * preMainList; a window that is running is listed in mainList.
 */
final class MaintenanceGet implements Endpoint {

    @Override
    public Reply handle(Exchange exchange) {
        if (exchange.session == null) {
            return Reply.error(Reply.BAD_MESSAGE);
        }
        Date now = exchange.bank.now();
        JsonArray announced = new JsonArray();
        JsonArray current = new JsonArray();
        for (Maintenance window : exchange.bank.maintenance) {
            if (now.before(window.start)) {
                announced.add(toJson(window));
            } else if (now.before(window.end)) {
                current.add(toJson(window));
            }
        }
        return Reply.ok().put("preMainList", announced).put("mainList", current);
    }

    private static JsonObject toJson(Maintenance window) {
        JsonObject item = new JsonObject();
        item.addProperty("topicEn", window.topic[0]);
        item.addProperty("topicZhTw", window.topic[1]);
        item.addProperty("topicZhCn", window.topic[2]);
        item.addProperty("contentEn", window.content[0]);
        item.addProperty("contentZhTw", window.content[1]);
        item.addProperty("contentZhCn", window.content[2]);
        item.addProperty("startDate", Bank.format(window.start));
        item.addProperty("endDate", Bank.format(window.end));
        item.addProperty("csNum", window.csNum);
        return item;
    }
}
