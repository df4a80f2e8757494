/*
 * Turns the end of the read stream into a lost-connection status, delivered on the handler's
 * thread.
 */
package est.connection.data;

import est.connection.socket.Fact;
import est.connection.socket.MessageHandler;

/**
 * The stream has ended or failed: reported as status 1 (lost).
 */
public class EndOfStream implements Fact {
    @Override
    public void handle(MessageHandler handler) {
        handler.onStatus(1);
    }
}
