package com.yy.ent.commons.yypclient;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/** Stand-in for the client library: the bounded send queue of the NIO clients, drained by one writer thread that writes each
 * queued line to ip:port once it is connected. While it cannot connect, the queue fills up. */
public abstract class NioClient {
    private static final int QUEUE_SIZE = 8;
    private final BlockingQueue<String> queue = new ArrayBlockingQueue<String>(QUEUE_SIZE);
    private final String ip;
    private final int port;

    protected NioClient(String ip, int port) {
        this.ip = ip;
        this.port = port;
        BlockingQueue<String> lines = queue;
        Thread writer = new Thread(() -> write(lines, ip, port), getClass().getSimpleName() + "-writer");
        writer.setDaemon(true);
        writer.start();
    }

    /** Throws IllegalStateException("Queue full") when the queue is full. */
    protected void enqueue(String line) {
        queue.add(line);
    }

    /** Holds no reference to the client, so a client the application drops can be collected. */
    private static void write(BlockingQueue<String> queue, String ip, int port) {
        while (true) {
            try (Socket socket = new Socket(ip, port)) {
                OutputStream out = socket.getOutputStream();
                while (true) {
                    out.write((queue.take() + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            } catch (IOException e) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    return;
                }
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
