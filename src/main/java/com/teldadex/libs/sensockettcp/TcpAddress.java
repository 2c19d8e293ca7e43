package com.teldadex.libs.sensockettcp;

/**
 * A host and port to connect a TCP session to.
 */
public class TcpAddress {

    public final String host;
    public final int port;

    public TcpAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
