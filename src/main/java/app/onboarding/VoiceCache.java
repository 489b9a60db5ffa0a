package app.onboarding;

import app.lira.OnboardingLoader;

import java.util.LinkedHashMap;

/**
 * The constructor stores the caller's three maps without copying them, so the caller's later
 * changes show up here.
 */
public final class VoiceCache {
   public static final kotlin.Lazy lazyLimit = kotlin.LazyKt.lazy(new OnboardingLoader(25));
   public final java.util.LinkedHashMap cacheByLocale;
   public final LinkedHashMap cacheByText;
   public final LinkedHashMap cacheByVoice;

   public VoiceCache(java.util.LinkedHashMap byVoice, java.util.LinkedHashMap byLocale, java.util.LinkedHashMap byText) {
      this.cacheByVoice = byVoice;
      this.cacheByLocale = byLocale;
      this.cacheByText = byText;
   }
}
