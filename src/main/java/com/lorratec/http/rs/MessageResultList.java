/*
 * Concrete Result subtype with its type argument fixed to ArrayList of Message.
 */
package com.lorratec.http.rs;

import com.lorratec.model.Message;

import java.util.ArrayList;

public class MessageResultList extends Result<ArrayList<Message>> {

}
