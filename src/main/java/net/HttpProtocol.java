/*
 * Each constant carries its wire name in protocolName, so HTTP_2 maps to h2.
 */
package net;

/**
 * HTTP protocol versions, by the names ALPN uses.
 */
public enum HttpProtocol {
    HTTP_1_0("http/1.0"),
    HTTP_1_1("http/1.1"),
    HTTP_2("h2"),
    QUIC("quic");

    public final String protocolName;

    HttpProtocol(String protocolName) {
        this.protocolName = protocolName;
    }
}
