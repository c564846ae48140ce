/*
 * Opens a loopback server on a free port, and daemon threads accept connections and answer each
 * received line with "ok " plus that line.
 */
package example;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** Stand-in for a YYP server: listens on a free port of 127.0.0.1 and answers each line with "ok " and the line. */
public class YYPPeer {
    private final ServerSocket serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());

    public YYPPeer() throws IOException {
        start(this::accept);
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    private void accept() {
        try {
            while (true) {
                Socket socket = serverSocket.accept();
                start(() -> answer(socket));
            }
        } catch (IOException ignored) {
        }
    }

    private void answer(Socket socket) {
        try (Socket s = socket; BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            PrintWriter out = new PrintWriter(s.getOutputStream(), true);
            for (String line; (line = in.readLine()) != null; ) {
                out.println("ok " + line);
            }
        } catch (IOException ignored) {
        }
    }

    private static void start(Runnable runnable) {
        Thread thread = new Thread(runnable, "yyp-peer");
        thread.setDaemon(true);
        thread.start();
    }
}
