package app.home;

/**
 * Maps PermissionState ordinals to case numbers: ordinal 0 to 1, 2 to 2, 1 to 3. Slots that are not
 * written stay 0.
 */
public abstract class OnOptionSwitchMap {
   public static final int[] $SwitchMap$app$home$OnOption;

   static {
      int[] map = new int[PermissionState.values().length];

      try {
         PermissionState option = PermissionState.On;
         map[0] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         PermissionState option = PermissionState.On;
         map[2] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         PermissionState option = PermissionState.On;
         map[1] = 3;
      } catch (NoSuchFieldError e) {
      }

      $SwitchMap$app$home$OnOption = map;
   }
}
