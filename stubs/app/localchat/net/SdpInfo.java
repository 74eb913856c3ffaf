// Plain stand-in for media3 RTSP SessionDescription (merged library code; called members only).
package app.localchat.net;

import java.util.Map;

import immutables.ImmutableLists;

public class SdpInfo {
    public Map<String, Object> attributes;
    public ImmutableLists mediaDescriptions;
}
