/*
 * Saves the editor's current range. It resets the range field, then starts a SaveWorker with the
 * hands, the field text and the editor's listener. The worker is kept in editor.saveWorker.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveAction
implements ActionListener {
    private RangeEditor editor;

    SaveAction(final RangeEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        this.editor.resetField();
        // Saving runs only with at least one hand; the field text is saved alongside the hands.
        if (this.editor.range.hands != null && this.editor.range.hands.length != 0) {
            // The worker's constructor shows the file chooser on this thread, before execute
            // starts the writing.
            this.editor.saveWorker = new SaveWorker(this.editor.range.hands, this.editor.rangeField.getText(), this.editor.listener);
            this.editor.saveWorker.execute();
        }
    }
}
