/*
 * Concrete Result subtype with its type argument fixed to a single FocusState.
 */
package com.lorratec.http.rs;

import com.lorratec.model.FocusState;

public class FocusStateResultList extends Result<FocusState> {

}
