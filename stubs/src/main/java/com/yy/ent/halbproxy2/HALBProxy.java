package com.yy.ent.halbproxy2;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/** Stand-in for the client library (halbproxy2): keeps one client per server, made by createClient. The HALB
 * daemon that hands out the servers is not rebuilt: the application passes the ServerInfo to getClient. */
public abstract class HALBProxy<T> {
    private final ConcurrentMap<String, T> clients = new ConcurrentHashMap<String, T>();

    public T getClient(ServerInfo serverInfo) {
        return clients.computeIfAbsent(serverInfo.getIp() + ":" + serverInfo.getPort(), key -> createClient(serverInfo));
    }

    protected abstract T createClient(ServerInfo serverInfo);
}
