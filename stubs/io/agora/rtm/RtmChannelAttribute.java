// Stand-in for Agora RTM 1.x (io.agora.rtm): a channel attribute (only named by the app's listeners; never sent here).
package io.agora.rtm;

public class RtmChannelAttribute {
    private final String key;
    private final String value;

    public RtmChannelAttribute(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
