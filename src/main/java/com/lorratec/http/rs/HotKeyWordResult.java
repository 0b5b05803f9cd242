/*
 * Concrete Result subtype with its type argument fixed to List of HotKeyWord.
 */
package com.lorratec.http.rs;

import com.lorratec.model.HotKeyWord;

import java.util.List;

public class HotKeyWordResult extends Result<List<HotKeyWord>>{

}
