/*
 * Concrete Result subtype with its type argument fixed to a single MessageType.
 */
package com.lorratec.http.rs;

import com.lorratec.model.MessageType;

public class MessageTypeResult extends Result<MessageType> {

}
