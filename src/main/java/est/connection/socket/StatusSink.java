/*
 * Two callbacks that receive frame text, split by which side started the exchange.
 */
package est.connection.socket;

/**
 * Receives the text of answer frames (type 20) and of request frames pushed by the server (type 10).
 */
public interface StatusSink {
    void onAnswer(String msg);

    void onRequest(String msg);
}
