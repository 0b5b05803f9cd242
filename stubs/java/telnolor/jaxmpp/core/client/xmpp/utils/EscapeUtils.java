// Stand-in for the JaXMPP (telnolor.jaxmpp) client library: XML entity decoding.
package telnolor.jaxmpp.core.client.xmpp.utils;

public class EscapeUtils {
    public static String unescape(String s) {
        if (s == null) {
            return null;
        }
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }
}
