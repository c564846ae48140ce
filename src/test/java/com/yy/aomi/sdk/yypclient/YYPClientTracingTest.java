/*
 * Tests start one YYPPeer for the whole class. Before each test they attach a logback ListAppender
 * to the Tracer's logger so every line it logs is captured, and they detach it afterwards. Each
 * test makes calls through the client library, then finds the last captured line for its uri and
 * checks that it ends with the msg and dst contexts and, optionally, an event context, in that
 * order. The cases cover dst names from attachments, HALB server names and class-name defaults;
 * calls expected to leave no trace; and failure events. One test also checks that a dropped client
 * can still be garbage-collected.
 */
package com.yy.aomi.sdk.yypclient;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;
import com.yy.aomi.sdk.core.Tracer;
import com.yy.aomi.sdk.yypclient.aj.YYPClientAj;
import com.yy.ent.commons.halbproxy.ServerInfo;
import com.yy.ent.commons.yypclient.JSONPNioClient;
import com.yy.ent.commons.yypclient.YYPClient;
import com.yy.ent.commons.yypclient.YYPNioClient;
import com.yy.ent.commons.yypclient.adapter.ClientRequest;
import com.yy.ent.commons.yypclient.adapter.ClientResponse;
import com.yy.ent.commons.yypclient.adapter.JSONPClientRequest;
import com.yy.ent.commons.yypclient.exception.WriteTimeoutException;
import com.yy.ent.external.yyp.MyClientSender;
import example.YYPPeer;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.Assert.*;

/**
 * Runs under the weaver agent with the module's aop.xml, and reads the traces that the module's Tracer reports.
 */
public class YYPClientTracingTest {
    private static final String IP = "127.0.0.1";
    private static final String HALB_NAME = "user-info";
    private static YYPPeer peer;
    private static ServerInfo serverInfo;
    /**
     * The halbproxy2 proxies take their own ServerInfo subtype, so each proxy family gets its own
     * instance pointing at the same peer.
     */
    private static com.yy.ent.halbproxy2.ServerInfo serverInfo2;
    /**
     * The cast holds only when slf4j is bound to logback; it exposes addAppender and
     * detachAppender, which the slf4j Logger lacks.
     */
    private final Logger tracerLogger = (Logger) LoggerFactory.getLogger(Tracer.class);
    /**
     * JUnit makes a new test instance for each test method, so every test starts with an empty
     * list and sees only the lines logged during its own run.
     */
    private final ListAppender<ILoggingEvent> appender = new ListAppender<ILoggingEvent>();

    @BeforeClass
    public static void startPeer() throws IOException {
        // One peer serves every test, and its port is read once here for both ServerInfo kinds.
        peer = new YYPPeer();
        serverInfo = new ServerInfo(IP, peer.getPort());
        serverInfo2 = new com.yy.ent.halbproxy2.ServerInfo(IP, peer.getPort());
    }

    @Before
    public void captureTraces() {
        // The appender must be started before it is attached, because logback does not append
        // events to an appender that is not started.
        appender.start();
        tracerLogger.addAppender(appender);
    }

    @After
    public void releaseTraces() {
        // The Tracer logger is shared across tests, so without this step it would keep collecting
        // into the appenders of every earlier test.
        tracerLogger.detachAppender(appender);
    }

    private List<String> traces(String uri) {
        // The prefix ends with a space, so the uri /halb.nio gives "trace /halb.nio ", which does
        // not match a line for /halb.nio2.
        return appender.list.stream().map(ILoggingEvent::getFormattedMessage)
                .filter(line -> line.startsWith("trace " + uri + " ")).collect(Collectors.toList());
    }

    /** The last trace of uri holds exactly these contexts; event may be null. */
    private void assertTrace(String uri, String protocol, String dst, int port, String event) {
        List<String> traces = traces(uri);
        assertFalse("no trace of " + uri, traces.isEmpty());
        assertTrue(traces.get(traces.size() - 1), traces.get(traces.size() - 1).endsWith("[msg(uri=" + uri + ", protocol=" + protocol
                + "), dst(dst=" + dst + ", ip=" + IP + ", port=" + port + ")" + (event == null ? "" : ", event(" + event + ")") + "]"));
    }

    private static YYPClient client(int port, Object servicename) {
        YYPClient client = new YYPClient(IP, port);
        Map<String, Object> attachments = new HashMap<String, Object>();
        // The servicename is stored as an Object, so tests can pass a name, a blank string or a
        // non-string such as 42.
        attachments.put(YYPClientAj.DST_KEY, servicename);
        client.setAttachments(attachments);
        return client;
    }

    private static int deadPort() throws IOException {
        // Binds a free loopback port and closes it when returning, so later connections to that
        // port usually find no listener.
        try (ServerSocket free = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            return free.getLocalPort();
        }
    }

