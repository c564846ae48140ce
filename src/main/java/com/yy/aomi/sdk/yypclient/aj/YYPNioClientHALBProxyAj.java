/*
 * Does the same linking as the halbproxy2 aspect, but for the older halb NIO proxy, whose
 * halbConfig field may be declared with either HalbConfig type; there is one set advice for each.
 * Both store a non-blank server name in the shared holder map, keyed by the proxy. After
 * createClient returns, the name is copied into YYPNioClientAj.CLIENT_DST_MAP for the send trace.
 */
package com.yy.aomi.sdk.yypclient.aj;

import com.yy.aomi.sdk.yypclient.util.HalbSrvnameHolder;
import com.yy.ent.clients.halb.proxy.YYPNioClientHALBProxy;
import com.yy.ent.commons.yypclient.YYPNioClient;
import com.yy.ent.halbproxy.daemon.HalbConfig;

import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class YYPNioClientHALBProxyAj {

    /**
     * Catches the assignment only inside initServerInfo, so a write to the field from any other
     * method records nothing.
     */
    @After("set(com.yy.ent.halbproxy.daemon.HalbConfig com.yy.ent.clients.halb.proxy.YYPNioClientHALBProxy.halbConfig) && withincode(* com.yy.ent.clients.halb.proxy.YYPNioClientHALBProxy.initServerInfo(java.lang.String)) && this(halbProxy) && args(halbConfig)")
    public void afterSetHalbConfig(YYPNioClientHALBProxy halbProxy, HalbConfig halbConfig) {
        String srvname = halbConfig.getServerName();
        if (srvname == null || "".equals(srvname.trim()))
            return;
        HalbSrvnameHolder.HALB_SRVNAME_MAP.put(halbProxy, srvname);
    }

    /**
     * Twin of the advice above for the com.yy.ent.clients.halb HalbConfig type, with identical
     * logic.
     */
    @After("set(com.yy.ent.clients.halb.HalbConfig com.yy.ent.clients.halb.proxy.YYPNioClientHALBProxy.halbConfig) && withincode(* com.yy.ent.clients.halb.proxy.YYPNioClientHALBProxy.initServerInfo(java.lang.String)) && this(halbProxy) && args(halbConfig)")
    public void afterSetHalbConfig(YYPNioClientHALBProxy halbProxy, com.yy.ent.clients.halb.HalbConfig halbConfig) {
        String srvname = halbConfig.getServerName();
        if (srvname == null || "".equals(srvname.trim()))
            return;
        HalbSrvnameHolder.HALB_SRVNAME_MAP.put(halbProxy, srvname);
    }

    /**
     * Matches createClient on any HALBProxy subtype, narrowed by target to this proxy type and by
     * returning to a YYPNioClient result.
     */
    @AfterReturning(value = "execution(* com.yy.ent.commons.halbproxy.HALBProxy+.createClient(com.yy.ent.commons.halbproxy.ServerInfo)) && target(halbProxy)", returning = "yypNioClient")
    public void afterCreateClient(YYPNioClient yypNioClient, YYPNioClientHALBProxy halbProxy) {
        String srvname = HalbSrvnameHolder.HALB_SRVNAME_MAP.get(halbProxy);
        // A proxy with no recorded name leaves the client out of the map, so its sends use the
        // default destination.
        if (srvname != null && !"".equals(srvname.trim())) {
            YYPNioClientAj.CLIENT_DST_MAP.put(yypNioClient, srvname);
        }
    }
}
