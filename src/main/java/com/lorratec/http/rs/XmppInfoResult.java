package com.lorratec.http.rs;

import com.lorratec.model.XmppInfo;

/**
 * Result whose data is an XmppInfo.
 */
public class XmppInfoResult extends Result<XmppInfo> {
}
