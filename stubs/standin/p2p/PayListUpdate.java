package standin.p2p;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the bank's P2P server: PAYLIST_UPDATE. Adds ("A") the mobile numbers of payList to
 * the signed-in user's friends; a number already on the list is not added twice. The answer is the
 * new pay list, as PAYLIST_GET gives it. (Removing, "D", comes only from the friend list that no user
 * can open, see the README: it has no branch here.)
 */
final class PayListUpdate implements Endpoint {

    static final String ADD = "A";

    @Override
    public Reply handle(Exchange exchange) {
        Customer user = exchange.signedInCustomer();
        String action = exchange.text("action");
        JsonElement payList = exchange.request.get("payList");
        if (user == null || !ADD.equals(action) || payList == null
                || !payList.isJsonArray()) {
            return Reply.error(Reply.BAD_MESSAGE);
        }
        List<String> numbers = new ArrayList<String>();
        for (JsonElement item : payList.getAsJsonArray()) {
            JsonElement phoneNo = item.isJsonObject() ? ((JsonObject) item).get("phoneNo") : null;
            if (phoneNo == null || phoneNo.isJsonNull()) {
                return Reply.error(Reply.BAD_MESSAGE);
            }
            numbers.add(phoneNo.getAsString());
        }
        for (String mobileNo : numbers) {
            if (!user.friends.contains(mobileNo)) {
                user.friends.add(mobileNo);
            }
        }
        return Reply.ok().put("payList", PayListGet.payList(exchange.bank, user));
    }
}
