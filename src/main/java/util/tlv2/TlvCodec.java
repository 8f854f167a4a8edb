package util.tlv2;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import util.hex.Hex;

/**
 * Converts back and forth between tlv wire format byte arrays and parsed tlv
 * vectors.
 */
public final class TlvCodec {

    
    /**
     * concat tlv values into a byte array, taking each value from the table by tag or else from the tlv itself
     */
    public static byte[] encodeTlvs(Vector tlvInfoVector, Hashtable tlvDataTable) {

        String dataString = "";
        StringBuffer dataStringBuff = new StringBuffer();

        byte[] tlvDataBytes;

        Enumeration e = tlvInfoVector.elements();
        while (e.hasMoreElements())
        {
            Tlv tlv = (Tlv) e.nextElement();

            tlvDataBytes = (byte[]) tlvDataTable.get(tlv.getTag());
            if (tlvDataBytes == null)
            {
                // fall back to the value held by the tlv
                tlvDataBytes = tlv.getValue();
            }

            if (tlvDataBytes.length != tlv.getLength())
            {
                throw new IllegalArgumentException("Invalid TLV tag length for tag:"
                        + Integer.toHexString(tlv.getTag()));
            }
            dataStringBuff.append(Hex.toHexString(tlvDataBytes));
            dataString = dataStringBuff.toString();
        }


        return Hex.fromHex(dataString);


    }

    /**
     * Parse one TLV from the start of the hex string and add it to the
     * Vector. The TLV data is optionally read and added to the TLV Object.
     *
     * @param tlvInfoVector
     * @param tlvInfo
     * @param includeData
     * @return the rest of the hex string
     */
    private static String parseOne(Vector tlvInfoVector, String tlvInfo, boolean includeData) {
        int size = 4;
        String tlvData = tlvInfo;
        String tagByteLenStr = tlvData.substring(0, size);
        int tagByteLen = Integer.parseInt(tagByteLenStr, 16);

        int tagLen = (tagByteLen & 0x1F00) >> 8;
        //if the tag bytes do not indicate a 2 byte tag, then the tag is
        //only 2 hex characters long
        if (tagLen != 0x1F) {
            size = 2;
        }

        tagByteLenStr = tlvData.substring(0, size);
        int tag = Integer.parseInt(tagByteLenStr, 16);
        tlvData = tlvData.substring(size);

        int length = Integer.parseInt(tlvData.substring(0, 2), 16);
        tlvData = tlvData.substring(2);
        if ((length & 0x80) != 0) {
            int lenlen = (length & 0x7f) * 2;
            length = Integer.parseInt(tlvData.substring(0, lenlen), 16);
            tlvData = tlvData.substring(lenlen);
        }

        byte[] val = null;
        if (includeData) {
            val = Hex.fromHex(tlvData.substring(0, length * 2));
            tlvData = tlvData.substring(2 * length);
        }

        Tlv tlv = new Tlv(tag, length, val);
        tlvInfoVector.addElement(tlv);
        return tlvData;
    }

    public static Vector parseTlvs(byte[] rawASN1, boolean includeData) {

        Vector tlvInfoVector = new Vector();
        String tlvData = Hex.toHexString(rawASN1);

        // Loop on all tags
        while (tlvData.length() > 0) {
            tlvData = parseOne(tlvInfoVector, tlvData, includeData);
        }
        return tlvInfoVector;
    }

    public static class Tlv {

        private int tag;
        private int length;
        private byte[] value;

        Tlv(int tag, int length, byte[] value) {
            this.tag = tag;
            this.length = length;
            this.value = value;
        }

        public byte[] getValue() {
            return value;
        }

        public int getTag() {
            return tag;
        }

        public int getLength() {
            return length;
        }
    }
}
