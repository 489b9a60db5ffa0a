/*
 * Packages one of two calls on a snippet detail sheet UI as a Function0 that returns the call's
 * result. Kind 0 runs dismissDialog, and any other kind runs dismissOwnedSheets.
 */
package one.messaging.chatkit;

public final class SheetUiSupplier implements kotlin.jvm.functions.Function0 {
   public final int kind;
   public final SozvSnippetDetailSheet.SheetUi ui;

   public SheetUiSupplier(SozvSnippetDetailSheet.SheetUi ui, int kind) {
      this.kind = kind;
      this.ui = ui;
   }

   @Override
   public final Object invoke() {
      switch(this.kind) {
      case 0:
         return SozvSnippetDetailSheet.SheetUi.dismissDialog(this.ui);
      default:
         return SozvSnippetDetailSheet.SheetUi.dismissOwnedSheets(this.ui);
      }
   }
}
