// Stand-in for the JaXMPP (telnolor.jaxmpp) client library: room affiliations; sa (super admin) is the app's own rank.
package telnolor.jaxmpp.core.client.xmpp.modules.muc;

public enum Affiliation {
    owner, admin, member, none, outcast, sa
}
