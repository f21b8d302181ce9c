// Stand-in for Agora RTM 1.x (io.agora.rtm): send options (kept for the call shape; offline storage is not modelled).
package io.agora.rtm;

public class SendMessageOptions {
    public boolean enableOfflineMessaging;
    public boolean enableHistoricalMessaging;
}
