/*
 * Mutable holder pairing a text with a flag for whether that text is final; it has no logic of its
 * own.
 */
package app.onboarding;

public final class DraftText {

    public String text;

    public boolean isFinal;
}
