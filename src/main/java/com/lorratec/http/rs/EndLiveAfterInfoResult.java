/*
 * Concrete Result subtype with its type argument fixed to a single EndLiveAfterInfo.
 */
package com.lorratec.http.rs;

import com.lorratec.model.EndLiveAfterInfo;

public class EndLiveAfterInfoResult extends Result<EndLiveAfterInfo> {

}
