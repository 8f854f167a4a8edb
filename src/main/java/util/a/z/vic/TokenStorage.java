/*
 * Combines token reading and writing into one storage contract.
 */
package util.a.z.vic;

import util.credential.TokenReader;
import util.credential.TokenWriter;

public interface TokenStorage extends TokenReader, TokenWriter {
}
