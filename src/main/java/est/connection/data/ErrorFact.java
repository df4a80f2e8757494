/*
 * Turns an unreadable frame into a status call, made when the handler takes the fact.
 */
package est.connection.data;

import est.connection.socket.Fact;
import est.connection.socket.MessageHandler;

/**
 * An invalid frame has been read: reported as status 3.
 */
public class ErrorFact implements Fact {
    @Override
    public void handle(MessageHandler handler) {
        handler.onStatus(3);
    }
}
