package com.yy.ent.halbproxy.daemon;

/** Stand-in for the client library: the HALB settings of one server name. */
public class HalbConfig {
    private final String serverName;

    public HalbConfig(String serverName) {
        this.serverName = serverName;
    }

    public String getServerName() {
        return serverName;
    }
}
