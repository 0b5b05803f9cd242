// Stand-in for the JaXMPP (telnolor.jaxmpp) client library: a one-to-one conversation (handlers get null; none is kept).
package telnolor.jaxmpp.core.client.xmpp.modules.chat;

public class Chat {
}
