/*
 * The outgoing side: callers hand over whole packets for later sending.
 */
package est.connection.socket;

import est.connection.data.Packet;

/**
 * Queues packets to be written to the connection.
 */
public interface MessageWriter {
    void enqueue(Packet packet);
}
