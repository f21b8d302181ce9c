// Stand-in for Agora RTM 1.x (io.agora.rtm): a text message, made by RtmClient.createMessage.
package io.agora.rtm;

public class RtmMessage {
    private String text;
    private long serverReceivedTs;

    RtmMessage(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** Set on the copies handed to receivers: when the "server" passed the message on. */
    public long getServerReceivedTs() {
        return serverReceivedTs;
    }

    RtmMessage received() {
        RtmMessage copy = new RtmMessage(text);
        copy.serverReceivedTs = System.currentTimeMillis();
        return copy;
    }
}
