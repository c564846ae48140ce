package com.yy.ent.halbproxy2.clients.proxy;

import com.yy.ent.commons.yypclient.JSONPNioClient;
import com.yy.ent.halbproxy2.HALBProxy;
import com.yy.ent.halbproxy2.ServerInfo;
import com.yy.ent.halbproxy2.daemon.HalbConfig;

/** Stand-in for the client library (halbproxy2): a HALB proxy that makes a JSONPNioClient for each server of one HALB server name. */
public class JSONPNioClientHALBProxy extends HALBProxy<JSONPNioClient> {
    private HalbConfig halbConfig;

    public JSONPNioClientHALBProxy(String serverName) {
        initServerInfo(serverName);
    }

    private void initServerInfo(String serverName) {
        halbConfig = new HalbConfig(serverName);
    }

    @Override
    protected JSONPNioClient createClient(ServerInfo serverInfo) {
        return new JSONPNioClient(serverInfo.getIp(), serverInfo.getPort());
    }
}
