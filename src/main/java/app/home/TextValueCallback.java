package app.home;

public final class TextValueCallback implements h6.a_2 {
   public final int variant;
   public final h6.c_2 callback;
   public final ListItem state;

   public TextValueCallback(h6.c_2 callback, ListItem state, int variant) {
      this.variant = variant;
      this.callback = callback;
      this.state = state;
   }

   @Override
   public final Object invoke() {
      // Both variants read state.text at invocation time, not at construction, and pass it to the
      // callback unchanged.
      switch (this.variant) {
         case 0: {
            String text = this.state.text;
            this.callback.invoke(text);
            break;
         }
         default: {
            String text = this.state.text;
            this.callback.invoke(text);
            break;
         }
      }

      return T5.o_2.a;
   }
}
