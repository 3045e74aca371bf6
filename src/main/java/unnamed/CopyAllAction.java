/*
 * Copy-all handler of a RangeEditor: copies the whole range field text and leaves everything in
 * the field selected.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CopyAllAction
implements ActionListener {
    private RangeEditor editor;

    CopyAllAction(final RangeEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Selecting everything first makes copy take the full text, not a partial selection.
        this.editor.rangeField.selectAll();
        this.editor.rangeField.copy();
    }
}
