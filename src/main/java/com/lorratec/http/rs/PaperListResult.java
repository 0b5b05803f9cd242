/*
 * Concrete Result subtype with its type argument fixed to List of PaperRecorder.
 */
package com.lorratec.http.rs;

import com.lorratec.model.PaperRecorder;

import java.util.List;

public class PaperListResult extends Result<List<PaperRecorder>>{

}
