// Stand-in for the JaXMPP (telnolor.jaxmpp) client library: where and as whom the client connects.
package telnolor.jaxmpp.j2se;

import telnolor.jaxmpp.core.client.BareJID;

public class ConnectionConfiguration {
    public enum ConnectionType {
        socket
    }

    /**
     * Login ignores this and always opens a TCP socket, while JaXMPP itself also has BOSH and
     * WebSocket types.
     */
    ConnectionType connectionType = ConnectionType.socket;
    boolean useSASL = true;
    String server;
    int port = 5222;
    BareJID userJID;
    String userPassword;

    public void setConnectionType(ConnectionType connectionType) {
        this.connectionType = connectionType;
    }

    public void setUseSASL(boolean useSASL) {
        this.useSASL = useSASL;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setUserJID(BareJID userJID) {
        this.userJID = userJID;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }
}
