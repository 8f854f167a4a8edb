package standin.p2p;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the bank's P2P server: NOTICE_LIST. The notices in force, newest first, a page of
 * PAGE_SIZE at a time; pageNum counts from 1 and a page past the last is empty. Listing the first
 * page counts as the user having seen the notices (NOTICE_FLAG).
 */
final class NoticeList implements Endpoint {

    static final int PAGE_SIZE = 10;

    @Override
    public Reply handle(Exchange exchange) {
        Customer customer = exchange.signedInCustomer();
        int page;
        try {
            page = Integer.parseInt(exchange.text("pageNum"));
        } catch (NumberFormatException e) {
            page = 0;
        }
        if (customer == null || page < 1) {
            return Reply.error(Reply.BAD_MESSAGE);
        }
        List<Notice> notices = inForce(exchange.bank);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(notices.size(), page * PAGE_SIZE); i++) {
            JsonObject item = new JsonObject();
            item.addProperty("topic", notices.get(i).topic);
            item.addProperty("content", notices.get(i).content);
            item.addProperty("startDate", Bank.format(notices.get(i).start));
            list.add(item);
        }
        if (page == 1) {
            customer.noticesListed = exchange.bank.now();
        }
        return Reply.ok().put("noticeList", list);
    }

    /** The notices that have started, newest first. */
    static List<Notice> inForce(Bank bank) {
        Date now = bank.now();
        List<Notice> notices = new ArrayList<Notice>();
        for (Notice notice : bank.notices) {
            if (!notice.start.after(now)) {
                notices.add(notice);
            }
        }
        Collections.sort(notices, new Comparator<Notice>() {
            @Override
            public int compare(Notice a, Notice b) {
                return b.start.compareTo(a.start);
            }
        });
        return notices;
    }
}
