/*
 * Links NIO clients made by the halbproxy2 HALB proxy to that proxy's server name for send
 * tracing. The config-set advice inside initServerInfo stores a non-blank name in the shared
 * holder map, keyed by the proxy. After createClient returns a client, the name is copied into
 * YYPNioClientAj.CLIENT_DST_MAP, where the send advice reads it as the trace destination. A client
 * made before the config is set gets no entry and is traced under the default name.
 */
package com.yy.aomi.sdk.yypclient.aj;

import com.yy.aomi.sdk.yypclient.util.HalbSrvnameHolder;
import com.yy.ent.commons.yypclient.YYPNioClient;
import com.yy.ent.halbproxy2.clients.proxy.YYPNioClientHALBProxy;
import com.yy.ent.halbproxy2.daemon.HalbConfig;

import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class YYPNioClientHALBProxy2Aj {

    @After("set(com.yy.ent.halbproxy2.daemon.HalbConfig com.yy.ent.halbproxy2.clients.proxy.YYPNioClientHALBProxy.halbConfig) && withincode(* com.yy.ent.halbproxy2.clients.proxy.YYPNioClientHALBProxy.initServerInfo(java.lang.String)) && this(halbProxy) && args(halbConfig)")
    public void afterSetHalbConfig(YYPNioClientHALBProxy halbProxy, HalbConfig halbConfig) {
        String srvname = halbConfig.getServerName();
        if (srvname == null || "".equals(srvname.trim()))
            return;
        HalbSrvnameHolder.HALB_SRVNAME_MAP.put(halbProxy, srvname);
    }

    /**
     * Fires only when the target is a halbproxy2 YYPNioClientHALBProxy and the returned object is
     * a YYPNioClient.
     */
    @AfterReturning(value = "execution(* com.yy.ent.halbproxy2.HALBProxy+.createClient(com.yy.ent.halbproxy2.ServerInfo)) && target(halbProxy)", returning = "yypNioClient")
    public void afterCreateClient(YYPNioClient yypNioClient, YYPNioClientHALBProxy halbProxy) {
        String srvname = HalbSrvnameHolder.HALB_SRVNAME_MAP.get(halbProxy);
        if (srvname != null && !"".equals(srvname.trim())) {
            YYPNioClientAj.CLIENT_DST_MAP.put(yypNioClient, srvname);
        }
    }
}
