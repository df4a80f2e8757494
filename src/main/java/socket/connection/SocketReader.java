/*
 * Reads the socket on its own thread and turns the byte stream into facts for the dispatcher. Each
 * read appends after bytes left unparsed by earlier reads, because a frame can arrive split over
 * several reads. parseFrames enqueues a FrameFact for each whole frame and keeps the incomplete
 * rest at the front of the buffer. A bad header or packet enqueues an ErrorFact and drops the
 * buffered bytes. End of stream or a read error enqueues an EndOfStream and ends the thread.
 * shutdown only clears the flag, so a blocked read ends only when the transport is closed.
 */
package socket.connection;

import android.util.Log;

import est.connection.data.EndOfStream;
import est.connection.data.ErrorFact;
import est.connection.data.FrameFact;
import est.connection.data.Packet;
import est.connection.data.PacketHeader;
import est.connection.socket.MessageHandler;
import est.connection.socket.SocketConnection;

import java.io.IOException;

public class SocketReader extends Thread{

    private SocketConnection transport;
    private MessageHandler dispatcher;

    public boolean running = true;

    public SocketReader(SocketConnection socket, MessageHandler messageDispatcher) {
        transport = socket;
        dispatcher = messageDispatcher;

        Log.i("est_conn", "SockReader constructed");
    }

    @Override
    public void run() {
        super.run();

        Log.i("est_conn", "SockReader begin work");
        byte[] buffer = new byte[100000];
        int available = 0;
        int count;

        while (running) {
            try {

                count  = transport.read(buffer, available, buffer.length - available);
                Log.i("est_conn", "SockReader read " + count + " bytes");
                // After a shutdown during a blocking read, the data or end of stream just read is
                // not passed on.
                if(running) {
                    if(count != -1) {
                        available += count;

                        if(count > 0) {
                            available = parseFrames(buffer, available);
                        }

                    }
                    else {
                        running = false;
                        if(dispatcher != null)
                            dispatcher.enqueue(new EndOfStream());
                        break;
                    }
                }
            }
            catch (IOException ignore) {
                Log.e("est_conn", "SockReader read Exception ");
                // also thrown when the socket is closed from another thread

                running = false;
                if(dispatcher != null)
                    dispatcher.enqueue(new EndOfStream());
                break;
            }
        }

        Log.i("est_conn","SockReader doInBackground end");
        transport = null;
        dispatcher = null;
    }

    public void shutdown() {
        Log.i("est_conn","SockReader stop!");
        running = false;
    }

    /**
     * Returns how many unparsed bytes stay at the front. For example, with 30 bytes where the
     * first frame takes 25 and the last 5 are not yet a whole frame, offset becomes 25, the next
     * parseFrame returns 0, those 5 bytes move to index 0 and 5 is returned.
     */
    private int parseFrames(byte[] buffer, int total) {
        // can be less than frame header.
        // server mail frames may not be delivered along natural frame boundary!

        if(total < PacketHeader.SIZE)
            return total;

        // parse multiple frames
        int offset = 0;
        int result;
        while((result = parseFrame(buffer, offset, total))!= 0) {
            if (result == -1) {
                total = 0;
                break; // invalid frame: drop the buffered data
            }
            offset += result;
        }

        // move the unparsed rest to the front
        if(offset != 0) {
            if (offset < total) {
                System.arraycopy(buffer, offset, buffer, 0, total - offset);
                total -= offset;
            }
            else
                total = 0;
        }

        return total; // the unparsed rest
    }

    /**
     * Returns the bytes one frame takes from offset, 0 while its header or body has not fully
     * arrived, and -1 after enqueuing an ErrorFact.
     */
    private int parseFrame(byte[] buffer, int offset, int total) {

        int result = 0;

        if(total >= offset + PacketHeader.SIZE) {
            int framesize = PacketHeader.parseLength(buffer, offset);
            if (framesize == -1) {
                dispatcher.enqueue(new ErrorFact());
                result = -1;
            }
            else {
                // if the whole packet has arrived, parse packet header plus payload
                framesize += PacketHeader.SIZE;
                // framesize now includes the header, so this checks that header and payload are
                // both buffered.
                if (total - offset >= framesize) {
                    Packet packet = Packet.parse(buffer, offset);
                    if (packet == null) {
                        dispatcher.enqueue(new ErrorFact());
                        result = -1;
                    } else {
                        dispatcher.enqueue(new FrameFact(packet));
                        result = packet.header.length + PacketHeader.SIZE;
                    }
                }
            }
        }
        return result;
    }
}
