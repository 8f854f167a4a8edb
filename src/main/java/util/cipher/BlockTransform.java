/*
 * Contract for turning an IV and key, over a number of rounds, into bytes.
 */
package util.cipher;

import util.provisioning.dskpp.error.DskppException;

interface BlockTransform {


    public byte[] apply(byte[] iv, byte[] key, int rounds) throws DskppException;
}
