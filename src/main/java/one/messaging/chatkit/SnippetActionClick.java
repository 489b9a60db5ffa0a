/*
 * Click listener that forwards a snippet view, its snippet, one snippet action and the tapped view
 * to a static SozvSnippetView handler.
 */
package one.messaging.chatkit;

import android.view.View;

public final class SnippetActionClick implements View.OnClickListener {
   public final int kind;
   public final SozvSnippetView snippetView;
   public final SozvSnippet snippet;
   public final SozvSnippet.Action action;

   public SnippetActionClick(SozvSnippetView snippetView, SozvSnippet snippet, SozvSnippet.Action action, int kind) {
      this.kind = kind;
      this.snippetView = snippetView;
      this.snippet = snippet;
      this.action = action;
   }

   @Override
   public final void onClick(View view) {
      // Kind 0 calls onPrimaryActionClick. Any other value calls onSecondaryActionClick with the
      // same four arguments.
      switch (this.kind) {
         case 0:
            SozvSnippetView.onPrimaryActionClick(this.snippetView, this.snippet, this.action, view);
            return;
         default:
            SozvSnippetView.onSecondaryActionClick(this.snippetView, this.snippet, this.action, view);
            return;
      }
   }
}
