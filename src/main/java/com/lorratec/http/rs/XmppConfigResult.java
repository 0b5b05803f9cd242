package com.lorratec.http.rs;

import com.ds.xmpp.XMPPConfigureInfo;

/**
 * Result whose data is the XMPPConfigureInfo of a started live.
 */
public class XmppConfigResult extends Result<XMPPConfigureInfo> {
}
