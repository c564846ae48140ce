/*
 * Maps clients created by a halbproxy2 JSONPNioClientHALBProxy to that proxy's server name. The
 * name is captured when initServerInfo assigns halbConfig and kept per proxy in HalbSrvnameHolder.
 * It is then copied into JSONPNioClientAj.CLIENT_DST_MAP for each client that createClient
 * returns, so a client is mapped only if its proxy's config was seen first with a non-blank name.
 */
package com.yy.aomi.sdk.yypclient.aj;

import com.yy.aomi.sdk.yypclient.util.HalbSrvnameHolder;
import com.yy.ent.commons.yypclient.JSONPNioClient;
import com.yy.ent.halbproxy2.clients.proxy.JSONPNioClientHALBProxy;
import com.yy.ent.halbproxy2.daemon.HalbConfig;

import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class JSONPNioClientHALBProxy2Aj {

	/**
	 * Runs after the field write inside initServerInfo, and args binds the value just assigned.
	 */
	@After("set(com.yy.ent.halbproxy2.daemon.HalbConfig com.yy.ent.halbproxy2.clients.proxy.JSONPNioClientHALBProxy.halbConfig) && withincode(* com.yy.ent.halbproxy2.clients.proxy.JSONPNioClientHALBProxy.initServerInfo(java.lang.String)) && this(halbProxy) && args(halbConfig)")
	public void afterSetHalbConfig(JSONPNioClientHALBProxy halbProxy, HalbConfig halbConfig) {
		String srvname = halbConfig.getServerName();
		if(srvname == null || "".equals(srvname.trim())) {
			return;
		}
		HalbSrvnameHolder.HALB_SRVNAME_MAP.put(halbProxy, srvname);
	}

	/**
	 * HALBProxy+ matches createClient on any subtype, but the bound parameter types limit the
	 * advice to JSONPNioClientHALBProxy targets returning a JSONPNioClient.
	 */
	@AfterReturning(value = "execution(* com.yy.ent.halbproxy2.HALBProxy+.createClient(com.yy.ent.halbproxy2.ServerInfo)) && target(halbProxy)", returning = "jsonpNioClient")
	public void afterCreateClient(JSONPNioClient jsonpNioClient,
			JSONPNioClientHALBProxy halbProxy) {
		String srvname = HalbSrvnameHolder.HALB_SRVNAME_MAP.get(halbProxy);
		if(srvname == null || "".equals(srvname.trim())) {
			return;
		}
		JSONPNioClientAj.CLIENT_DST_MAP.put(jsonpNioClient, srvname);
	}
}
