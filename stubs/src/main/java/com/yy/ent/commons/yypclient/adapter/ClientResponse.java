package com.yy.ent.commons.yypclient.adapter;

/** Stand-in for the client library: what the peer answered. */
public class ClientResponse {
    private final String body;

    public ClientResponse(String body) {
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