    @Test
    public void yypClientCallIsTracedWithItsServicename() throws IOException {
        assertEquals("ok /yyp", client(peer.getPort(), "user").sendAndWait(new ClientRequest("/yyp")).getBody());
        // The servicename from the attachments is expected as the dst.
        assertTrace("/yyp", "yyp", "user", peer.getPort(), null);
    }

    @Test
    public void yypNioSendIsTraced() {
        new YYPNioClient(IP, peer.getPort()).send(new ClientRequest("/yyp.nio"));
        // With no attachments, the dst is expected to be the client's simple class name.
        assertTrace("/yyp.nio", "yyp", "YYPNioClient", peer.getPort(), null);
    }

    @Test
    public void jsonpNioSendIsTraced() {
        new JSONPNioClient(IP, peer.getPort()).send(new JSONPClientRequest("/jsonp.nio"));
        assertTrace("/jsonp.nio", "jsonp", "JSONPNioClient", peer.getPort(), null);
    }

    @Test
    public void myClientSenderCallNamesEntProxy() throws IOException {
        new MyClientSender(new YYPClient(IP, peer.getPort())).sendAndWait(new ClientRequest("/ent.proxy"), 1000);
        // The wrapped YYPClient has no attachments, yet a call made through MyClientSender is
        // expected under the dst entProxy.
        assertTrace("/ent.proxy", "yyp", "entProxy", peer.getPort(), null);
    }

    @Test
    public void halbServerNameNamesClientPools() throws IOException {
        // Each proxy is used once, inline, and never stored; its server name is expected as the
        // dst of the client it hands out.
        new com.yy.ent.clients.halb.proxy.YYPClientHALBProxy(HALB_NAME).getClient(serverInfo).sendAndWait(new ClientRequest("/halb.pool"));
        assertTrace("/halb.pool", "yyp", HALB_NAME, peer.getPort(), null);
        new com.yy.ent.halbproxy2.clients.proxy.YYPClientHALBProxy(HALB_NAME).getClient(serverInfo2).sendAndWait(new ClientRequest("/halb.pool2"));
        assertTrace("/halb.pool2", "yyp", HALB_NAME, peer.getPort(), null);
    }

    @Test
    public void halbServerNameNamesYypNioClients() {
        new com.yy.ent.clients.halb.proxy.YYPNioClientHALBProxy(HALB_NAME).getClient(serverInfo).send(new ClientRequest("/halb.nio"));
        assertTrace("/halb.nio", "yyp", HALB_NAME, peer.getPort(), null);
        YYPNioClient client2 = new com.yy.ent.halbproxy2.clients.proxy.YYPNioClientHALBProxy(HALB_NAME).getClient(serverInfo2);
        client2.send(new ClientRequest("/halb.nio2"));
        assertTrace("/halb.nio2", "yyp", HALB_NAME, peer.getPort(), null);
        // the name kept for a client and its proxy does not keep them alive once the application drops them
        WeakReference<YYPNioClient> dropped = new WeakReference<YYPNioClient>(client2);
        // This drops the test's last strong reference; the proxy that made the client was never
        // stored, so nothing else in the test holds the client.
        client2 = null;
        // System.gc is only a request, so it is repeated up to 20 times and stops as soon as the
        // reference is cleared.
        for (int i = 0; i < 20 && dropped.get() != null; i++) {
            System.gc();
        }
        assertNull("a dropped client is kept", dropped.get());
    }

    @Test
    public void halbServerNameNamesJsonpNioClients() {
        new com.yy.ent.clients.halb.proxy.JSONPNioClientHALBProxy(HALB_NAME).getClient(serverInfo).send(new JSONPClientRequest("/halb.jsonp"));
        assertTrace("/halb.jsonp", "jsonp", HALB_NAME, peer.getPort(), null);
        new com.yy.ent.halbproxy2.clients.proxy.JSONPNioClientHALBProxy(HALB_NAME).getClient(serverInfo2).send(new JSONPClientRequest("/halb.jsonp2"));
        assertTrace("/halb.jsonp2", "jsonp", HALB_NAME, peer.getPort(), null);
    }

