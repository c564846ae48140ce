/*
 * Wraps each YYPNioClient.send in a trace. Before sending, it builds message and destination
 * contexts from the request URI, the destination name registered for that client, and the client's
 * address, then starts a trace named by the URI. Failures during that setup are logged and the
 * send goes ahead untraced. If the send throws, an event context naming the failure is added
 * before the exception is rethrown, and the trace is ended whether or not the send succeeded.
 */
package com.yy.aomi.sdk.yypclient.aj;

import com.yy.aomi.sdk.core.Trace;
import com.yy.aomi.sdk.core.TraceContext;
import com.yy.aomi.sdk.core.Tracer;
import com.yy.aomi.sdk.core.TracerHolder;
import com.yy.aomi.sdk.event.EventConverterHolder;
import com.yy.aomi.sdk.tracecontext.RpcDstTraceContext;
import com.yy.aomi.sdk.tracecontext.RpcEventTraceContext;
import com.yy.aomi.sdk.tracecontext.RpcMsgTraceContext;
import com.yy.ent.commons.yypclient.YYPNioClient;
import com.yy.ent.commons.yypclient.adapter.ClientRequest;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Aspect
public class YYPNioClientAj {
    private static final Logger logger = LoggerFactory.getLogger(YYPNioClientAj.class);
    /**
     * Looked up once when the aspect class loads and shared by every send.
     */
    private static final Tracer tracer = TracerHolder.getTracer();
    /**
     * The HALB proxy aspects fill this with each client's server name. Here it is read as the
     * trace destination. Weak keys, so a discarded client is not kept alive.
     */
    public static final Map<YYPNioClient, String> CLIENT_DST_MAP = Collections.synchronizedMap(new WeakHashMap<YYPNioClient, String>());

    @Around("execution(public void com.yy.ent.commons.yypclient.YYPNioClient.send(com.yy.ent.commons.yypclient.adapter.ClientRequest)) && target(yypNioClient) && args(request)")
    public Object aroundSend(ProceedingJoinPoint thisJoinPoint, YYPNioClient yypNioClient, ClientRequest request) throws Throwable {
        Trace trace = null;
        try {
            String dst = CLIENT_DST_MAP.get(yypNioClient);
            // Clients that no HALB proxy aspect registered, or whose name is blank, fall back to
            // this fixed destination.
            if (dst == null || "".equals(dst.trim())) dst = "YYPNioClient";
            String uri = request.getHeader().uri();
            TraceContext[] traceContexts = new TraceContext[]{
                    new RpcMsgTraceContext(uri, "yyp"),
                    new RpcDstTraceContext(dst, yypNioClient.getIp(), yypNioClient.getPort())
            };
            // trace stays null if anything above throws; the later steps check or pass that null
            // rather than skipping the send.
            trace = tracer.start(uri, traceContexts);
        }catch (Throwable e){
            logger.warn("before send error", e);
        }
        try {
            return thisJoinPoint.proceed();
        }catch (Throwable e){
            if (trace != null){
                String eventname;
                // a full send queue means the write was discarded
                if (e.getClass() == IllegalStateException.class && "Queue full".equals(e.getMessage())) {
                    eventname = "write_discard";
                } else {
                    eventname = EventConverterHolder.toEvent(e);
                }
                trace.addContext(new RpcEventTraceContext(eventname));
            }
            // Rethrown unchanged, so the caller sees the same failure it would see without the
            // aspect.
            throw e;
        }finally {
            // Runs on success and failure alike, and also when trace is null because setup failed.
            tracer.end(trace);
        }
    }
}
