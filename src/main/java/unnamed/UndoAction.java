/*
 * Performs one undo step on the editor's undoManager, the same manager RedoAction moves forward
 * through.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.undo.CannotUndoException;

final class UndoAction
implements ActionListener {
    private RangeEditor editor;

    UndoAction(final RangeEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Undo runs only when available; a CannotUndoException is swallowed so the action does
        // nothing.
        try {
            if (this.editor.undoManager.canUndo()) {
                this.editor.undoManager.undo();
            }
        } catch (CannotUndoException cannEx) {
        }
    }
}
