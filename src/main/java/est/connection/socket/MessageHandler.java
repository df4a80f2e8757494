/*
 * Facts enter through enqueue; handling a fact then calls dispatch for frames or onStatus for
 * status codes.
 */
package est.connection.socket;

import est.connection.data.Packet;

/**
 * Takes facts from the reader and writer, and handles the frames and statuses they carry.
 */
public interface MessageHandler {
    void enqueue(Fact fact);

    void dispatch(Packet packet);

    void onStatus(int status);
}
