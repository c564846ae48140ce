/*
 * Maps clients of the JSONPNioClientHALBProxy in com.yy.ent.clients.halb.proxy to that proxy's
 * server name. Names are captured when initServerInfo sets halbConfig and stored per proxy in
 * HalbSrvnameHolder. They are then copied into JSONPNioClientAj.CLIENT_DST_MAP for each client
 * that getClient returns.
 */
package com.yy.aomi.sdk.yypclient.aj;

import com.yy.aomi.sdk.yypclient.util.HalbSrvnameHolder;
import com.yy.ent.clients.halb.proxy.JSONPNioClientHALBProxy;
import com.yy.ent.commons.yypclient.JSONPNioClient;
import com.yy.ent.halbproxy.daemon.HalbConfig;

import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class JSONPNioClientHALBProxyAj {

	/**
	 * Handles a halbConfig field declared as com.yy.ent.halbproxy.daemon.HalbConfig.
	 */
	@After("set(com.yy.ent.halbproxy.daemon.HalbConfig com.yy.ent.clients.halb.proxy.JSONPNioClientHALBProxy.halbConfig) && withincode(* com.yy.ent.clients.halb.proxy.JSONPNioClientHALBProxy.initServerInfo(java.lang.String)) && this(halbProxy) && args(halbConfig)")
	public void afterSetHalbConfig(JSONPNioClientHALBProxy halbProxy, HalbConfig halbConfig) {
		String srvname = halbConfig.getServerName();
		if(srvname == null || "".equals(srvname.trim())) {
			return;
		}
		HalbSrvnameHolder.HALB_SRVNAME_MAP.put(halbProxy, srvname);
	}

	/**
	 * Does the same capture when the halbConfig field is declared as
	 * com.yy.ent.clients.halb.HalbConfig; a set pointcut matches only the field type it names.
	 */
	@After("set(com.yy.ent.clients.halb.HalbConfig com.yy.ent.clients.halb.proxy.JSONPNioClientHALBProxy.halbConfig) && withincode(* com.yy.ent.clients.halb.proxy.JSONPNioClientHALBProxy.initServerInfo(java.lang.String)) && this(halbProxy) && args(halbConfig)")
	public void afterSetHalbConfig(JSONPNioClientHALBProxy halbProxy, com.yy.ent.clients.halb.HalbConfig halbConfig) {
		String srvname = halbConfig.getServerName();
		if(srvname == null || "".equals(srvname.trim())) {
			return;
		}
		HalbSrvnameHolder.HALB_SRVNAME_MAP.put(halbProxy, srvname);
	}

	/**
	 * Advises getClient rather than createClient, so each returned client is mapped again; a
	 * repeated put just overwrites the same entry.
	 */
	@AfterReturning(value = "execution(* com.yy.ent.commons.halbproxy.HALBProxy+.getClient(com.yy.ent.commons.halbproxy.ServerInfo)) && target(halbProxy)", returning = "jsonpNioClient")
	public void afterGetClient(JSONPNioClient jsonpNioClient,
			JSONPNioClientHALBProxy halbProxy) {
		String srvname = HalbSrvnameHolder.HALB_SRVNAME_MAP.get(halbProxy);
		// Without a stored name the client is left unmapped, and JSONPNioClientAj falls back to
		// "JSONPNioClient".
		if(srvname == null || "".equals(srvname.trim())) {
			return;
		}
		JSONPNioClientAj.CLIENT_DST_MAP.put(jsonpNioClient, srvname);
	}
}
