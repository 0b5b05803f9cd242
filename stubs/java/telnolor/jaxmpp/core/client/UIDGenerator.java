// Stand-in for the JaXMPP (telnolor.jaxmpp) client library: unique stanza ids.
package telnolor.jaxmpp.core.client;

import java.util.concurrent.atomic.AtomicLong;

public class UIDGenerator {
    private static final String PREFIX = Long.toString(System.nanoTime() & 0xffffff, 36);
    private static final AtomicLong COUNTER = new AtomicLong();

    public static String next() {
        return PREFIX + "-" + Long.toString(COUNTER.incrementAndGet(), 36);
    }
}
