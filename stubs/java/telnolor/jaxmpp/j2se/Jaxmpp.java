// Stand-in for the JaXMPP (telnolor.jaxmpp) client library: the client; connects and logs in through Smack (XMPPTCPConnection).
package telnolor.jaxmpp.j2se;

import org.jivesoftware.smack.ConnectionConfiguration.SecurityMode;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.debugger.JulDebugger;
import org.jivesoftware.smack.sasl.SASLErrorException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import java.util.logging.Level;
import java.util.logging.Logger;

import telnolor.jaxmpp.core.client.JID;
import telnolor.jaxmpp.core.client.JaxmppCore;
import telnolor.jaxmpp.core.client.ModulesManager;
import telnolor.jaxmpp.core.client.exceptions.JaxmppException;
import telnolor.jaxmpp.core.client.xmpp.modules.ResourceBinderModule;
import telnolor.jaxmpp.core.client.xmpp.modules.XmppModule;
import telnolor.jaxmpp.core.client.xmpp.modules.auth.AuthModule;
import telnolor.jaxmpp.core.client.xmpp.modules.auth.SaslModule;
import telnolor.jaxmpp.core.client.xmpp.modules.disco.DiscoveryModule;
import telnolor.jaxmpp.core.client.xmpp.modules.presence.PresenceModule;

public class Jaxmpp extends JaxmppCore {
    private static final Logger LOG = Logger.getLogger("telnolor.jaxmpp");
    private final ConnectionConfiguration connectionConfiguration = new ConnectionConfiguration();
    private final ModulesManager modulesManager = new ModulesManager(this);
    private volatile XMPPTCPConnection connection;

    public Jaxmpp() {
        modulesManager.register(new AuthModule());
        modulesManager.register(new ResourceBinderModule());
        modulesManager.register(new DiscoveryModule());
    }

    public ModulesManager getModulesManager() {
        return modulesManager;
    }

    public <T> T getModule(Class<T> type) {
        return modulesManager.getModule(type);
    }

    public ConnectionConfiguration getConnectionConfiguration() {
        return connectionConfiguration;
    }

    public boolean isConnected() {
        XMPPTCPConnection c = connection;
        return c != null && c.isAuthenticated();
    }

    /** The logged-in connection; throws when there is none. */
    public XMPPTCPConnection getConnection() throws JaxmppException {
        XMPPTCPConnection c = connection;
        if (c == null || !c.isAuthenticated()) {
            throw new JaxmppException("not connected");
        }
        return c;
    }

    public void login(boolean sync) throws JaxmppException {
        if (!sync) {
            new Thread(() -> {
                try {
                    login(true);
                } catch (JaxmppException e) {
                    LOG.log(Level.WARNING, "login failed", e);
                }
            }, "jaxmpp-login").start();
            return;
        }
        ConnectionConfiguration cc = connectionConfiguration;
        if (!cc.useSASL || cc.userJID == null) {
            throw new JaxmppException("SASL login with a user JID is needed");
        }
        final XMPPTCPConnection c;
        try {
            // Smack is told never to use TLS, so this stub always talks in plain text, unlike
            // JaXMPP's socket connector, which starts TLS when the server offers it unless that is
            // switched off.
            XMPPTCPConnectionConfiguration.Builder b = XMPPTCPConnectionConfiguration.builder()
                    .setXmppDomain(cc.userJID.getDomain())
                    .setPort(cc.port)
                    .setSecurityMode(SecurityMode.disabled)
                    .setSendPresence(getModule(PresenceModule.class) != null);
            if (cc.server != null && !cc.server.isEmpty()) {
                b.setHost(cc.server);
            }
            if (cc.userJID.getLocalpart() != null) {
                b.setUsernameAndPassword(cc.userJID.getLocalpart(), cc.userPassword);
            } else {
                b.performSaslAnonymousAuthentication();
            }
            if (!Boolean.TRUE.equals(sessionObject.getUserProperty("CONNECTOR#DISABLEDEBUGLOG"))) {
                b.setDebuggerFactory(JulDebugger::new);
            }
            c = new XMPPTCPConnection(b.build());
        } catch (Exception e) {
            throw new JaxmppException(e);
        }
        try {
            c.connect();
            c.login();
        } catch (SASLErrorException e) {
            c.disconnect();
            getModule(AuthModule.class).fireAuthFailed(SaslModule.SaslError.valueOf(e.getSASLFailure().getSASLError().name()));
            throw new JaxmppException(e);
        } catch (Exception e) {
            c.disconnect();
            throw new JaxmppException(e);
        }
        connection = c;
        c.addConnectionListener(new ConnectionListener() {
            @Override
            public void connectionClosed() {
                closed(c);
            }

            @Override
            public void connectionClosedOnError(Exception e) {
                LOG.log(Level.INFO, "connection closed on error", e);
                closed(c);
            }
        });
        for (XmppModule m : modulesManager.getModules()) {
            m.onLogin(c);
        }
        getModule(AuthModule.class).fireAuthSuccess();
        getModule(ResourceBinderModule.class).fireResourceBound(JID.jidInstance(c.getUser().toString()));
    }

    private void closed(XMPPTCPConnection c) {
        if (connection == c) {
            connection = null;
        }
        eventBus.<DisconnectedHandler>fire(DisconnectedHandler.DisconnectedEvent.class, null,
                h -> h.onDisconnected(sessionObject));
    }

    public void disconnect() throws JaxmppException {
        XMPPTCPConnection c = connection;
        connection = null;
        if (c != null) {
            c.disconnect();
        }
    }
}
