/*
 * Opens a modal dialog for typing a hand range, placed near the editor's range field, and copies
 * its text and parsed hands into the editor once it closes. If the dialog returns no text or no
 * hands, the editor is not touched. Otherwise the field is reset and filled, the range is
 * reassigned, and the combo and hand totals and the count label are recomputed. State is shared
 * through the editor's fields and the static RangeEditor.textListenerActive flag.
 */
package unnamed;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import com.palaga.eqcalc.JNATitleColor;

final class RangeTextAction
implements ActionListener {
    private RangeEditor editor;

    RangeTextAction(final RangeEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        // Results are read right after setVisible, so this relies on the dialog blocking until it
        // closes.
        final RangeTextDialog dialog = new RangeTextDialog(null, true);
        dialog.addWindowListener(new DarkTitleBar(dialog));
        // getLocationOnScreen throws IllegalComponentStateException unless the field is showing,
        // so this needs the editor on screen.
        Point p = this.editor.rangeField.getLocationOnScreen();
        final String os = System.getProperty("os.name").toLowerCase();
        // The offset is applied only on Windows and macOS; elsewhere the dialog keeps its default
        // position.
        if (os.indexOf("win") >= 0) {
            // The dialog's top-left corner sits 50 px left of and 180 px above the field, so a
            // field at (400, 600) puts it at (350, 420).
            dialog.setLocation(p.x - 50, p.y - 180);
        } else if (os.indexOf("mac") >= 0) {
            dialog.setLocation(p.x - 50, p.y - 180);
        }
        dialog.setVisible(true);
        ParsedRange result = null;
        // A result counts only when both the text and the parsed hands are non-empty; otherwise
        // the editor is left unchanged.
        if (!dialog.rangeText.getText().isEmpty() && dialog.parsedHands != null && dialog.parsedHands.size() > 0) {
            result = new ParsedRange(dialog.rangeText.getText(), dialog.parsedHands);
        } else {
            result = new ParsedRange();
        }
        // A result without hands ends the action here, before any editor state changes.
        if (result.hands == null || result.hands.size() == 0) {
            return;
        }
        this.editor.resetField();
        this.editor.rangeField.setBackground(Theme.neutralColor);
        // After resetField, an empty field also drops the stored hands and the count text.
        if (this.editor.rangeField.getText().isEmpty()) {
            this.editor.range.hands = null;
            this.editor.countLabel.setText("");
        }
        this.editor.refresh();
        this.editor.suppressed = false;
        // Text change listeners are paused while the field is filled programmatically
        RangeEditor.textListenerActive = false;
        this.editor.rangeField.setForeground(Theme.validColor);
        this.editor.rangeField.setText(result.text);
        RangeEditor.textListenerActive = true;
        // The totals below are computed from the range, so they must follow this assign.
        this.editor.range.assign(result.hands);
        this.editor.comboTotal = RangeEditor.countCombos(this.editor.range);
        this.editor.handTotal = this.editor.countHands(this.editor.range, -1, false);
        // Shows combos or hands depending on useCombos; a total of 1 reads "hand" and 0 clears the
        // label.
        double total = this.editor.useCombos ? this.editor.comboTotal : this.editor.handTotal;
        // With useCombos set and a comboTotal of 6, the label reads the formatted 6 followed by "
        // hands".
        if (total == 0.0) {
            this.editor.countLabel.setText("");
        } else {
            this.editor.countLabel.setText(this.editor.format.format(total) + (total == 1.0 ? " hand" : " hands"));
        }
    }

    /**
     * Waits for windowOpened so the title bar change runs only after the dialog has opened.
     */
    static final class DarkTitleBar
    extends WindowAdapter {
        private RangeTextDialog dialog;

        DarkTitleBar(final RangeTextDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Applies the dark title bar once the text dialog window has opened.
         */
        @Override
        public final void windowOpened(WindowEvent e) {
            JNATitleColor.applyDarkTitleBar(this.dialog);
        }
    }
}
