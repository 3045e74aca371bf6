/*
 * Menu action that pastes into a range row's text field; the field's document listener then parses
 * the new text.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PasteAction
implements ActionListener {
    private RangeEditor editor;

    PasteAction(final RangeEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Pastes clipboard text at the caret, replacing any current selection.
        this.editor.rangeField.paste();
    }
}
