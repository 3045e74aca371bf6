/*
 * Clear handler of a RangeEditor. It empties the range field and the count label, and resets the
 * field's background. The background becomes the neutral colour when no hands were held, and the
 * valid colour otherwise.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearAction
implements ActionListener {
    private RangeEditor editor;

    ClearAction(final RangeEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // An empty range clears both the field and the count label.
        if (this.editor.range.hands == null || this.editor.range.hands.length == 0) {
            this.editor.resetField();
            this.editor.rangeField.setBackground(Theme.neutralColor);
            this.editor.rangeField.setText("");
            this.editor.countLabel.setText("");
        } else {
            this.editor.resetField();
            this.editor.rangeField.setBackground(Theme.validColor);
            // With hands present, non-empty field text is emptied, which drops the hands through the
            // text listener; with empty text the hands and the label are dropped here.
            if (!this.editor.rangeField.getText().isEmpty()) {
                this.editor.rangeField.setText("");
            } else {
                // Setting an empty field to empty again changes nothing, so the text listener
                // would not run; the hands are dropped directly instead.
                this.editor.range.hands = null;
                this.editor.countLabel.setText("");
            }
        }
    }
}
