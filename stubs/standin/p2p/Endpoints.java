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
        table.put("PIN_SMS_REQUEST", new PinSmsRequest());
        table.put("PIN_SMS_RESEND", new PinSmsResend());
        table.put("PIN_SMS_VERIFY", new PinSmsVerify());
        table.put("SMS_RESEND", new SmsResend());
        table.put("RESET_PIN_SMS_VERIFY", new ResetPinSmsVerify());
        table.put("SET_LANGUAGE", new SetLanguage());
        table.put("PAYLIST_GET", new PayListGet());
        table.put("PAYLIST_UPDATE", new PayListUpdate());
        table.put("UNCOLLECT_INQUIRY", new UncollectInquiry());
        table.put("ACC_AUTH", new AccAuth());
        table.put("ACC_UPDATE", new AccUpdate());
        table.put("REG_AUTH", new RegAuth());
        table.put("REG_SELECT_ACC", new RegSelectAcc());
        table.put("REG_SMS_VERIFY", new RegSmsVerify());
        table.put("REG2FA_AUTH", new Reg2FaAuth());
        table.put("REG2FA_SMS_VERIFY", new Reg2FaSmsVerify());
        table.put("REG2FA_SELECT_ACC", new Reg2FaSelectAcc());
        table.put("REREG_AUTH", new ReRegAuth());
        table.put("REREG_SMS_VERIFY", new ReRegSmsVerify(Registration.RE_REG));
        table.put("REREG2FA_AUTH", new ReReg2FaAuth());
        table.put("REREG2FA_SMS_VERIFY", new ReRegSmsVerify(Registration.RE_REG_2FA));
        table.put("BANK_LIST", new BankList());
        table.put("PAY_PRECHECK", new PayPrecheck());
        table.put("TXN_HISTORY", new TxnHistory());
        table.put("NOTICE_FLAG", new NoticeFlag());
        table.put("NOTICE_LIST", new NoticeList());
        table.put("PUSH_REGISTER", new PushRegister());
    }
}
