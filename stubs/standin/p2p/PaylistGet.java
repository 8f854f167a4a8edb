package standin.p2p;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Stand-in for the bank's P2P server: PAYLIST_GET. The signed-in user's friends by mobile number;
 * isReceiveImm is "T" for a friend who is a user of the service, else "F".
 */
final class PaylistGet implements Endpoint {

    @Override
    public Reply handle(Exchange exchange) {
        Customer customer = exchange.signedInCustomer();
        if (customer == null) {
            return Reply.error(Reply.BAD_MESSAGE);
        }
        JsonArray list = new JsonArray();
        for (String mobileNo : customer.payList) {
            JsonObject item = new JsonObject();
            item.addProperty("phoneNo", mobileNo);
            item.addProperty("isReceiveImm", isUser(exchange.bank, mobileNo) ? "T" : "F");
            list.add(item);
        }
        return Reply.ok().put("payList", list);
    }

    private static boolean isUser(Bank bank, String mobileNo) {
        for (Customer user : bank.customers.values()) {
            if (mobileNo.equals(user.mobileNo)) {
                return true;
            }
        }
        return false;
    }
}
