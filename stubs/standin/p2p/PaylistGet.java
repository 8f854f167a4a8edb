package standin.p2p;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Stand-in for the bank's P2P server: PAYLIST_GET. The signed-in user's pay list (friends) by
 * mobile number; "T" in isReceiveImm marks a friend who is a registered P2P user. A payment to a
 * friend must carry a sender code here ("1" in isSenderCodeMandatory).
 */
final class PaylistGet implements Endpoint {

    @Override
    public Reply handle(Exchange exchange) {
        Customer user = exchange.signedInCustomer();
        if (user == null) {
            return Reply.error(Reply.BAD_MESSAGE);
        }
        JsonArray list = new JsonArray();
        for (String mobileNo : user.friends) {
            JsonObject item = new JsonObject();
            item.addProperty("phoneNo", mobileNo);
            item.addProperty("isReceiveImm", exchange.bank.customerByMobile(mobileNo) != null ? "T" : "F");
            item.addProperty("isSenderCodeMandatory", "1");
            list.add(item);
        }
        return Reply.ok().put("payList", list);
    }
}
