package com.welrotec.idp.mobile.otp.dsformatting;

/**
 * One field of a dynamic signature template: its tag in the signed data, its name and its kind.
 */
public interface Primitive {

    /** The kinds of primitive a template configuration names. */
    enum PrimitiveType {
        /** Free text (ISO-8859-15). */
        E0,
        /** Hidden binary text. */
        E1,
        /** Grouped input dialog. */
        IDG,
        /** Information message dialog. */
        IMD,
        /** Input dialog. */
        ID,
        /** Numeric input dialog. */
        NID,
        /** Decimal input dialog. */
        DID,
        /** Message dialog. */
        MD,
        /** Selection dialog. */
        SD
    }

    /** @return the tag of the field in the signed data. */
    int getTag();

    /** @return the name the template configuration gives the field. */
    String getName();

    /** @return a readable description. */
    String getDescription();

    /** @return the kind of primitive. */
    PrimitiveType getType();
}
