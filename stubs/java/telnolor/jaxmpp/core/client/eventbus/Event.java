// Stand-in for the JaXMPP (telnolor.jaxmpp) client library: an event type, the key handlers are added under.
package telnolor.jaxmpp.core.client.eventbus;

public abstract class Event {
}
