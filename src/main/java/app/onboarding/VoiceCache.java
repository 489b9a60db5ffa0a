/*
 * Bundles three string-keyed lookup tables with a shared lazy value that is built from
 * OnboardingLoader(25) on first access.
 */
package app.onboarding;

import app.lira.OnboardingLoader;

import java.util.LinkedHashMap;

public final class VoiceCache {
   public static final kotlin.Lazy lazyLimit = kotlin.LazyKt.lazy(new OnboardingLoader(25));
   public final java.util.LinkedHashMap<String, java.util.List<String>> negations;
   public final LinkedHashMap<String, java.util.Map<String, java.util.List<String>>> sphereStems;
   public final LinkedHashMap<String, java.util.List<kotlin.Pair<String, Double>>> weightedStems;

   public VoiceCache(java.util.LinkedHashMap<String, java.util.List<kotlin.Pair<String, Double>>> byVoice, java.util.LinkedHashMap<String, java.util.List<String>> byLocale, java.util.LinkedHashMap<String, java.util.Map<String, java.util.List<String>>> byText) {
      // The arguments are stored in order as weightedStems, negations and sphereStems, whatever
      // the parameter names say, and the caller's map instances are kept rather than copied.
      this.weightedStems = byVoice;
      this.negations = byLocale;
      this.sphereStems = byText;
   }
}
