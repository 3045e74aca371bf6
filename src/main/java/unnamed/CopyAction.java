/*
 * Copy handler of a RangeEditor: puts the range field's selected text on the system clipboard.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CopyAction
implements ActionListener {
    private RangeEditor editor;

    CopyAction(final RangeEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Copies only the current selection; with nothing selected nothing is copied.
        this.editor.rangeField.copy();
    }
}
