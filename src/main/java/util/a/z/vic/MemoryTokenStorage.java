/*
 * Keeps token parameters in a HashMap, one byte array per TokenParameter, cloning on put2 and on
 * read so callers never share a buffer with the map. A second put2 for the same parameter replaces
 * the first. Exception messages come from decodeString, which runs int data through BlockCipher
 * with decodeTable.
 */
package util.a.z.vic;

import util.sdk.internal.cipher.BlockCipher;
import util.credential.TokenParameter;

import java.util.HashMap;
import java.util.Map;

public class MemoryTokenStorage implements TokenStorage {

   private static int[] decodeTable;

   static {
      decodeTable = new int[]{};
   }

   private Map<TokenParameter, byte[]> valuesByAttribute;
   /**
    * Each int yields two chars, high 16 bits then low 16 bits, and each pair of ints forms a
    * four-char block that BlockCipher.process transforms in place with a copy of decodeTable. For
    * example, four ints give two blocks and eight chars, and the string keeps the first
    * countOfChars of them. data needs an even length, since every step reads data[dataBlocks + 1].
    */
   private static String decodeString(int[] data, int countOfChars) {
      char[] buffer = new char[4];
      char[] result = new char[data.length << 1];
      int[] table = decodeTable.clone();
      int dataBlocks = 0;
      int state = 0;
      // Loop is controlled by finite states
      for (;;) {
         boolean finished;
         switch (state) {
            case 0:
               finished = dataBlocks >= data.length;
               break;
            case 20:
               return new String(result, 0, countOfChars);
            default:
               finished = true;
         }
         if (finished) {
            state = 20;
         } else {
            buffer[0] = (char) (data[dataBlocks] >>> 16);
            buffer[1] = (char) data[dataBlocks];
            buffer[2] = (char) (data[dataBlocks + 1] >>> 16);
            buffer[3] = (char) data[dataBlocks + 1];
            BlockCipher.process(buffer, table, false);
            result[dataBlocks << 1] = buffer[0];
            result[(dataBlocks << 1) + 1] = buffer[1];
            result[(dataBlocks << 1) + 2] = buffer[2];
            result[(dataBlocks << 1) + 3] = buffer[3];

            dataBlocks += 2;
         }
      }
   }

   public MemoryTokenStorage() {
      valuesByAttribute = new HashMap<>();
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public void put2(TokenParameter name, byte[] value) {
      if (value == null) throw new IllegalArgumentException(decodeString(new int[]{1898434588, -930892114, -1097859082, 226224588}, 29).intern()); //$NON-NLS-1$
      valuesByAttribute.put(name, value.clone());
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public byte[] read(TokenParameter name) {
      // A parameter never stored throws IllegalStateException rather than returning null.
      byte[] value = valuesByAttribute.get(name);
      if (value != null) {
         return value.clone();
      }
      throw new IllegalStateException(decodeString(new int[]{1711253798, 1710173754, 634334045, -1954354121}, 22).intern()); //$NON-NLS-1$
   }

}
