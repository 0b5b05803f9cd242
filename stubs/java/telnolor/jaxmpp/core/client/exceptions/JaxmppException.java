// Stand-in for the JaXMPP (telnolor.jaxmpp) client library, handing the protocol on to Smack: base checked exception.
package telnolor.jaxmpp.core.client.exceptions;

public class JaxmppException extends Exception {
    public JaxmppException(String message) {
        super(message);
    }

    public JaxmppException(Throwable cause) {
        super(cause);
    }
}
