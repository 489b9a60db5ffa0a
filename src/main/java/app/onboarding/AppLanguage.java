/*
 * Holds the app's language choice as two observable Compose states and a lazily computed fallback,
 * limited to three supported codes. resolveLanguage ranks the user override above the stored
 * value, while currentLanguage ranks the stored value first. A null or unsupported code is skipped
 * at every step. currentLocale wraps the resolved code in a Locale, and preferences opens a
 * private shared-preferences file through the onboarding app context.
 */
package app.onboarding;

import app.lira.OnboardingLoader;
import kotlin.Pair;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class AppLanguage {

    public static final AppLanguage instance = new AppLanguage();

    /**
     * Only these codes pass the checks in resolveLanguage and currentLanguage; any other code held
     * in a state falls through to the next source.
     */
    public static final List<String> supportedLanguages =
            kotlin.collections.CollectionsKt.listOf(new String[]{"ru", "en", "ka"});

    /**
     * Maps each supported code to that language's own name for itself; getLanguageNames returns it
     * cast to Map.
     */
    public static final Object languageNames =
            kotlin.collections.MapsKt.mapOf(new Pair("ru", "Русский"), new Pair("en", "English"), new Pair("ka", "ქართული"));
    /**
     * Computed once, on the first getValue call, by the loader. It is used only when neither state
     * holds a supported code.
     */
    public static final kotlin.Lazy defaultLanguage = kotlin.LazyKt.lazy(
            new OnboardingLoader(19)
    );

    public static final androidx.compose.runtime.MutableState storedLanguage = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(null, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());

    public static final androidx.compose.runtime.MutableState userLanguage = androidx.compose.runtime.SnapshotStateKt.mutableStateOf(null, androidx.compose.runtime.SnapshotStateKt.structuralEqualityPolicy());

    public static Map getLanguageNames() {
        return (Map) languageNames;
    }

    public static SharedPreferences preferences() {
        return OnboardingData.getAppContext().getSharedPreferences("dalnetor", Context.MODE_PRIVATE);
    }

    /**
     * Resolves the language code: a supported [userLanguage], else a supported
     * [storedLanguage], else [defaultLanguage].
     */
    public static String resolveLanguage() {
        String overrideValue = (String) userLanguage.getValue();
        if (overrideValue != null
                && supportedLanguages.contains(overrideValue)) {
            return overrideValue;
        }
        String stored = (String) storedLanguage.getValue();
        if (stored != null && supportedLanguages.contains(stored)) {
            return stored;
        }
        // Example: with userLanguage "de" and storedLanguage null, both checks fail and the lazy
        // default is returned.
        return (String) defaultLanguage.getValue();
    }

    /** A supported [storedLanguage], else [resolveLanguage]. */
    public static String currentLanguage() {
        // Example: with user "en" and stored "ka", this returns "ka" while resolveLanguage returns
        // "en".
        String stored = (String) storedLanguage.getValue();
        if (stored != null && supportedLanguages.contains(stored)) {
            return stored;
        }
        return resolveLanguage();
    }

    public static Locale currentLocale() {
        // The Locale is built from the language code alone, so it carries no country.
        return new Locale(resolveLanguage());
    }
}
