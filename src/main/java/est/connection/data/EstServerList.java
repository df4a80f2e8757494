/*
 * Holds an ordered list of servers parsed from host:port text, with a cursor that walks it so a
 * connector can try each in turn and start over. The cursor methods are synchronized, so reset,
 * next and current never interleave across threads. Equality and hash use only the server list,
 * not the cursor, so two lists with the same entries match wherever each cursor stands.
 */
package est.connection.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The servers to try in order. reset() goes back before the first; next() moves on and gives null
 * once the list is exhausted; current() is the one last given by next().
 */
public class EstServerList implements Serializable {
    private static final long serialVersionUID = 1L;

    public static class EstServer implements Serializable {
        private static final long serialVersionUID = 1L;

        public String host;
        public int port;

        public EstServer(String host, int port) {
            this.host = host;
            this.port = port;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof EstServer && port == ((EstServer) o).port && host.equals(((EstServer) o).host);
        }

        @Override
        public int hashCode() {
            return host.hashCode() * 31 + port;
        }
    }

    private final List<EstServer> servers = new ArrayList<>();
    /**
     * -1 before the first server; it grows to at most servers.size(), where current() gives null.
     */
    private int index = -1;

    public EstServerList() {
    }

    /**
     * Takes "host:port" entries; null or malformed entries are skipped.
     */
    public EstServerList(String[] hostPorts) {
        for (String s : hostPorts) {
            // lastIndexOf splits at the final colon, so "a:b:80" gives host "a:b" and port 80; a
            // colon at index 0 (empty host) or no colon at all is skipped.
            int colon = s == null ? -1 : s.lastIndexOf(':');
            if (colon > 0) {
                try {
                    servers.add(new EstServer(s.substring(0, colon), Integer.parseInt(s.substring(colon + 1))));
                } catch (NumberFormatException ignore) {
                }
            }
        }
    }

    public synchronized void reset() {
        index = -1;
    }

    public synchronized EstServer next() {
        // The index stops at size, so with two servers next gives A, then B, then null on every
        // further call until reset.
        if (index < servers.size())
            index++;
        return current();
    }

    public synchronized EstServer current() {
        return index >= 0 && index < servers.size() ? servers.get(index) : null;
    }

    public int getCount() {
        return servers.size();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EstServerList && servers.equals(((EstServerList) o).servers);
    }

    @Override
    public int hashCode() {
        return servers.hashCode();
    }
}
