/*
 * View.OnClickListener that serves eleven click actions from one class. Kind picks the case, and
 * that case casts the untyped target and extra fields to the types it needs. It then passes them,
 * together with the clicked view, to a static handler.
 */
package one.messaging.chatkit;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public final class DownloadAllClick implements View.OnClickListener {
   public final int kind;
   /**
    * target and extra are plain Objects, so nothing at construction ties their types to kind. A
    * mismatched pair only fails, with ClassCastException, when the view is actually clicked.
    */
   public final Object target;
   public final Object extra;

   public DownloadAllClick(int kind, Object target, Object extra) {
      this.kind = kind;
      this.target = target;
      this.extra = extra;
   }

   @Override
   public final void onClick(View view) {
      // Kinds 0 to 9 have explicit cases. Kind 10 and any other value take the default, which
      // casts target to SozvSnippetView and extra to SozvSnippet.
      switch (this.kind) {
         case 0: {
            // Kind 0 needs the activity as target and an OutgoingPendingMessage as extra.
            NativeDirectChatActivity.OutgoingPendingMessage pending = (NativeDirectChatActivity.OutgoingPendingMessage) this.extra;
            NativeDirectChatActivity.onOptimisticRowClick((NativeDirectChatActivity) this.target, pending, view);
            break;
         }
         case 1: {
            ProfileTileSupplier supplier = (ProfileTileSupplier) this.extra;
            // Kind 1 puts the ProfileTile in target and the ProfileTileSupplier in extra, not the
            // activity.
            NativeDirectChatActivity.ProfileTile tile = (NativeDirectChatActivity.ProfileTile) this.target;
            NativeDirectChatActivity.onProfileTileClick(tile, supplier, view);
            break;
         }
         case 2: {
            SozvRouteAppsSheet.Entry entry = (SozvRouteAppsSheet.Entry) this.extra;
            SozvRouteAppsSheet.SheetUi sheet = (SozvRouteAppsSheet.SheetUi) this.target;
            // Kinds 2 and 3 both take a SheetUi as target. They call a static method on that
            // SheetUi's own class, passing the sheet, the value from extra and the view.
            SozvRouteAppsSheet.SheetUi.onRowClick(sheet, entry, view);
            break;
         }
         case 3: {
            SozvSnippet.Action action = (SozvSnippet.Action) this.extra;
            SozvSnippetDetailSheet.SheetUi sheet = (SozvSnippetDetailSheet.SheetUi) this.target;
            SozvSnippetDetailSheet.SheetUi.performFooterAction(sheet, action, view);
            break;
         }
         case 4: {
            String value = (String) this.extra;
            // Kind 4 expects an kotlin.jvm.functions.Function1 as target and a String as extra.
            kotlin.jvm.functions.Function1 callback = (kotlin.jvm.functions.Function1) this.target;
            NativeDirectChatActivity.onProfileTabClick(callback, value, view);
            break;
         }
         case 5: {
            // Kind 5 passes a raw List, and its element type is not checked here.
            List list = (List) this.extra;
            NativeDirectChatActivity activity = (NativeDirectChatActivity) this.target;
             NativeDirectChatActivity.showMediaStackGridAction(activity, list, view);
            break;
         }
         case 6: {
            ImageView iconView = (ImageView) this.extra;
            NativeDirectChatActivity activity = (NativeDirectChatActivity) this.target;
             // Kind 6 passes the ImageView from extra as a separate argument from the clicked
             // view, so the two can be different views.
             NativeDirectChatActivity.onIconViewClick(activity, iconView, view);
            break;
         }
         case 7: {
            kotlin.jvm.functions.Function0 actionCallback = (kotlin.jvm.functions.Function0) this.extra;
            // Kind 7 expects a TextView as target and an kotlin.jvm.functions.Function0 as extra.
            TextView textView = (TextView) this.target;
            NativeDirectChatActivity.onClosedSheetSubmitClick(textView, actionCallback, view);
            break;
         }
         case 8: {
            SozvChatAgentSuggestion suggestion = (SozvChatAgentSuggestion) this.extra;
            SozvAgentQuickBar quickBar = (SozvAgentQuickBar) this.target;
             // Kinds 8, 9 and the default call static helpers on the target's own class rather
             // than on NativeDirectChatActivity.
             SozvAgentQuickBar.invokeTapSuggestion(quickBar, suggestion, view);
            break;
         }
         case 9: {
            kotlin.jvm.functions.Function1 resultCallback = (kotlin.jvm.functions.Function1) this.extra;
            SozvCallStrip callStrip = (SozvCallStrip) this.target;
            SozvCallStrip.onAiClick(callStrip, resultCallback, view);
            break;
         }
         default: {
            SozvSnippet snippet = (SozvSnippet) this.extra;
            SozvSnippetView snippetView = (SozvSnippetView) this.target;
            SozvSnippetView.onBodyTapClick(snippetView, snippet, view);
            break;
         }
      }
   }
}
