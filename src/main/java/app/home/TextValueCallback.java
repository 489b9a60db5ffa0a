/*
 * Action that reads the ListItem's current text when invoked and passes it to the callback. Both
 * variants do the same thing, so the variant value does not change behaviour. The text is read at
 * invoke time, not at construction.
 */
package app.home;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
public final class TextValueCallback implements Function0 {
   public final int variant;
   public final Function1 callback;
   public final ListItem state;

   public TextValueCallback(Function1 callback, ListItem state, int variant) {
      this.variant = variant;
      this.callback = callback;
      this.state = state;
   }

   @Override
   public final Object invoke() {
      switch (this.variant) {
         case 0: {
            String text = this.state.getText();
            this.callback.invoke(text);
            break;
         }
         default: {
            String text = this.state.getText();
            this.callback.invoke(text);
            break;
         }
      }

      return Unit.INSTANCE;
   }
}
