package standin.p2p;

/**
 * Stand-in for the bank's P2P server: NOTICE_FLAG. isImportantNotice is "Y" while a notice in force
 * started after the signed-in user last listed the notices, else "N".
 */
final class NoticeFlag implements Endpoint {

    @Override
    public Reply handle(Exchange exchange) {
        Customer customer = exchange.signedInCustomer();
        if (customer == null) {
            return Reply.error(Reply.BAD_MESSAGE);
        }
        boolean unread = false;
        for (Notice notice : NoticeList.inForce(exchange.bank)) {
            unread |= customer.noticesListed == null || notice.start.after(customer.noticesListed);
        }
        return Reply.ok().put("isImportantNotice", unread ? "Y" : "N");
    }
}
