package app.home;

/**
 * Maps OnOption ordinals to case numbers: ordinal 0 to 1, 2 to 2, 1 to 3. Slots that are not
 * written stay 0.
 */
public abstract class OnOptionSwitchMap {
   public static final int[] $SwitchMap$app$home$OnOption;

   static {
      int[] map = new int[OnOption.values().length];

      try {
         OnOption option = OnOption.On;
         map[0] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         OnOption option = OnOption.On;
         map[2] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         OnOption option = OnOption.On;
         map[1] = 3;
      } catch (NoSuchFieldError e) {
      }

      $SwitchMap$app$home$OnOption = map;
   }
}
