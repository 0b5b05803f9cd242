// Stand-in for the JaXMPP (telnolor.jaxmpp) client library: disco#items; for a joined room, the items are its occupants
// as their presences show them (with their <extend>), else Smack's ServiceDiscoveryManager asks the server.
package telnolor.jaxmpp.core.client.xmpp.modules.disco;

import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;
import org.jivesoftware.smackx.disco.packet.DiscoverItems;
import org.jxmpp.jid.impl.JidCreate;

import java.util.ArrayList;
import java.util.List;

import telnolor.jaxmpp.core.client.AsyncCallback;
import telnolor.jaxmpp.core.client.JID;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xml.Element;
import telnolor.jaxmpp.core.client.xml.XMLException;
import telnolor.jaxmpp.core.client.xmpp.modules.XmppModule;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.Affiliation;
import telnolor.jaxmpp.core.client.xmpp.modules.muc.MucModule;
import telnolor.jaxmpp.core.client.xmpp.stanzas.Stanza;
import telnolor.jaxmpp.j2se.SmackBridge;

public class DiscoveryModule extends XmppModule {

    public static class Item {
        private final JID jid;
        private final String name;
        private final Affiliation affiliation;
        private final Element extend;

        private Item(Element item) throws XMLException {
            String j = item.getAttribute("jid");
            jid = j == null ? null : JID.jidInstance(j);
            name = item.getAttribute("name");
            String a = item.getAttribute("affiliation");
            affiliation = a == null ? null : Affiliation.valueOf(a);
            extend = item.getFirstChild("extend");
        }

        public JID getJid() {
            return jid;
        }

        public String getName() {
            return name;
        }

        public Affiliation getAffiliation() {
            return affiliation;
        }

        public Element getExtend() {
            return extend;
        }

        public static Element element(JID jid, String name, Affiliation affiliation, Element extend) throws XMLException {
            Element e = new Element("item");
            e.setAttribute("jid", jid == null ? null : jid.toString());
            e.setAttribute("name", name);
            e.setAttribute("affiliation", affiliation == null ? null : affiliation.name());
            if (extend != null) {
                e.addChild(extend);
            }
            return e;
        }

        /** The items in the query of a result stanza. */
        public static ArrayList<Item> itemsOf(Stanza result) throws XMLException {
            ArrayList<Item> items = new ArrayList<Item>();
            Element query = result.getFirstChild("query");
            if (query != null) {
                for (Element e : query.getChildren()) {
                    if ("item".equals(e.getName())) {
                        items.add(new Item(e));
                    }
                }
            }
            return items;
        }
    }

    public void getItems(JID jid, AsyncCallback callback) throws JaxmppException {
        MucModule muc = jaxmpp.getModule(MucModule.class);
        List<Element> local = muc == null ? null : muc.occupantItems(jid.getBareJid());
        SmackBridge.call(callback, () -> {
            Stanza result = new Stanza(new Element("iq"));
            result.setAttribute("from", jid.toString());
            result.setAttribute("type", "result");
            Element query = result.addChild(new Element("query"));
            if (local != null) {
                for (Element item : local) {
                    query.addChild(item);
                }
            } else {
                DiscoverItems answer = ServiceDiscoveryManager.getInstanceFor(jaxmpp.getConnection())
                        .discoverItems(JidCreate.from(jid.toString()));
                query.setAttribute("node", answer.getNode());
                for (DiscoverItems.Item it : answer.getItems()) {
                    query.addChild(Item.element(JID.jidInstance(it.getEntityID().toString()), it.getName(), null, null));
                }
            }
            return result;
        });
    }
}
