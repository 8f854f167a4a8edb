package com.welrotec.idp.mobile.otp.dsformatting;

import java.util.EnumSet;
import java.util.List;

/**
 * A dynamic signature template: the primitives whose values are signed, and the domains it may sign for.
 */
public interface Template {

    /** The domains a signature is made for. */
    enum DomainType {
        LOGIN,
        BUY,
        SIGN,
        CONNECTED,
        SWYS
    }

    int getId();

    String getDescription();

    List<Primitive> getPrimitives();

    EnumSet<DomainType> getDomains();

    /** @return new, empty transaction data of this template. */
    DsTransactionData createTransactionData();
}
