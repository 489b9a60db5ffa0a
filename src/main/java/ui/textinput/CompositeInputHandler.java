/*
 * Applies several edit commands as one. Each runs in array order on the same buffer, so later
 * commands see earlier edits, and an empty array changes nothing.
 */
package ui.textinput;

import androidx.compose.ui.text.input.EditCommand;
import androidx.compose.ui.text.input.EditingBuffer;

public final class CompositeInputHandler implements EditCommand {
    public final EditCommand[] handlers;

    public CompositeInputHandler(EditCommand[] handlers) {
        this.handlers = handlers;
    }

    @Override
    public final void applyTo(EditingBuffer target) {
        for (EditCommand handler : this.handlers) {
            handler.applyTo(target);
        }
    }
}
