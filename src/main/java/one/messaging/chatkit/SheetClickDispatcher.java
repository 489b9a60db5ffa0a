/*
 * Maps a click to one of five view helpers by kind, passing the stored target, cast to that
 * helper's class, along with the view.
 */
package one.messaging.chatkit;

import android.view.View;

public final class SheetClickDispatcher implements View.OnClickListener {
   public final int kind;
   public final Object target;

   public SheetClickDispatcher(int kind, Object target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void onClick(View view) {
      // Kind 4 and any value outside 0 to 3 go to the pinned snippet bar, so target must then be a
      // SozvSnippetPinnedBar.
      switch(this.kind) {
      case 0:
         SozvSnippetDetailSheet.SheetUi.dismissOnClose((SozvSnippetDetailSheet.SheetUi)this.target, view);
         break;
      case 1:
         SozvAgentQuickBar.invokeTapCompose((SozvAgentQuickBar)this.target, view);
         break;
      case 2:
         SozvCallStrip.onTaskComplete((SozvCallStrip)this.target, view);
         break;
      case 3:
         SozvLiveMapPanel.handleStopClick((SozvLiveMapPanel)this.target, view);
         break;
      default:
         SozvSnippetPinnedBar.onPinnedClick((SozvSnippetPinnedBar)this.target, view);
      }

   }
}
