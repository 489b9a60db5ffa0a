/*
 * Packages one of fourteen UI updates as a Runnable so it can be posted and run later, selected by
 * kind and fed from two untyped slots. Kinds 0 to 12 each name a fixed target, and any other kind,
 * including a negative one, shows an image through SozvNotice. The constructor is public, so
 * callers must pair each kind with slot values of the types its branch casts to.
 */
package one.messaging.chatkit

import kotlin.jvm.internal.Ref
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.app.Dialog
import android.graphics.Bitmap
import android.view.View


import one.sozv.chatkit.call.SozvAudioRouteState

class ChatUiRunnable(
    val kind: Int,
    val argument: Any?,
    val callback: Any?
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> SozvLiveLocationSharing.updateSession(argument as String, callback as SozvLiveLocationSharing.Session)
            1 -> NativeDirectChatActivity.onDialogReady(argument as Dialog, callback as NativeDirectChatActivity)
            // The function sits in callback here, but kinds 3 and 7 carry it in argument.
            2 -> NativeDirectChatActivity.deliverFlag(argument as Ref.BooleanRef, callback as (Any?) -> Any?)
            3 -> NativeDirectChatActivity.deliverList(argument as (Any?) -> Any?, callback as List<*>)
            4 -> NativeDirectChatActivity.scrollToView(argument as HorizontalScrollView, callback as android.view.View)
            5 -> NativeDirectChatActivity.scrollRow(argument as LinearLayout, callback as HorizontalScrollView)
            // Kinds 6, 7 and 9 to 12 cast callback to nullable types, so a null reaches the
            // target, while the other kinds throw on a null callback.
            6 -> SnippetImages.deliverBitmap(argument as List<*>, callback as Bitmap?)
            7 -> SozvAgentAvatarLoader.deliverAvatar(argument as (Any?) -> Any?, callback as Bitmap?)
            8 -> SozvDictationSheet.applyToInput(argument as SozvDictationSheet, callback as EditText)
            9 -> SozvMinimizedCall.onAudioRouteChanged(argument as SozvMinimizedCall, callback as SozvAudioRouteState?)
            10 -> SozvMinimizedCall.onActiveTaskChanged(argument as SozvMinimizedCall, callback as SozvActiveTask?)
            11 -> SozvMinimizedCall.onTalkLevelChanged(argument as SozvMinimizedCall, callback as SozvCallTalkLevel?)
            12 -> SozvMinimizedCall.onOngoingCallChanged(argument as SozvMinimizedCall, callback as SozvOngoingCall?)
            else -> SozvNotice.showImage(argument as String, callback as ImageView)
        }
    }
}
