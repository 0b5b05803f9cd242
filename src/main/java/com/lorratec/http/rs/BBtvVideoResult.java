/*
 * Concrete Result subtype with its type argument fixed to a single BBtvVideo.
 */
package com.lorratec.http.rs;

import com.lorratec.model.BBtvVideo;

public class BBtvVideoResult extends Result<BBtvVideo> {

}
