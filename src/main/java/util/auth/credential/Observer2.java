/*
 * Declares an interface with no members, so implementing it requires nothing.
 */
package util.auth.credential;

public interface Observer2 {


}
