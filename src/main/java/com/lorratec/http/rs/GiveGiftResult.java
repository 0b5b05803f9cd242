/*
 * Concrete Result subtype with its type argument fixed to a single GiveGift.
 */
package com.lorratec.http.rs;

import com.lorratec.model.GiveGift;

public class GiveGiftResult extends Result<GiveGift> {

}
