package standin.p2p;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Stand-in for the bank's P2P server: PAYLIST_GET. The signed-in user's pay list (friends) by
 * mobile number, the friend added last first (the order of the app's Recent tab). "T" in
 * isReceiveImm marks a friend who is a registered P2P user, who can receive money; a payment to a
 * friend must carry a sender code ("1" in isSenderCodeMandatory) unless Bank.waiveSenderCode let
 * payments to that user go without one ("0").
 */
final class PayListGet implements Endpoint {

    @Override
    public Reply handle(Exchange exchange) {
        Customer user = exchange.signedInCustomer();
        if (user == null) {
            return Reply.error(Reply.BAD_MESSAGE);
        }
        return Reply.ok().put("payList", payList(exchange.bank, user));
    }

    /** The user's friends as payList answers them; PAYLIST_UPDATE answers the same list. */
    static JsonArray payList(Bank bank, Customer user) {
        JsonArray list = new JsonArray();
        for (int i = user.friends.size() - 1; i >= 0; i--) {
            String mobileNo = user.friends.get(i);
            JsonObject item = new JsonObject();
            item.addProperty("phoneNo", mobileNo);
            Customer friend = bank.customerByMobile(mobileNo);
            item.addProperty("isReceiveImm", friend != null ? "T" : "F");
            item.addProperty("isSenderCodeMandatory", friend != null && friend.senderCodeOptional ? "0" : "1");
            list.add(item);
        }
        return list;
    }
}
