/*
 * Lets the user pick one hand in a HandEditDialog and makes that hand the editor's whole range.
 * After the dialog closes, the field is reset and refreshed. Then, with
 * RangeEditor.textListenerActive off, the field text and colour, range.hands, both totals and the
 * count label are set together. This way text listeners never react to a half-updated editor.
 * DarkTitleBar recolours the dialog's title bar once it opens.
 */
package unnamed;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import com.palaga.eqcalc.JNATitleColor;

final class SingleHandAction
implements ActionListener {
    private RangeEditor editor;

    SingleHandAction(final RangeEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // selectedHand is read after setVisible, so this relies on the dialog blocking until
        // closed.
        final HandEditDialog dialog = new HandEditDialog(null, true, this.editor.rangeField);
        dialog.addWindowListener(new DarkTitleBar(dialog));
        Point p = this.editor.rangeField.getLocationOnScreen();
        final String os = System.getProperty("os.name").toLowerCase();
        if (os.indexOf("win") >= 0) {
            dialog.setLocation(p.x, p.y);
        } else if (os.indexOf("mac") >= 0) {
            dialog.setLocation(p.x, p.y);
        }
        dialog.setVisible(true);
        WeightedHand hand = dialog.selectedHand;
        // With no hand selected the editor is left unchanged.
        if (hand == null) {
            return;
        }
        this.editor.suppressed = false;
        this.editor.resetField();
        this.editor.rangeField.setBackground(Theme.neutralColor);
        // An empty field first drops the previous hands and count, so refresh runs without an old
        // range.
        if (this.editor.rangeField.getText().isEmpty()) {
            this.editor.range.hands = null;
            this.editor.countLabel.setText("");
        }
        this.editor.refresh();
        // Listeners stay paused until the count label is set, so both setText calls below don't
        // trigger them.
        RangeEditor.textListenerActive = false;
        this.editor.rangeField.setText("");

        this.editor.rangeField.setForeground(Theme.validColor);
        this.editor.rangeField.setText(hand.hand.toString());
        // The range becomes exactly this one hand, replacing any previous hands.
        this.editor.range.hands = new WeightedHand[] { hand };
        // Both totals are recomputed from the one-hand range, and useCombos decides which of them
        // the label shows.
        this.editor.comboTotal = RangeEditor.countCombos(this.editor.range);
        this.editor.handTotal = this.editor.countHands(this.editor.range, -1, false);
        double total = this.editor.useCombos ? this.editor.comboTotal : this.editor.handTotal;
        // A zero total shows an empty label rather than "0 hands".
        if (total == 0.0) {
            this.editor.countLabel.setText("");
        } else {
            // Only exactly 1.0 takes the singular, so 1 reads "1 hand" and 2 reads "2 hands".
            // format decides how the number is written.
            this.editor.countLabel.setText(this.editor.format.format(total) + (total == 1.0 ? " hand" : " hands"));
        }
        // Text listeners resume only once every field and total matches the new hand.
        RangeEditor.textListenerActive = true;
    }

    /**
     * A window listener that keeps the hand dialog to recolour and acts only on the open event.
     */
    static final class DarkTitleBar
    extends WindowAdapter {
        private HandEditDialog dialog;

        DarkTitleBar(final HandEditDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Applies the dark title bar once the hand dialog window has opened.
         */
        @Override
        public final void windowOpened(WindowEvent e) {
            JNATitleColor.applyDarkTitleBar(this.dialog);
        }
    }
}
