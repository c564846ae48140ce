package com.yy.ent.halbproxy2.clients.proxy;

import com.yy.ent.commons.yypclient.pool.YYPClientPool;
import com.yy.ent.halbproxy2.HALBProxy;
import com.yy.ent.halbproxy2.ServerInfo;
import com.yy.ent.halbproxy2.daemon.HalbConfig;

/** Stand-in for the client library (halbproxy2): a HALB proxy that makes a YYPClientPool for each server of one HALB server name. */
public class YYPClientHALBProxy extends HALBProxy<YYPClientPool> {
    private HalbConfig halbConfig;

    public YYPClientHALBProxy(String serverName) {
        initServerInfo(serverName);
    }

    private void initServerInfo(String serverName) {
        halbConfig = new HalbConfig(serverName);
    }

    @Override
    protected YYPClientPool createClient(ServerInfo serverInfo) {
        return new YYPClientPool(serverInfo.getIp(), serverInfo.getPort());
    }
}
