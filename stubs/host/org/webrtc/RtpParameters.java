// Stand-in for org.webrtc (WebRTC's media engine cannot load on this host): one encoding per sender.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class RtpParameters {
    public static class Encoding {
        public String rid;
        public boolean active = true;
        public Integer maxBitrateBps;

        Encoding(boolean active) {
            this.active = active;
        }
    }

    public final String transactionId;
    public final List<Encoding> encodings;

    RtpParameters(String transactionId, List<Encoding> encodings) {
        this.transactionId = transactionId;
        this.encodings = encodings;
    }

    public List<Encoding> getEncodings() {
        return encodings;
    }

    static RtpParameters of(boolean active) {
        List<Encoding> encodings = new ArrayList<>();
        encodings.add(new Encoding(active));
        return new RtpParameters(Long.toString(System.nanoTime()), encodings);
    }
}
