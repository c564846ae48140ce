/*
 * Stamps the destination name "entProxy" into a YYPClient's attachments just before
 * MyClientSender.sendAndWait calls that client's two-argument sendAndWait.
 */
package com.yy.aomi.sdk.yypclient.aj;

import com.yy.ent.commons.yypclient.YYPClient;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Aspect
public class EntProxyHalbServiceAj {
	private static final Logger logger = LoggerFactory.getLogger(EntProxyHalbServiceAj.class);
	/**
	 * Matches only call sites inside MyClientSender.sendAndWait(ClientRequest, int) and binds the
	 * called client, so other callers of the client are not tagged.
	 */
	@Before("call(public com.yy.ent.commons.yypclient.adapter.ClientResponse com.yy.ent.commons.yypclient.YYPClient.sendAndWait(com.yy.ent.commons.yypclient.adapter.ClientRequest, int)) && target(yypClient) && withincode(public com.yy.ent.commons.yypclient.adapter.ClientResponse com.yy.ent.external.yyp.MyClientSender.sendAndWait(com.yy.ent.commons.yypclient.adapter.ClientRequest, int))")
	public void beforeSendAndWait(YYPClient yypClient) throws Throwable {
		try {
			Map attachments = yypClient.getAttachments();
			// A client without attachments gets a new map set on it, so the tag is kept on the
			// client rather than in a local map.
			if (attachments == null) {
				attachments = new HashMap();
				yypClient.setAttachments(attachments);
			}
			// YYPClientAj reads the name under DST_KEY as the trace destination.
			attachments.put(YYPClientAj.DST_KEY, "entProxy");
		} catch (Throwable e) {
			// Failures are logged and swallowed, so tagging never stops the send itself.
			logger.error("before EntProxyHalbService sendAndWait error", e);
		}
	}
}
