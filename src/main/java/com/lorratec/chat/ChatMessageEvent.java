package com.lorratec.chat;

/**
 * A room event handed to the newer live screens: a member listed as admin or muted, or a message,
 * each as the ChatMessage of the user it concerns.
 */
public class ChatMessageEvent {
    private ChatMessage message;

    public ChatMessageEvent(ChatMessage message) {
        this.message = message;
    }

    public ChatMessage getMessage() {
        return message;
    }

    public ChatMessage getChatMessage() {
        return message;
    }
}
