package com.yy.ent.clients.halb.proxy;

import com.yy.ent.commons.yypclient.YYPNioClient;
import com.yy.ent.commons.halbproxy.HALBProxy;
import com.yy.ent.commons.halbproxy.ServerInfo;
import com.yy.ent.halbproxy.daemon.HalbConfig;

/** Stand-in for the client library: a HALB proxy that makes a YYPNioClient for each server of one HALB server name. */
public class YYPNioClientHALBProxy extends HALBProxy<YYPNioClient> {
    private HalbConfig halbConfig;

    public YYPNioClientHALBProxy(String serverName) {
        initServerInfo(serverName);
    }

    private void initServerInfo(String serverName) {
        halbConfig = new HalbConfig(serverName);
    }

    @Override
    protected YYPNioClient createClient(ServerInfo serverInfo) {
        return new YYPNioClient(serverInfo.getIp(), serverInfo.getPort());
    }
}
