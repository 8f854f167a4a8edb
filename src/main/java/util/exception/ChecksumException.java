/*
 * Checked exception that declares no fields or constructors of its own.
 */
package util.exception;

public class ChecksumException extends Exception {
}
