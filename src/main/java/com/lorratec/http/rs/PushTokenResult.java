/*
 * Concrete Result subtype with its type argument fixed to a single PushToken.
 */
package com.lorratec.http.rs;

import com.lorratec.model.PushToken;

public class PushTokenResult extends Result<PushToken> {

}
