/*
 * Tags each YYP client pool built by a HALB proxy with that proxy's server name. Two field-set
 * advices catch the proxy's halbConfig assignment inside initServerInfo, one for each HalbConfig
 * type. They record the name in the shared holder map, keyed by the proxy. When createClient later
 * returns a pool, the name is copied into the pool's attachments under YYPClientAj.DST_KEY, so the
 * config must be set before createClient for the tag to appear.
 */
package com.yy.aomi.sdk.yypclient.aj;

import com.yy.aomi.sdk.yypclient.util.HalbSrvnameHolder;
import com.yy.ent.clients.halb.proxy.YYPClientHALBProxy;
import com.yy.ent.commons.yypclient.pool.YYPClientPool;
import com.yy.ent.halbproxy.daemon.HalbConfig;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Aspect
public class YYPClientHALProxyAj {
    private static final Logger logger = LoggerFactory.getLogger(YYPClientHALProxyAj.class);

    /**
     * Runs after the field write and binds the new value through args; a null or blank server name
     * leaves any earlier entry for this proxy unchanged.
     */
    @After("set(com.yy.ent.halbproxy.daemon.HalbConfig com.yy.ent.clients.halb.proxy.YYPClientHALBProxy.halbConfig) && withincode(* com.yy.ent.clients.halb.proxy.YYPClientHALBProxy.initServerInfo(java.lang.String)) && this(halbProxy) && args(halbConfig)")
    public void afterSetHalbConfig(YYPClientHALBProxy halbProxy, HalbConfig halbConfig) {
        String srvname = halbConfig.getServerName();
        if (srvname == null || "".equals(srvname.trim()))
            return;
        HalbSrvnameHolder.HALB_SRVNAME_MAP.put(halbProxy, srvname);
    }

    /**
     * Same capture for the other HalbConfig type the field may be declared with.
     */
    @After("set(com.yy.ent.clients.halb.HalbConfig com.yy.ent.clients.halb.proxy.YYPClientHALBProxy.halbConfig) && withincode(* com.yy.ent.clients.halb.proxy.YYPClientHALBProxy.initServerInfo(java.lang.String)) && this(halbProxy) && args(halbConfig)")
    public void afterSetHalbConfig(YYPClientHALBProxy halbProxy, com.yy.ent.clients.halb.HalbConfig halbConfig) {
        String srvname = halbConfig.getServerName();
        if (srvname == null || "".equals(srvname.trim()))
            return;
        HalbSrvnameHolder.HALB_SRVNAME_MAP.put(halbProxy, srvname);
    }

    /**
     * Matches createClient on any HALBProxy subtype, but only when the target is a
     * YYPClientHALBProxy and the returned value is a YYPClientPool.
     */
    @AfterReturning(value = "execution(* com.yy.ent.commons.halbproxy.HALBProxy+.createClient(com.yy.ent.commons.halbproxy.ServerInfo)) && target(halbProxy)", returning = "yypClientPool")
    public void afterCreateClient(YYPClientPool yypClientPool, YYPClientHALBProxy halbProxy) {
        String srvname = HalbSrvnameHolder.HALB_SRVNAME_MAP.get(halbProxy);
        try {
            if (srvname != null && !"".equals(srvname.trim())) {
                Map attachments = yypClientPool.getAttachments();
                // A pool without an attachment map gets a new one, so the tag is not dropped just
                // because no map existed.
                if (attachments == null) {
                    attachments = new HashMap();
                    yypClientPool.setAttachments(attachments);
                }
                attachments.put(YYPClientAj.DST_KEY, srvname);
            }
        }catch (Throwable e){
            logger.warn("set attachment error with srvname: {}", srvname, e);
        }
    }
}
