/*
 * Abstracts the transport as open with a connect timeout, buffer reads, whole-array writes and
 * close; write and close declare no checked exception.
 */
package est.connection.socket;

import java.io.IOException;
import java.net.SocketAddress;

/**
 * The byte stream under a connection. read returns -1 at end of stream.
 */
public interface SocketConnection {
    void open(SocketAddress address, int timeout) throws IOException;

    int read(byte[] buffer, int offset, int length) throws IOException;

    void write(byte[] data);

    void close();
}
