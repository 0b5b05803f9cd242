package com.lorratec.LiveAndWatch.Base;

import com.ds.xmpp.extend.model.ChatUser;

/**
 * Private letters of the newer live screens. Mode 0 is a letter received (the other party is the
 * sender), 1 a letter sent.
 */
public class PersonalChat {

    public static class Message {
        private int mode;
        private ChatUser sender;
        private ChatUser receiver;
        private String content;
        private long time;

        public Message(int mode, ChatUser sender, ChatUser receiver, String content, long time) {
            this.mode = mode;
            this.sender = sender;
            this.receiver = receiver;
            this.content = content;
            this.time = time;
        }

        public int getMode() {
            return mode;
        }

        public ChatUser getSender() {
            return sender;
        }

        public ChatUser getReceiver() {
            return receiver;
        }

        public String getContent() {
            return content;
        }

        public long getTime() {
            return time;
        }
    }
}
