/*
 * A Function0 that defers one of three calls until invoked: joining a room by public id, joining a
 * call by id, or an acknowledged tenant signaling emit. The kind code selects which one. The four
 * fields are untyped slots cast per kind, so the field names only fit kinds 0 and 1.
 */
package one.sozv.chatkit.call;

import kotlin.jvm.functions.Function1;

import org.json.JSONObject;
import kotlin.jvm.functions.Function0;

import android.content.Context;

/** Lambda bodies in call classes compiled to single-method runnables/adapters. */
public final class RoomCallSupplier implements Function0 {
    /**
     * 0 selects joinByPublicId, 1 selects joinCallById, and any other value selects
     * emitWithAckTask.
     */
    public final int kind;
    /**
     * For the default kind, this slot carries the SozvTenantRoomSignaling, context carries the
     * JSON payload and extra carries the ack callback.
     */
    public final Object config;
    public final String text;
    public final Object context;
    public final Object extra;

    public RoomCallSupplier(Object config, String text, Object context,
                            Object extra, int kind) {
        this.kind = kind;
        this.config = config;
        this.text = text;
        this.context = context;
        this.extra = extra;
    }

    /**
     * A typed shortcut that always sets kind 1; its arguments arrive context first but fill the
     * same fields as the general constructor, so invoke treats both paths alike.
     */
    public RoomCallSupplier(Context context, SozvRoomCall.Config config,
                            String text, String extra) {
        this.kind = 1;
        this.context = context;
        this.config = config;
        this.text = text;
        this.extra = extra;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                // Here extra must be a JoinOptions (or null), whereas kind 1 expects a String in
                // that slot.
                return SozvRoomCall.joinByPublicId(
                        (SozvRoomCall.Config) this.config, this.text,
                        (Context) this.context,
                        (SozvRoomCall.JoinOptions) this.extra);
            }
            case 1: {
                return SozvRoomCall.joinCallById(
                        (Context) this.context,
                        (SozvRoomCall.Config) this.config, this.text, (String) this.extra);
            }
            default: {
                return SozvTenantRoomSignaling.emitWithAckTask(
                        (SozvTenantRoomSignaling) this.config, this.text,
                        (JSONObject) this.context, (Function1) this.extra);
            }
        }
    }
}
