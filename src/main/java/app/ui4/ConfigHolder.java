/*
 * Immutable holder for one config value, read by ServiceWrapper's set constructor.
 */
package app.ui4;

public final class ConfigHolder {
   public final M4.a_2 config;

   public ConfigHolder(M4.a_2 config) {
      this.config = config;
   }
}
