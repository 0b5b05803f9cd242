/*
 * Concrete Result subtype with its type argument fixed to a single QiNiuToken.
 */
package com.lorratec.http.rs;

import com.lorratec.model.QiNiuToken;

public class QiNiuResult extends Result<QiNiuToken>{

}
