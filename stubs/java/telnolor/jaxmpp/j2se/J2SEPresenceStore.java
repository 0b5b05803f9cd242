// Stand-in for the JaXMPP (telnolor.jaxmpp) client library: presence store setting; presences stay with Smack's roster.
package telnolor.jaxmpp.j2se;

public class J2SEPresenceStore {
}
