package com.yy.ent.commons.halbproxy;

/** Stand-in for the client library: one server that HALB hands out. */
public class ServerInfo {
    private final String ip;
    private final int port;

    public ServerInfo(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }
}
