/*
 * Zero-argument function that carries everything one profile tile needs: the tile data, its icon
 * and label views, its position, its container, the activity and the palette. It passes them all
 * to addProfileTile$lambda$77 and returns the result. With no kind switch, each instance always
 * makes the same call.
 */
package one.messaging.chatkit;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ProfileTileSupplier implements kotlin.jvm.functions.Function0 {
    public final NativeDirectChatActivity.ProfileTile tile;
    public final ImageView iconView;
    /**
     * Position of the tile, stored unchanged; no range check is done here.
     */
    public final int index;
    public final TextView labelView;
    public final LinearLayout container;
    public final NativeDirectChatActivity activity;
    public final NativeDirectChatActivity.ChatPalette palette;

    public ProfileTileSupplier(NativeDirectChatActivity.ProfileTile profileTile, ImageView imageView, int i, TextView textView, LinearLayout linearLayout, NativeDirectChatActivity nativeDirectChatActivity, NativeDirectChatActivity.ChatPalette chatPalette) {
        this.tile = profileTile;
        this.iconView = imageView;
        this.index = i;
        this.labelView = textView;
        this.container = linearLayout;
        this.activity = nativeDirectChatActivity;
        this.palette = chatPalette;
    }

    @Override
    public final Object invoke() {
        return NativeDirectChatActivity.addProfileTile$lambda$77(this.tile, this.iconView, this.index, this.labelView, this.container, this.activity, this.palette);
    }
}
