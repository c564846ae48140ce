/*
 * Traces each YYPClient.sendAndWait(ClientRequest). Before the send it opens a trace named by the
 * request URI, with the destination name, client IP and port. Exceptions from the send are added
 * as events and rethrown, and the trace is ended in all cases. The destination and an opt-out flag
 * are read from the client's attachments, where EntProxyHalbServiceAj writes DST_KEY.
 */
package com.yy.aomi.sdk.yypclient.aj;

import com.yy.aomi.sdk.core.Trace;
import com.yy.aomi.sdk.core.Tracer;
import com.yy.aomi.sdk.core.TracerHolder;
import com.yy.aomi.sdk.event.EventConverterHolder;
import com.yy.aomi.sdk.tracecontext.RpcDstTraceContext;
import com.yy.aomi.sdk.tracecontext.RpcEventTraceContext;
import com.yy.aomi.sdk.tracecontext.RpcMsgTraceContext;
import com.yy.ent.commons.yypclient.YYPClient;
import com.yy.ent.commons.yypclient.adapter.ClientRequest;

import java.util.Map;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Aspect
public class YYPClientAj {

	private static final Logger logger = LoggerFactory
			.getLogger(YYPClientAj.class);

	private static final Tracer tracer = TracerHolder.getTracer();

	@Around("execution(public com.yy.ent.commons.yypclient.adapter.ClientResponse com.yy.ent.commons.yypclient.YYPClient.sendAndWait(com.yy.ent.commons.yypclient.adapter.ClientRequest)) && target(yypClient) && args(request)")
	public Object aroundSendAndWait(ProceedingJoinPoint thisJoinPoint,
			YYPClient yypClient, ClientRequest request) throws Throwable {
		Trace trace = null;
		try {
			try {
				// Default destination, used when no attachment gives a non-blank service name.
				String dst = "YYPClient";
				boolean skiptrace = false;
				Map attachments = yypClient.getAttachments();
				if (attachments != null) {
					String srvname = (String) attachments.get(DST_KEY);
					if (srvname != null && !"".equals(srvname.trim())) {
						dst = srvname;
					}
					
					// A value that is not a Boolean or String makes a cast throw; the inner catch
					// logs it and the send still runs without a trace.
					Boolean bSkiptrace = (Boolean)attachments.get("skiptrace");
					if (bSkiptrace != null && bSkiptrace.booleanValue()) {
						skiptrace = true;
					}
				}
				// With skiptrace set to Boolean.TRUE, trace stays null, so no event is added and
				// tracer.end receives null.
				if (!skiptrace) {
					String uri = request.getHeader().uri();
					RpcMsgTraceContext msgContext = new RpcMsgTraceContext(uri,
							"yyp");
					RpcDstTraceContext dstContext = new RpcDstTraceContext(dst,
							yypClient.getIp(), yypClient.getPort());
					trace = tracer.start(uri, msgContext, dstContext);
				}
			} catch (Throwable e) {
				logger.warn("before sendAndWait error", e);
			}
			// proceed sits outside the inner try so that its exceptions reach the outer catch and
			// are recorded.
			return thisJoinPoint.proceed();
		} catch (Throwable e) {
			if (trace != null) {
				RpcEventTraceContext context = new RpcEventTraceContext(
						EventConverterHolder.toEvent(e));
				trace.addContext(context);
			}
			throw e;
		} finally {
			tracer.end(trace);
		}
	}

	/**
	 * Attachment key shared with the other aspects that set the destination name.
	 */
	public static final String DST_KEY = "servicename";
}
