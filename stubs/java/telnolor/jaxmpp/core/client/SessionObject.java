// Stand-in for the JaXMPP (telnolor.jaxmpp) client library: the session's user properties.
package telnolor.jaxmpp.core.client;

import java.util.concurrent.ConcurrentHashMap;

public class SessionObject {
    private final ConcurrentHashMap<String, Object> properties = new ConcurrentHashMap<String, Object>();

    public void setUserProperty(String key, Object value) {
        if (value == null) {
            properties.remove(key);
        } else {
            properties.put(key, value);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T getUserProperty(String key) {
        return (T) properties.get(key);
    }
}
