/*
 * Reads and writes the fixed frame header: parseLength decodes and bounds-checks the length of a
 * header inside a buffer, and writeTo lays all fields out from index 0.
 */
package est.connection.data;

/**
 * The 7-byte frame header: version, type, flags, then the payload length as a big-endian int.
 */
public class PacketHeader {
    public static final int SIZE = 7;
    /** The reader's buffer holds at most 100000 bytes, header included. */
    static final int MAX_LENGTH = 100000 - SIZE;

    public byte version;
    public byte type;
    public byte flags;
    public int length;

    public PacketHeader(byte version, byte type, byte flags, int length) {
        this.version = version;
        this.type = type;
        this.flags = flags;
        this.length = length;
    }

    /**
     * The payload length of the header at off, or -1 when it cannot be a frame.
     */
    public static int parseLength(byte[] buf, int off) {
        // Bytes 3 to 6 are joined high byte first, so 0, 0, 1, 0 gives 256; a set top bit makes
        // the int negative, which returns -1.
        int length = ((buf[off + 3] & 0xff) << 24) | ((buf[off + 4] & 0xff) << 16)
                | ((buf[off + 5] & 0xff) << 8) | (buf[off + 6] & 0xff);
        return length < 0 || length > MAX_LENGTH ? -1 : length;
    }

    public void writeTo(byte[] buf) {
        // Always writes at index 0, so buf needs at least SIZE bytes.
        buf[0] = version;
        buf[1] = type;
        buf[2] = flags;
        buf[3] = (byte) (length >>> 24);
        buf[4] = (byte) (length >>> 16);
        buf[5] = (byte) (length >>> 8);
        buf[6] = (byte) length;
    }
}
