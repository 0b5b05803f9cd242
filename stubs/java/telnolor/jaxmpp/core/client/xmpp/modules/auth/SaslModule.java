// Stand-in for the JaXMPP (telnolor.jaxmpp) client library: SASL failure conditions (RFC 6120 6.5).
package telnolor.jaxmpp.core.client.xmpp.modules.auth;

public class SaslModule {
    public enum SaslError {
        aborted, account_disabled, credentials_expired, encryption_required, incorrect_encoding, invalid_authzid,
        invalid_mechanism, malformed_request, mechanism_too_weak, not_authorized, temporary_auth_failure
    }
}
