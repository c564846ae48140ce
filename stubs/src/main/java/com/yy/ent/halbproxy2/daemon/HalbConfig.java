package com.yy.ent.halbproxy2.daemon;

/** Stand-in for the client library (halbproxy2): the HALB settings of one server name. */
public class HalbConfig extends com.yy.ent.halbproxy.daemon.HalbConfig {

    public HalbConfig(String serverName) {
        super(serverName);
    }
}
