package standin.p2p;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Stand-in for the bank's P2P server: BANK_LIST. The banks a signed-in user can send money to an
 * own account at, with their names in English, Traditional and Simplified Chinese.
 */
final class BankList implements Endpoint {

    @Override
    public Reply handle(Exchange exchange) {
        if (exchange.signedInCustomer() == null) {
            return Reply.error(Reply.BAD_MESSAGE);
        }
        JsonArray list = new JsonArray();
        for (String[] bank : exchange.bank.banks) {
            JsonObject item = new JsonObject();
            item.addProperty("bankCode", bank[0]);
            item.addProperty("bankNameEn", bank[1]);
            item.addProperty("bankNameZhTw", bank[2]);
            item.addProperty("bankNameZhCn", bank[3]);
            list.add(item);
        }
        return Reply.ok().put("bankList", list);
    }
}
