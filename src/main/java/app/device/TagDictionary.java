package app.device;

import java.util.HashMap;
import java.util.Map;

/** Names of the tags readers send, for logs: dic for the MF card-read reply, dicBlue for the chip tags of the swipe reader. */
public final class TagDictionary {
    public static final Map<Byte, String> dic = new HashMap<>();
    public static final Map<String, String> dicBlue = new HashMap<>();
}
