/*
 * Concrete Result subtype with its type argument fixed to a single BgImage.
 */
package com.lorratec.http.rs;

import com.lorratec.model.BgImage;

public class BgImageResult extends Result<BgImage>{
    
    
}
