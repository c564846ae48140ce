package com.yy.ent.clients.halb;

/** Stand-in for the client library: the HALB settings of one server name, as the clients.halb proxies may declare them. */
public class HalbConfig extends com.yy.ent.halbproxy.daemon.HalbConfig {

    public HalbConfig(String serverName) {
        super(serverName);
    }
}
