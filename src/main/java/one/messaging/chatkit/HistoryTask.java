/*
 * Runnable that packs eleven unrelated deferred calls into one class. It keeps three untyped slots
 * (owner, extra and payload) plus kind, and run casts each slot to the type the chosen case needs.
 * The five constructors differ in argument order and declared types. Only one of them fixes kind,
 * so callers must pair each kind with slots of the right types.
 */
package one.messaging.chatkit;

import android.content.Context;
import android.location.Location;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.LinkedHashMap;

public final class HistoryTask implements Runnable {
   public final int kind;
   public final Object owner;
   public final Object extra;
   public final Object payload;

   /**
    * extra is typed String here. That suits the cases that cast extra to String: 0, 2, 6, 7, 9 and
    * the default. Kind itself is not checked.
    */
   public HistoryTask(int kind, Object owner, Object payload, String extra) {
      this.kind = kind;
      this.owner = owner;
      this.extra = extra;
      this.payload = payload;
   }

   public HistoryTask(int kind, Object payload, Object extra, NativeDirectChatActivity owner) {
      this.kind = kind;
      this.payload = payload;
      this.extra = extra;
      this.owner = owner;
   }

   /**
    * This is the only constructor that fixes kind, at 5. It takes a Serializable payload and a
    * snapshot as extra, which is what case 5 casts them to.
    */
   public HistoryTask(Serializable payload, NativeDirectChatActivity owner, NativeDirectChatScreenSnapshot extra) {
      this.kind = 5;
      this.payload = payload;
      this.owner = owner;
      this.extra = extra;
   }

   /**
    * Here owner is only a Context, which suits kind 9, whose case reads owner as a Context. A case
    * that casts owner to NativeDirectChatActivity would throw if given a plain Context.
    */
   public HistoryTask(Object extra, Context owner, Object payload, int kind) {
      this.kind = kind;
      this.extra = extra;
      this.owner = owner;
      this.payload = payload;
   }

   public HistoryTask(NativeDirectChatActivity owner, Object payload, Serializable extra, int kind) {
      this.kind = kind;
      this.owner = owner;
      this.payload = payload;
      this.extra = extra;
   }

   @Override
   public final void run() {
      // Every case casts on read, so a slot of the wrong type shows up as ClassCastException only
      // when run executes, not at construction.
      switch (this.kind) {
         case 0:
            NativeDirectChatActivity.invokeScheduleOptimisticTimeoutLambda((NativeDirectChatActivity)this.owner, (NativeDirectChatActivity.ChatMessage)this.payload, (String)this.extra);
            return;
         case 1:
            // Kind 1 passes extra uncast as the first argument, so any type is accepted there.
            NativeDirectChatActivity.invokeSubmitMessageReportLambda(this.extra, (NativeDirectChatActivity)this.owner, (NativeDirectChatActivity.ChatMessage)this.payload);
            return;
         case 2:
            // Kind 2 reads owner as a screen snapshot rather than an activity, unlike most cases.
            SozvLiveLocationSharing.sendLocationUpdate((NativeDirectChatScreenSnapshot) this.owner, (String) this.extra, (SozvLiveLocationSharing.Session) this.payload);
            return;
         case 3:
            // Kind 3 passes payload, then extra, then owner, which is a different order from kind
            // 0's owner-first order.
            NativeDirectChatActivity.onGroupDetailsLoaded(this.payload, (kotlin.jvm.functions.Function1) this.extra, (NativeDirectChatActivity) this.owner);
            return;
         case 4:
            NativeDirectChatActivity.applyProfileTabButtonState2((HorizontalScrollView) this.payload, (TextView) this.extra, (NativeDirectChatActivity) this.owner);
            return;
         case 5:
            NativeDirectChatActivity.setContactAvatarAction(this.payload, (NativeDirectChatActivity) this.owner, (NativeDirectChatScreenSnapshot) this.extra);
            return;
         case 6:
            NativeDirectChatActivity.refreshOpenRoomInviteStatus((NativeDirectChatActivity) this.owner, (String) this.extra, (Serializable) this.payload);
            return;
         case 7:
            // Kind 7 needs a socket.io Socket in payload and a String in extra.
            NativeDirectChatActivity.handleSocketEventOwner((NativeDirectChatActivity) this.owner, (io.socket.client.Socket) this.payload, (String) this.extra);
            return;
         case 8:
            // Kind 8 needs a Location in payload and a LinkedHashMap in extra.
            NativeDirectChatActivity.startLiveLocationAction((NativeDirectChatActivity) this.owner, (Location) this.payload, (LinkedHashMap) this.extra);
            return;
         case 9:
            // Kind 9 expects a Context as owner and an kotlin.jvm.functions.Function1 as payload.
            SozvAgentAvatarLoader.loadAvatar((String) this.extra, (Context) this.owner, (kotlin.jvm.functions.Function1) this.payload);
            return;
         default:
            // Kind 10, higher values and negatives all reach SozvCallChrome.loadAvatar, with owner
            // cast to SozvCallChrome and payload to ImageView.
            SozvCallChrome.loadAvatar((SozvCallChrome) this.owner, (String) this.extra, (ImageView) this.payload);
            return;
      }
   }
}
