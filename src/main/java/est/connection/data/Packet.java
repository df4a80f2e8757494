/*
 * Builds frames from header fields and a payload, and cuts a frame out of a read buffer after
 * checking its header length.
 */
package est.connection.data;

/**
 * One frame: its header and its payload (null when the frame has none).
 */
public class Packet {
    public PacketHeader header;
    public byte[] payload;

    public Packet(byte version, byte type, byte flags, byte[] payload) {
        // The header length always follows the payload, so a null payload gives length 0.
        this.header = new PacketHeader(version, type, flags, payload == null ? 0 : payload.length);
        this.payload = payload;
    }

    /**
     * A frame of the given payload length, zero-filled; length 0 has no payload.
     */
    public Packet(byte version, byte type, byte flags, int length) {
        this(version, type, flags, length == 0 ? null : new byte[length]);
    }

    /**
     * The whole frame at off, or null when its header is invalid.
     */
    public static Packet parse(byte[] buf, int off) {
        // buf must hold the 7 header bytes at off and, after them, length payload bytes; a length
        // of 0 leaves the payload null.
        int length = PacketHeader.parseLength(buf, off);
        if (length == -1)
            return null;
        byte[] payload = null;
        if (length > 0) {
            payload = new byte[length];
            System.arraycopy(buf, off + PacketHeader.SIZE, payload, 0, length);
        }
        return new Packet(buf[off], buf[off + 1], buf[off + 2], payload);
    }
}
