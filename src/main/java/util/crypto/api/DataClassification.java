package util.crypto.api;

/**
 * The class of data a crypto engine holds. Each class of an account has its own store.
 */
public enum DataClassification {
    STANDARD,
    CONFIDENTIAL,
    SECRET
}
