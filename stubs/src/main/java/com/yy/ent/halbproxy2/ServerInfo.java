package com.yy.ent.halbproxy2;

/** Stand-in for the client library (halbproxy2): one server that HALB hands out. */
public class ServerInfo extends com.yy.ent.commons.halbproxy.ServerInfo {

    public ServerInfo(String ip, int port) {
        super(ip, port);
    }
}
