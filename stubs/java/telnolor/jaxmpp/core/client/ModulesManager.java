// Stand-in for the JaXMPP (telnolor.jaxmpp) client library: the modules registered with a client.
package telnolor.jaxmpp.core.client;

import java.util.concurrent.CopyOnWriteArrayList;

import telnolor.jaxmpp.core.client.xmpp.modules.XmppModule;
import telnolor.jaxmpp.j2se.Jaxmpp;

public class ModulesManager {
    private final Jaxmpp jaxmpp;
    private final CopyOnWriteArrayList<XmppModule> modules = new CopyOnWriteArrayList<XmppModule>();

    public ModulesManager(Jaxmpp jaxmpp) {
        this.jaxmpp = jaxmpp;
    }

    public <T extends XmppModule> T register(T module) {
        module.setContext(jaxmpp);
        modules.addIfAbsent(module);
        return module;
    }

    public <T> T getModule(Class<T> type) {
        for (XmppModule m : modules) {
            if (type.isInstance(m)) {
                return type.cast(m);
            }
        }
        return null;
    }

    public Iterable<XmppModule> getModules() {
        return modules;
    }
}
