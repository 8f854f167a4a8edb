package util.sdk.core.config2.registration;

/**
 * How a registration with the OOB server is proved.
 */
public enum RegistrationType {
    /** A one-time registration code issued by the provider. */
    REG_CODE
}
