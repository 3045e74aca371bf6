/*
 * Performs one redo step on the editor's undoManager. UndoAction uses the same manager, so both
 * actions move through one shared edit history.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.undo.CannotRedoException;

final class RedoAction
implements ActionListener {
    private RangeEditor editor;

    RedoAction(final RangeEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Redo runs only when available; a CannotRedoException is ignored, leaving the field text
        // unchanged.
        try {
            if (this.editor.undoManager.canRedo()) {
                this.editor.undoManager.redo();
            }
        } catch (CannotRedoException canneEx) {
        }
    }
}
