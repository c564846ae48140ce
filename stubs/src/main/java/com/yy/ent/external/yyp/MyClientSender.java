package com.yy.ent.external.yyp;

import com.yy.ent.commons.yypclient.YYPClient;
import com.yy.ent.commons.yypclient.adapter.ClientRequest;
import com.yy.ent.commons.yypclient.adapter.ClientResponse;

import java.io.IOException;

/** Stand-in for the client library: the sender of the entProxy HALB service. */
public class MyClientSender {
    private final YYPClient client;

    public MyClientSender(YYPClient client) {
        this.client = client;
    }

    public ClientResponse sendAndWait(ClientRequest request, int timeout) throws IOException {
        return client.sendAndWait(request, timeout);
    }
}
