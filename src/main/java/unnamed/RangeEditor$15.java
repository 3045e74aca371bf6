package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RangeEditor$15
implements ActionListener {
    private RangeEditor editor;

    RangeEditor$15(final RangeEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Pastes clipboard text at the caret, replacing any current selection.
        this.editor.rangeField.paste();
    }
}