    @Test
    public void writeTimeoutIsAnEvent() throws IOException {
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // The silent socket is never accepted and never answers, so the 200 ms wait runs out
            // and a WriteTimeoutException is expected, traced with the event write_timeout.
            YYPClient client = new YYPClient(IP, silent.getLocalPort());
            assertThrows(WriteTimeoutException.class, () -> client.sendAndWait(new ClientRequest("/timeout"), 200));
            assertTrace("/timeout", "yyp", "YYPClient", silent.getLocalPort(), "write_timeout");
        }
    }

    @Test
    public void yypClientAttachmentsAndFailures() throws IOException {
        YYPClient skipped = client(peer.getPort(), "user");
        // A skiptrace entry of TRUE is expected to suppress the trace, while the call itself still
        // succeeds.
        skipped.getAttachments().put("skiptrace", Boolean.TRUE);
        assertEquals("ok /skip", skipped.sendAndWait(new ClientRequest("/skip")).getBody());
        assertTrue(traces("/skip").isEmpty());

        // A blank servicename is expected to fall back to the class name YYPClient.
        client(peer.getPort(), " ").sendAndWait(new ClientRequest("/blank"));
        assertTrace("/blank", "yyp", "YYPClient", peer.getPort(), null);

        // A non-string servicename is expected to leave the call untraced, while the call itself
        // still succeeds.
        assertEquals("ok /not-a-string", client(peer.getPort(), 42).sendAndWait(new ClientRequest("/not-a-string")).getBody());
        assertTrue(traces("/not-a-string").isEmpty());

        IOException failure = new IOException("refused");
        // The override makes the call fail with a known exception; assertSame checks that the
        // caller gets that same instance back, unwrapped.
        YYPClient failing = new YYPClient(IP, peer.getPort()) {
            @Override
            public ClientResponse sendAndWait(ClientRequest request) throws IOException {
                throw failure;
            }
        };
        assertSame(failure, assertThrows(IOException.class, () -> failing.sendAndWait(new ClientRequest("/failure"))));
        // no converter is put under IOException: the event is its simple class name
        assertTrace("/failure", "yyp", "YYPClient", peer.getPort(), "IOException");
    }

    @Test
    public void fullQueueIsWriteDiscard() throws IOException {
        YYPNioClient yypNioClient = new YYPNioClient(IP, deadPort());
        // The loop has no exit other than an exception: with no listener on the port, queued lines
        // stay unsent until send throws "Queue full", which is expected as the event
        // write_discard.
        IllegalStateException full = assertThrows(IllegalStateException.class, () -> {
            while (true) yypNioClient.send(new ClientRequest("/full"));
        });
        assertEquals("Queue full", full.getMessage());
        // The expected port is read back from the client, because deadPort picks a different port
        // on each call.
        assertTrace("/full", "yyp", "YYPNioClient", yypNioClient.getPort(), "write_discard");

        JSONPNioClient jsonpNioClient = new JSONPNioClient(IP, deadPort());
        full = assertThrows(IllegalStateException.class, () -> {
            while (true) jsonpNioClient.send(new JSONPClientRequest("/full.jsonp"));
        });
        assertEquals("Queue full", full.getMessage());
        assertTrace("/full.jsonp", "jsonp", "JSONPNioClient", jsonpNioClient.getPort(), "write_discard");
    }

    @Test
    public void sendAndWaitOutsideMyClientSenderKeepsAttachments() throws IOException {
        YYPClient client = new YYPClient(IP, peer.getPort());
        // A two-argument sendAndWait called directly, not through MyClientSender, is expected to
        // leave the attachments null, as the client was built without any.
        client.sendAndWait(new ClientRequest("/direct"), 1000);
        assertNull(client.getAttachments());
    }

    @Test
    public void blankHalbServerNameKeepsDefaultDestinations() throws IOException {
        // Blank and empty server names are expected to keep each client's default dst; the pools
        // are expected under YYPClient, not under their own class name YYPClientPool.
        new com.yy.ent.clients.halb.proxy.YYPClientHALBProxy(" ").getClient(serverInfo).sendAndWait(new ClientRequest("/blank.pool"));
        assertTrace("/blank.pool", "yyp", "YYPClient", peer.getPort(), null);
        new com.yy.ent.halbproxy2.clients.proxy.YYPClientHALBProxy("").getClient(serverInfo2).sendAndWait(new ClientRequest("/blank.pool2"));
        assertTrace("/blank.pool2", "yyp", "YYPClient", peer.getPort(), null);
        new com.yy.ent.clients.halb.proxy.YYPNioClientHALBProxy(" ").getClient(serverInfo).send(new ClientRequest("/blank.nio"));
        assertTrace("/blank.nio", "yyp", "YYPNioClient", peer.getPort(), null);
        new com.yy.ent.halbproxy2.clients.proxy.YYPNioClientHALBProxy("").getClient(serverInfo2).send(new ClientRequest("/blank.nio2"));
        assertTrace("/blank.nio2", "yyp", "YYPNioClient", peer.getPort(), null);
        new com.yy.ent.clients.halb.proxy.JSONPNioClientHALBProxy(" ").getClient(serverInfo).send(new JSONPClientRequest("/blank.jsonp"));
        assertTrace("/blank.jsonp", "jsonp", "JSONPNioClient", peer.getPort(), null);
        new com.yy.ent.halbproxy2.clients.proxy.JSONPNioClientHALBProxy("").getClient(serverInfo2).send(new JSONPClientRequest("/blank.jsonp2"));
        assertTrace("/blank.jsonp2", "jsonp", "JSONPNioClient", peer.getPort(), null);
    }
}
