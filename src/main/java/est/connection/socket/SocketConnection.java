package est.connection.socket;

import java.io.IOException;
import java.net.SocketAddress;

/**
 * The byte stream under a connection. read2 returns -1 at end of stream.
 */
public interface SocketConnection {
    void open(SocketAddress address, int timeout) throws IOException;

    int read2(byte[] buffer, int offset, int length) throws IOException;

    void write2(byte[] data);

    void close2();
}
