// Stand-in for the JaXMPP (telnolor.jaxmpp) client library: marker of event handler interfaces.
package telnolor.jaxmpp.core.client.eventbus;

public interface EventHandler {
}
