/*
 * Callable whose int kind picks the job: kind 0 stores one heartbeat, kind 1 drains every stored
 * heartbeat into a compressed text payload, and any other kind wraps a JavaScript reply proxy. For
 * the first two kinds the target is a HeartBeatController, and the work runs while holding its
 * monitor, so the drain's read-then-delete cannot lose an entry written between the two steps.
 */
package app.heartbeat;

import android.util.Base64OutputStream;

import app.json.JsonArray;
import app.json.JsonObject;
import app.useragent.UserAgentPublisher;
import app.webview.ReplyProxy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.zip.GZIPOutputStream;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;

public final class HeartBeatTask implements Callable {
    public final int kind;
    public final Object target;

    public HeartBeatTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object call() throws IOException {
        switch (this.kind) {
            case 0: {
                HeartBeatController controller = (HeartBeatController) this.target;
                // The entry is stamped with the wall-clock time and the user agent the publisher
                // reports at call time.
                synchronized (controller) {
                    ((HeartBeatInfoStorage) controller.storage.get()).storeHeartBeat(System.currentTimeMillis(),
                            ((UserAgentPublisher) controller.publisherProvider.get()).getUserAgent());
                }
                return null;
            }
            case 1: {
                HeartBeatController controller = (HeartBeatController) this.target;
                synchronized (controller) {
                    HeartBeatInfoStorage storage = (HeartBeatInfoStorage) controller.storage.get();
                    ArrayList list = storage.getAllHeartBeats();
                    // Deleting right after reading, under the same lock, means each entry is
                    // returned by only one drain.
                    storage.deleteAllHeartBeats();
                    JsonArray heartbeats = new JsonArray();
                    for (int i = 0; i < list.size(); i++) {
                        HeartBeatResult result = (HeartBeatResult) list.get(i);
                        JsonObject entry = new JsonObject();
                        entry.put("agent", result.userAgent);
                        entry.put("dates", new JsonArray(result.usedDates));
                        heartbeats.put(entry);
                    }
                    // Resulting shape: heartbeats holds one object per result with agent and
                    // dates, next to a version field set to the string 2.
                    JsonObject json = new JsonObject();
                    json.put("heartbeats", heartbeats);
                    json.put("version", "2");
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // 11 = URL-safe Base64 without padding and line breaks
                    try (Base64OutputStream base64 = new Base64OutputStream(stream, 11)) {
                        // The gzip stream closes first, writing its trailer through the Base64
                        // stream, which then flushes its last characters; reading the buffer
                        // before both closes would give a truncated payload.
                        try (OutputStream gzip = new GZIPOutputStream(base64)) {
                            gzip.write(json.toString().getBytes("UTF-8"));
                        }
                    }
                    return stream.toString("UTF-8");
                }
            }
            default: {
                JsReplyProxyBoundaryInterface proxy = (JsReplyProxyBoundaryInterface) this.target;
                return new ReplyProxy(proxy);
            }
        }
    }
}
