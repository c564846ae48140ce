/*
 * Carries the server name of a halbproxy2 YYPClientHALBProxy onto the client pools it creates. The
 * name is captured when initServerInfo sets halbConfig and held per proxy in HalbSrvnameHolder. It
 * is then written under YYPClientAj.DST_KEY into each new YYPClientPool's attachments.
 */
package com.yy.aomi.sdk.yypclient.aj;

import com.yy.aomi.sdk.yypclient.util.HalbSrvnameHolder;
import com.yy.ent.commons.yypclient.pool.YYPClientPool;
import com.yy.ent.halbproxy2.clients.proxy.YYPClientHALBProxy;
import com.yy.ent.halbproxy2.daemon.HalbConfig;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Aspect
public class YYPClientHALProxy2Aj {

	private static final Logger logger = LoggerFactory
			.getLogger(YYPClientHALProxy2Aj.class);

	@After("set(com.yy.ent.halbproxy2.daemon.HalbConfig com.yy.ent.halbproxy2.clients.proxy.YYPClientHALBProxy.halbConfig) && withincode(* com.yy.ent.halbproxy2.clients.proxy.YYPClientHALBProxy.initServerInfo(java.lang.String)) && this(halbProxy) && args(halbConfig)")
	public void afterSetHalbConfig(YYPClientHALBProxy halbProxy,
			HalbConfig halbConfig) {
		String srvname = halbConfig.getServerName();
		// Blank names are not stored, so the createClient advice finds nothing and leaves the pool
		// untagged.
		if (srvname == null || "".equals(srvname.trim())) {
			return;
		}
		HalbSrvnameHolder.HALB_SRVNAME_MAP.put(halbProxy, srvname);
	}

	/**
	 * Only createClient calls on a YYPClientHALBProxy target that return a YYPClientPool are
	 * advised.
	 */
	@AfterReturning(value = "execution(* com.yy.ent.halbproxy2.HALBProxy+.createClient(com.yy.ent.halbproxy2.ServerInfo)) && target(halbProxy)", returning = "yypClientPool")
	public void afterCreateClient(YYPClientPool yypClientPool,
			YYPClientHALBProxy halbProxy) {
		String srvname = HalbSrvnameHolder.HALB_SRVNAME_MAP.get(halbProxy);
		try {
			if (srvname == null || "".equals(srvname.trim())) {
				return;
			}
			Map attachments = yypClientPool.getAttachments();
			// A pool without attachments gets a new map set on it, so the name stays with the
			// pool.
			if (attachments == null) {
				attachments = new HashMap();
				yypClientPool.setAttachments(attachments);
			}
			attachments.put(YYPClientAj.DST_KEY, srvname);
		} catch (Throwable e) {
			// Errors are logged with the server name and swallowed, so the created pool is still
			// returned.
			logger.warn("set attachment error with srvname: {}", srvname, e);
		}
	}
}
