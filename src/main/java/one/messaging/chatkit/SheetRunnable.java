/*
 * Defers one of two calls on a dictation sheet behind a Runnable: kind 0 calls scrollWordsToEnd,
 * and any other kind calls onSwipeClosed on the same sheet.
 */
package one.messaging.chatkit;

public final class SheetRunnable implements Runnable {
    public final int kind;
    public final SozvDictationSheet sheet;

    public SheetRunnable(SozvDictationSheet sheet, int kind) {
        this.kind = kind;
        this.sheet = sheet;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                SozvDictationSheet.scrollWordsToEnd(sheet);
                return;
            default:
                SozvDictationSheet.onSwipeClosed(sheet);
        }
    }
}
