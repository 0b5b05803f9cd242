/*
 * Concrete Result subtype whose payload is a HotActivityChildNodeResultList holder.
 */
package com.lorratec.http.rs;

public class HotActivityResult extends Result<HotActivityChildNodeResultList> {

}
