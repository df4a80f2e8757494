/*
 * Runs the facts produced by the reader on their own thread. While running, enqueue adds a fact
 * under this object's lock and wakes the loop in run. The loop polls one fact at a time and passes
 * this dispatcher to the fact's handle, so frames come back through dispatch and statuses through
 * onStatus. dispatch routes by frame type: 100 is answered with a 101 frame, 20 hands its payload
 * to the callback, and 10 is acknowledged with a 20 frame before its payload goes to the callback.
 * Replies go through the writer set by setWriter.
 */
package socket.connection;

import android.util.Log;

import est.connection.data.Packet;
import est.connection.socket.ConnectionListener;
import est.connection.socket.Fact;
import est.connection.socket.MessageHandler;
import est.connection.socket.MessageWriter;
import est.connection.socket.StatusSink;

import java.util.LinkedList;

public class MessageDispatcher extends Thread implements MessageHandler {

    LinkedList<Fact> queue;

    private StatusSink callback;
    private ConnectionListener statusListener;
    private MessageWriter writer;

    public boolean running = true;

    public MessageDispatcher(StatusSink handler, ConnectionListener listener) {
        queue = new LinkedList<>();
        statusListener = listener;
        callback = handler;
    }

    @Override
    public synchronized void enqueue(Fact fact) {
        Log.w("est_conn", "FactRec newFact");
        if(running) {
            queue.add(fact);
            try {
                notify();
            } catch (Exception ex) {
            }
        }
    }

    @Override
    public void run() {
        super.run();

        while(running) {
            Fact f = null;

            try {
                // handle runs outside the lock, so the reader can keep enqueuing while a fact is
                // handled.
                synchronized (this) { f = queue.poll(); }
            } catch (Exception ex) {
            }

            if(f != null)
                f.handle(this);

            else synchronized (this) {
                try {
                    // Checking again under the lock that enqueue and shutdown notify on keeps a
                    // wakeup from being lost between poll and wait.
                    if (queue.isEmpty() && running) wait();
                } catch (Exception ex) {
                }
            }
        }
        Log.w("est_conn", "FactRec doInBackground end");
        writer = null;
        callback = null;
        statusListener = null;
    }

    /**
     * Answers an ack frame (type 100) with a type 101 frame.
     */
    void handleAck(Packet p) {
        Packet ans = new Packet(p.header.version, (byte)101, (byte)0, 0);
        if(writer != null) writer.enqueue(ans);

    }

    /**
     * Passes the payload of an answer frame (type 20) to the callback.
     */
    void handleAnswer(Packet p) {
        if(p != null && p.payload != null) {
            String s = new String(p.payload);
            Log.w("est_conn", "answer " + s);
            // Callbacks run on this dispatcher thread.
            callback.onAnswer(s);
        }
    }

    /**
     * Acknowledges a request frame (type 10) and passes its payload to the callback.
     */
    void handleRequest(Packet p) {
        if(p != null) {
            String s = new String(p.payload);
            Packet ans = new Packet(p.header.version, (byte)20, (byte)0, 0);
            if(writer != null) writer.enqueue(ans);
            Log.w("est_conn", "request " + s);
            callback.onRequest(s);
        }
    }

    public void setWriter(MessageWriter writer) {
        this.writer = writer;
    }

    public synchronized void shutdown() {
        Log.w("est_conn", "FactRec stop!");
        running = false;
        this.notify();
    }

    @Override
    public void dispatch(Packet p) {

        // Frames of any other type are dropped.
        if(p.header.type == 100) handleAck(p);
        else if(p.header.type == 20) handleAnswer(p);
        else if(p.header.type == 10) handleRequest(p);
    }

    @Override
    public void onStatus(int statusType) {
        statusListener.onStatus(statusType);
    }
}
