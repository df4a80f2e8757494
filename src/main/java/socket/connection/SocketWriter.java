/*
 * Writes queued packets to the transport on its own thread. enqueue adds a packet under this
 * object's lock and wakes run, which writes each packet's header through a reused buffer and then
 * its payload, in queue order. After shutdown, enqueue drops packets and the loop ends, leaving
 * packets still queued unwritten.
 */
package socket.connection;

import android.util.Log;

import est.connection.data.Packet;
import est.connection.data.PacketHeader;
import est.connection.socket.MessageWriter;
import est.connection.socket.SocketConnection;

import java.util.LinkedList;

public class SocketWriter extends Thread implements MessageWriter{

    private LinkedList<Packet> queue;
    private SocketConnection transport;

    public boolean running = true;


    SocketWriter(SocketConnection socket_){
        super();
        queue = new LinkedList<>();
        transport = socket_;
    }

    @Override
    public void run() {
        super.run();

        Packet f;
        byte[] buffer = new byte[PacketHeader.SIZE];

        while (running) {
            f = null;
            try{
                synchronized (this) { f = queue.poll(); }
            } catch (Exception ignore) {}

            if(f != null) {
                f.header.writeTo(buffer);
                transport.write(buffer);
                // A packet without payload is written as its header only.
                if(f.payload != null)
                    transport.write(f.payload);
                Log.i("est_conn", "SockWriter wrote " + (f.header.length + PacketHeader.SIZE) + " bytes");
            }
            else synchronized(this) {
                try{
                    // Checked again under the lock that enqueue and shutdown notify on, so a
                    // wakeup between poll and wait is not lost.
                    if (queue.isEmpty() && running) wait();
                }catch (Exception ignore) {}
            }
        }
        Log.i("est_conn","SockWriter doInBackground end");
        transport = null;
    }

    @Override
    public  synchronized void enqueue(Packet packet) {
        if(running) {
            queue.add(packet);
            notify();
        }
    }

    synchronized public void shutdown() {
        Log.i("est_conn","SockWriter stop!");
        running = false;

        notify();
    }
}
