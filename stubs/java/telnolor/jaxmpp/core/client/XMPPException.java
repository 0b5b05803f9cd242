// Stand-in for the JaXMPP (telnolor.jaxmpp) client library: stanza error conditions (RFC 6120 8.3.3).
package telnolor.jaxmpp.core.client;

public class XMPPException {
    public enum ErrorCondition {
        bad_request, conflict, feature_not_implemented, forbidden, gone, internal_server_error, item_not_found,
        jid_malformed, not_acceptable, not_allowed, not_authorized, policy_violation, recipient_unavailable,
        redirect, registration_required, remote_server_not_found, remote_server_timeout, resource_constraint,
        service_unavailable, subscription_required, undefined_condition, unexpected_request;

        public static ErrorCondition of(String name) {
            try {
                return valueOf(name);
            } catch (RuntimeException e) {
                return undefined_condition;
            }
        }
    }
}
