/*
 * One listener class stands in for 23 click handlers spread over the chat activity and several
 * view helpers. The kind number given at construction therefore sets what a view's click does. The
 * switch maps each kind to a static method, and onClick does nothing else.
 */
package one.messaging.chatkit;

import android.view.View;

// forwards a click to the handler selected by kind, passing the captured action
public final class ClickDispatcher implements View.OnClickListener {
   /**
    * Renumbering the cases below changes the behaviour of every listener built with the affected
    * numbers.
    */
   public final int kind;
   /**
    * Passed unchanged to the chosen handler; onClick never invokes it itself.
    */
   public final kotlin.jvm.functions.Function0 action;

   public ClickDispatcher(int kind, kotlin.jvm.functions.Function0 action) {
      this.kind = kind;
      this.action = action;
   }

   @Override
   public final void onClick(View view) {
      // Kind 0 goes to the snippet sheet UI and 1 to 16 go to NativeDirectChatActivity. Kinds 17
      // to 21 go to the quick bar, call chrome, call strip, agent views and dictation sheet. Any
      // other value, negatives included, reaches onWordChipClick.
      switch(this.kind) {
      case 0:
         SozvSnippetDetailSheet.SheetUi.invokeOnClick(this.action, view);
         break;
      case 1:
         NativeDirectChatActivity.invokeTaskStatusPhotoButtonLambda(this.action, view);
         break;
      case 2:
         NativeDirectChatActivity.invokeOnClick(this.action, view);
         break;
      case 3:
         NativeDirectChatActivity.invokeAttachmentClick(this.action, view);
         break;
      case 4:
         NativeDirectChatActivity.onAttachmentOptionsChipClick(this.action, view);
         break;
      case 5:
         NativeDirectChatActivity.onComposerButtonClick(this.action, view);
         break;
      case 6:
         NativeDirectChatActivity.onSecureTaskIconButtonClick(this.action, view);
         break;
      case 7:
         NativeDirectChatActivity.recentFileTileClick(this.action, view);
         break;
      case 8:
         NativeDirectChatActivity.showProfileIdentityCard(this.action, view);
         break;
      case 9:
         NativeDirectChatActivity.onHeaderTap(this.action, view);
         break;
      case 10:
         NativeDirectChatActivity.onAttachmentPreviewClick(this.action, view);
         break;
      case 11:
         NativeDirectChatActivity.closedFooterButtonClick(this.action, view);
         break;
      case 12:
         NativeDirectChatActivity.invokeProfileActionButtonLambda(this.action, view);
         break;
      case 13:
         NativeDirectChatActivity.onReactionTap(this.action, view);
         break;
      case 14:
         NativeDirectChatActivity.onTaskStatusTimerClick(this.action, view);
         break;
      case 15:
         NativeDirectChatActivity.onTaskAttachmentToolClick(this.action, view);
         break;
      case 16:
         NativeDirectChatActivity.onMessageActionRowClick(this.action, view);
         break;
      case 17:
         SozvAgentQuickBar.invokeCircleClick(this.action, view);
         break;
      case 18:
         SozvCallChrome.runOnClick(this.action, view);
         break;
      case 19:
         SozvCallStrip.runOnClick(this.action, view);
         break;
      case 20:
         SozvChatAgentViews.invokeClick(this.action, view);
         break;
      case 21:
         SozvDictationSheet.onFooterButtonClick(this.action, view);
         break;
      default:
         SozvDictationSheet.onWordChipClick(this.action, view);
      }

   }
}
