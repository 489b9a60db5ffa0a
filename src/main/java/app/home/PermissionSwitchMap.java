/*
 * Lookup table filled once when the class loads. It maps PermissionType ordinals to case numbers 1
 * to 5 for Microphone, Camera, Location, Notifications and Calendar, in that order. A constant
 * that is missing at run time leaves its slot at 0, as does any constant not listed.
 */
package app.home;

public abstract class PermissionSwitchMap {
   public static final int[] $SwitchMap$app$home$PermissionType;

   static {
      int[] map = new int[PermissionType.values().length];

      try {
         map[PermissionType.Microphone.ordinal()] = 1;
      } catch (NoSuchFieldError e) {
      }

      try {
         map[PermissionType.Camera.ordinal()] = 2;
      } catch (NoSuchFieldError e) {
      }

      try {
         map[PermissionType.Location.ordinal()] = 3;
      } catch (NoSuchFieldError e) {
      }

      try {
         map[PermissionType.Notifications.ordinal()] = 4;
      } catch (NoSuchFieldError e) {
      }

      try {
         map[PermissionType.Calendar.ordinal()] = 5;
      } catch (NoSuchFieldError e) {
      }

      $SwitchMap$app$home$PermissionType = map;
   }
}
