/*
 * Local stand-in of the desktop receiver of "share to PC" (the real desktop app can't be had).
 * A small TCP server on 127.0.0.1 that speaks the app's transfer protocol as FileTransferClient
 * sends it (FileTransferCoroutine + ProtocolCodec): per connection, repeatedly
 *   1. read a 4-byte big-endian length N and N bytes of UTF-8 JSON (FileTransferInfo);
 *   2. answer the bare JSON {"status":"ready","transferId":...} in one write;
 *   3. read the header's fileSize bytes and save them in the output folder under the header's title with
 *      the file name's extension (path parts dropped; " (2)", " (3)" ... when the name is taken).
 * It prints what it got. It does not advertise itself over DNS-SD: the host hands the app's NsdManager the
 * answer (its name, 127.0.0.1 and its port). Closing it closes its connections, as a desktop app that quits.
 * Run: java -cp <classes>:<gson.jar> stubs.desktop.DesktopReceiverStandIn [port=0] [outDir=.]
 */
package stubs.desktop;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

public final class DesktopReceiverStandIn implements AutoCloseable {

    /** One file received: the header as sent and where its bytes were saved. */
    public static final class Received {
        public final JsonObject header;
        public final File file;

        Received(JsonObject header, File file) {
            this.header = header;
            this.file = file;
        }
    }

    private final ServerSocket server;
    private final File outDir;
    public final BlockingQueue<Received> received = new LinkedBlockingQueue<>();
    private final Set<Socket> connections = ConcurrentHashMap.newKeySet();

    public DesktopReceiverStandIn(int port, File outDir) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.outDir = outDir;
        Thread acceptor = new Thread(this::acceptLoop, "desktop-receiver");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                connections.add(socket);
                Thread t = new Thread(() -> serve(socket), "desktop-receiver-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                int length;
                try {
                    length = in.readInt();
                } catch (EOFException end) {
                    return;
                }
                byte[] json = new byte[length];
                in.readFully(json);
                JsonObject header = JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
                String transferId = header.has("transferId") ? header.get("transferId").getAsString() : "";
                JsonObject ack = new JsonObject();
                ack.addProperty("status", "ready");
                ack.addProperty("transferId", transferId);
                out.write(ack.toString().getBytes(StandardCharsets.UTF_8));
                out.flush();

                byte[] body = new byte[(int) header.get("fileSize").getAsLong()];
                in.readFully(body);
                File file = target(header, transferId);
                Files.write(file.toPath(), body);
                System.out.println("RECEIVED " + file + " " + body.length + " bytes, title \"" + header.get("title").getAsString() + "\"");
                received.add(new Received(header, file));
            }
        } catch (IOException | RuntimeException e) {
            System.out.println("CONNECTION ENDED " + e);
        } finally {
            connections.remove(socket);
        }
    }

    /** A free file in the output folder named by the header's title and the file name's extension. */
    private synchronized File target(JsonObject header, String transferId) throws IOException {
        String fileName = new File(header.get("fileName").getAsString()).getName();
        String title = header.has("title") ? header.get("title").getAsString().replaceAll("[/\\\\:*?\"<>|]", "_").trim() : "";
        String base = title.isEmpty() || title.startsWith(".") ? transferId : title;
        String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
        File file = new File(outDir, base + ext);
        for (int n = 2; file.exists(); n++) file = new File(outDir, base + " (" + n + ")" + ext);
        file.createNewFile();
        return file;
    }

    @Override
    public void close() throws IOException {
        server.close();
        for (Socket socket : connections) socket.close();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File dir = new File(args.length > 1 ? args[1] : ".");
        DesktopReceiverStandIn receiver = new DesktopReceiverStandIn(port, dir);
        System.out.println("LISTENING 127.0.0.1:" + receiver.port());
        Thread.currentThread().join();
    }
}
