/*
 * Marker interface: a KeyStorage that declares no extra methods.
 */
package util.store;

public interface SecureKeyStore extends KeyStorage { }
