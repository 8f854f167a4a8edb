package standin.p2p;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the bank's P2P server: SET_LANGUAGE. The signed-in user chooses the language of
 * the server's messages.
 */
final class SetLanguage implements Endpoint {

    private static final List<String> LANGUAGES = Arrays.asList("en_us", "zh_tw", "zh_cn");

    @Override
    public Reply handle(Exchange exchange) {
        Customer customer = exchange.signedInCustomer();
        String language = exchange.text("userLang");
        if (customer == null || !LANGUAGES.contains(language)) {
            return Reply.error(Reply.BAD_MESSAGE);
        }
        customer.language = language;
        return Reply.ok();
    }
}
