package com.yy.ent.commons.yypclient;

import com.yy.ent.commons.yypclient.adapter.ClientRequest;
import com.yy.ent.commons.yypclient.adapter.ClientResponse;
import com.yy.ent.commons.yypclient.exception.WriteTimeoutException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** Stand-in for the client library: a blocking client that sends each request's uri as a line to ip:port and waits for one line back. */
public class YYPClient {
    private static final int DEFAULT_TIMEOUT = 3000;
    private static final ThreadLocal<Integer> CALL_TIMEOUT = ThreadLocal.withInitial(() -> DEFAULT_TIMEOUT);
    private final String ip;
    private final int port;
    private Map attachments;

    public YYPClient(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public ClientResponse sendAndWait(ClientRequest request) throws IOException {
        int timeout = CALL_TIMEOUT.get();
        try (Socket socket = new Socket(ip, port)) {
            socket.setSoTimeout(timeout);
            OutputStream out = socket.getOutputStream();
            out.write((request.getHeader().uri() + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            return new ClientResponse(new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine());
        } catch (SocketTimeoutException e) {
            throw new WriteTimeoutException("no answer from " + ip + ":" + port + " within " + timeout + "ms");
        }
    }

    public ClientResponse sendAndWait(ClientRequest request, int timeout) throws IOException {
        CALL_TIMEOUT.set(timeout);
        try {
            return sendAndWait(request);
        } finally {
            CALL_TIMEOUT.remove();
        }
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public Map getAttachments() {
        return attachments;
    }

    public void setAttachments(Map attachments) {
        this.attachments = attachments;
    }
}
