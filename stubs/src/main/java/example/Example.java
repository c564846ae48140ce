package example;

import com.yy.ent.commons.halbproxy.ServerInfo;
import com.yy.ent.commons.yypclient.JSONPNioClient;
import com.yy.ent.commons.yypclient.YYPClient;
import com.yy.ent.commons.yypclient.YYPNioClient;
import com.yy.ent.commons.yypclient.adapter.ClientRequest;
import com.yy.ent.commons.yypclient.adapter.JSONPClientRequest;
import com.yy.ent.commons.yypclient.exception.WriteTimeoutException;
import com.yy.ent.commons.yypclient.pool.YYPClientPool;
import com.yy.ent.external.yyp.MyClientSender;

import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * The application's part: run with the AspectJ weaver agent and the tracing module on the class path, it
 * makes calls through the client library, and the module reports a trace for each.
 */
public class Example {
    private static final String HALB_SERVER_NAME = "user-info";
    private static final String IP = "127.0.0.1";

    public static void main(String[] args) throws Exception {
        YYPPeer peer = new YYPPeer();
        ServerInfo serverInfo = new ServerInfo(IP, peer.getPort());
        com.yy.ent.halbproxy2.ServerInfo serverInfo2 = new com.yy.ent.halbproxy2.ServerInfo(IP, peer.getPort());

        for (YYPClientPool pool : new YYPClientPool[]{
                new com.yy.ent.clients.halb.proxy.YYPClientHALBProxy(HALB_SERVER_NAME).getClient(serverInfo),
                new com.yy.ent.halbproxy2.clients.proxy.YYPClientHALBProxy(HALB_SERVER_NAME).getClient(serverInfo2)}) {
            System.out.println(pool.sendAndWait(new ClientRequest("/user/get")).getBody());
            System.out.println(pool.sendAndWait(new ClientRequest("/user/list")).getBody());
        }
        for (YYPNioClient client : new YYPNioClient[]{
                new com.yy.ent.clients.halb.proxy.YYPNioClientHALBProxy(HALB_SERVER_NAME).getClient(serverInfo),
                new com.yy.ent.halbproxy2.clients.proxy.YYPNioClientHALBProxy(HALB_SERVER_NAME).getClient(serverInfo2)}) {
            client.send(new ClientRequest("/user/notify"));
            client.send(new ClientRequest("/user/touch"));
        }
        for (JSONPNioClient client : new JSONPNioClient[]{
                new com.yy.ent.clients.halb.proxy.JSONPNioClientHALBProxy(HALB_SERVER_NAME).getClient(serverInfo),
                new com.yy.ent.halbproxy2.clients.proxy.JSONPNioClientHALBProxy(HALB_SERVER_NAME).getClient(serverInfo2)}) {
            client.send(new JSONPClientRequest("/user/push"));
            client.send(new JSONPClientRequest("/user/ping"));
        }

        System.out.println(new MyClientSender(new YYPClient(IP, peer.getPort())).sendAndWait(new ClientRequest("/ent/proxy"), 1000).getBody());

        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            new YYPClient(IP, silent.getLocalPort()).sendAndWait(new ClientRequest("/user/slow"), 300);
        } catch (WriteTimeoutException e) {
            System.out.println("caught " + e);
        }

        int deadPort;
        try (ServerSocket free = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            deadPort = free.getLocalPort();
        }
        YYPNioClient yypNioClient = new YYPNioClient(IP, deadPort);
        JSONPNioClient jsonpNioClient = new JSONPNioClient(IP, deadPort);
        try {
            while (true) {
                yypNioClient.send(new ClientRequest("/user/queued"));
            }
        } catch (IllegalStateException e) {
            System.out.println("caught " + e);
        }
        try {
            while (true) {
                jsonpNioClient.send(new JSONPClientRequest("/user/queued"));
            }
        } catch (IllegalStateException e) {
            System.out.println("caught " + e);
        }
    }
}
