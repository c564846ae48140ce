package com.yy.ent.halbproxy2.clients.proxy;

import com.yy.ent.commons.yypclient.YYPNioClient;
import com.yy.ent.halbproxy2.HALBProxy;
import com.yy.ent.halbproxy2.ServerInfo;
import com.yy.ent.halbproxy2.daemon.HalbConfig;

/** Stand-in for the client library (halbproxy2): a HALB proxy that makes a YYPNioClient for each server of one HALB server name. */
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
