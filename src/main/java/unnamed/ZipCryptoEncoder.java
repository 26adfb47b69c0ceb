/*
 * Holds a three-int key state: setPassword seeds it from a password, updateKeys advances it by one
 * byte, and nextKeyByte derives a byte from it, all using a CRC table built once at class load.
 */
package unnamed;

public class ZipCryptoEncoder {

    public final int[] keys;

    public ZipCryptoEncoder() {
        keys = new int[3];
    }

    public static final int[] crcTable;

    static {
        int crc, polynomial = 0xedb88320;
        crcTable = new int[256];
        // Each entry is the result of eight shift-and-xor rounds on its index.
        for (int i = 0; i < 256; i++) {
            crc = i;
            for (int j = 8; j > 0; j--)
                if ((crc & 1) == 1) crc = (crc >>> 1) ^ polynomial;
                else crc >>>= 1;
            crcTable[i] = crc;
        }
    }

    /**
     * keys is reset to fixed starting values first, so a second call reseeds the state instead of
     * extending it.
     */
    public void setPassword(char[] password, boolean allowHighCharCodes) {
        keys[0] = 0x12345678;
        keys[1] = 0x23456789;
        keys[2] = 0x34567890;
        byte[] passwordBytes = net.lingala.zip4j.util.Zip4jUtil.convertCharArrayToByteArray(password, allowHighCharCodes);
        for (byte b : passwordBytes) {
            updateKeys((byte) (b & 0xff));
        }
    }

    public void updateKeys(final byte charAt) {
        keys[0] = crc32Step(keys[0], charAt);
        keys[1] += keys[0] & 0xff;
        keys[1] = keys[1] * 134775813 + 1;
        keys[2] = crc32Step(keys[2], (byte) (keys[1] >> 24));
    }

    public final int crc32Step(final int crc, final byte charAt) {
        // The & 0xff drops the sign extension of a negative byte, keeping the index in 0..255.
        return (crc >>> 8) ^ crcTable[(crc ^ charAt) & 0xff];
    }

    public byte nextKeyByte() {
        final int t = keys[2] | 2;
        // Setting bit 1 keeps t nonzero; for keys[2] = 0, t = 2, 2 * 3 = 6, and 6 >>> 8 gives 0.
        return (byte) ((t * (t ^ 1)) >>> 8);
    }
}
