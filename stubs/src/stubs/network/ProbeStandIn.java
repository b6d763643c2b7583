/*
 * Local stand-in of the connectivity probe's far end (Google's "generate_204" page, which can't be reached here):
 * a JDK HTTP server on 127.0.0.1 answering 204 No Content to every request. The app's HttpClientFactory probes the
 * URL that the `connectivity.probe.url` setting names; the start host points it here, so Google counts as reachable
 * and on-device translation packs (the ML Kit stand-in) can be downloaded.
 */
package stubs.network;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class ProbeStandIn implements AutoCloseable {
    private final HttpServer server;

    public ProbeStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
    }

    /** The URL the `connectivity.probe.url` setting takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/generate_204";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
