/*
 * Wraps each JSONPNioClient.send in a trace. The trace is named by the request URI and carries the
 * destination, client IP and port; it records any exception from the send as an event and is
 * always ended. The destination comes from CLIENT_DST_MAP, which the HALB proxy aspects fill when
 * clients are created or handed out.
 */
package com.yy.aomi.sdk.yypclient.aj;

import com.yy.aomi.sdk.core.Trace;
import com.yy.aomi.sdk.core.Tracer;
import com.yy.aomi.sdk.core.TracerHolder;
import com.yy.aomi.sdk.event.EventConverterHolder;
import com.yy.aomi.sdk.tracecontext.RpcDstTraceContext;
import com.yy.aomi.sdk.tracecontext.RpcEventTraceContext;
import com.yy.aomi.sdk.tracecontext.RpcMsgTraceContext;
import com.yy.ent.commons.yypclient.JSONPNioClient;
import com.yy.ent.commons.yypclient.adapter.JSONPClientRequest;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Aspect
public class JSONPNioClientAj {
	private static final Logger logger = LoggerFactory.getLogger(JSONPNioClientAj.class);

	private static final Tracer tracer = TracerHolder.getTracer();
	@Around("execution(public void com.yy.ent.commons.yypclient.JSONPNioClient.send(com.yy.ent.commons.yypclient.adapter.JSONPClientRequest)) && target(jsonpNioClient) && args(request)")
	public Object aroundSend(ProceedingJoinPoint thisJoinPoint, JSONPNioClient jsonpNioClient,JSONPClientRequest request)throws Throwable {
		// Stays null if setup fails, and tracer.end(null) is still called in the finally block.
		Trace trace = null;
		try {
			// Tracing failures are only logged, and the send still proceeds.
			try {
				String dst = CLIENT_DST_MAP.get(jsonpNioClient);
				// A missing or blank mapped name, such as "  ", falls back to "JSONPNioClient".
				if (dst == null || "".equals(dst.trim())) {
					dst = "JSONPNioClient";
				}
				String uri = request.getHeader().uri();
				RpcMsgTraceContext msgContext = new RpcMsgTraceContext(uri,
						"jsonp");
				RpcDstTraceContext dstContext = new RpcDstTraceContext(dst, jsonpNioClient.getIp(), jsonpNioClient.getPort());
				trace = tracer.start(uri,msgContext,dstContext);
			} catch (Throwable e) {
				logger.warn("before send error", e);
			}
			return thisJoinPoint.proceed();
		} catch (Throwable e) {
			if (trace != null) {
				RpcEventTraceContext eventContext;
				// Only the exact class IllegalStateException with message "Queue full" is recorded
				// as "write_discard"; subclasses and every other throwable go through the event
				// converter.
				if (e.getClass() == IllegalStateException.class
						&& "Queue full".equals(e.getMessage())) {
					eventContext = new RpcEventTraceContext("write_discard");
				} else {
					eventContext = new RpcEventTraceContext(
							EventConverterHolder.toEvent(e));
				}
				trace.addContext(eventContext);
			}
			// The original throwable is rethrown, so the caller sees the same failure as without
			// tracing.
			throw e;
		} finally {
			tracer.end(trace);
		}
	}

	// service name per client, filled in by the HALB proxy aspects; weak keys, so a discarded client is not kept alive
	public static final Map<JSONPNioClient, String> CLIENT_DST_MAP = Collections.synchronizedMap(new WeakHashMap<JSONPNioClient, String>());
	

}
