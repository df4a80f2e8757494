/*
 * Queued events that each decide which handler method to call.
 */
package est.connection.socket;

/**
 * Something that happened on the connection, handled in turn on the handler's thread.
 */
public interface Fact {
    void handle(MessageHandler handler);
}
