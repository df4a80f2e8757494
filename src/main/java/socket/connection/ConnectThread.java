package socket.connection;

import android.util.Log;

import java.net.InetSocketAddress;

class ConnectThread extends Thread{

    final ConnectionSession session;

    // thread to try connect to a single server.
    ConnectThread(ConnectionSession session) {
        this.session = session;
    }

    @Override
    public void run() {
        // The session lock is held for the whole attempt, up to the 10 s connect timeout plus
        // setup. Status callbacks run while it is held.
        synchronized (session) {
            InetSocketAddress address = new InetSocketAddress(session.server.host, session.server.port);

            try {
                Log.i("est_conn", "Try connect " + session.server.host + " " + session.server.port);
                session.transport.open(address, 10000);
            } catch (Exception ex) {
                session.statusListener.onStatus(2);
                Log.e("est_conn", "connect exception:" + ex.getMessage());
                return;
            }

            // init mailer
            session.dispatcher = new MessageDispatcher(session.messageSink, session.statusListener);
            // The dispatcher is built first because the writer reports to it and it needs the
            // writer for replies.
            session.writer = new SocketWriter(session.transport);
            session.dispatcher.setWriter(session.writer);

            // start mailer
            session.writer.start();
            session.dispatcher.start();
            session.reader = new SocketReader(session.transport, session.dispatcher);
            session.reader.start();

            // send the initial message.
            session.send(session.initialMessage);
            // Status 0 goes out once the writer exists, so a send from inside this callback is
            // queued behind the initial message.
            session.statusListener.onStatus(0);
            Log.i("est_conn", "socket ok");
        }
    }
}
