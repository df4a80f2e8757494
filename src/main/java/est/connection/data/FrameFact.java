/*
 * Carries one parsed frame from the reader to the handler's thread, where handling passes it to
 * dispatch.
 */
package est.connection.data;

import est.connection.socket.Fact;
import est.connection.socket.MessageHandler;

/**
 * A whole frame has been read.
 */
public class FrameFact implements Fact {
    private final Packet packet;

    public FrameFact(Packet packet) {
        this.packet = packet;
    }

    @Override
    public void handle(MessageHandler handler) {
        handler.dispatch(packet);
    }
}
