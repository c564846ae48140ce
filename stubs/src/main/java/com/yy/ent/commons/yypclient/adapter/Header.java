package com.yy.ent.commons.yypclient.adapter;

/** Stand-in for the client library: a request's header. */
public class Header {
    private final String uri;

    public Header(String uri) {
        this.uri = uri;
    }

    public String uri() {
        return uri;
    }
}
