package com.lorratec.http.rs;

import com.lorratec.model.VerifiedAnchor;

/**
 * Result whose data is a VerifiedAnchor.
 */
public class VerifiedAnchorResult extends Result<VerifiedAnchor> {
}
