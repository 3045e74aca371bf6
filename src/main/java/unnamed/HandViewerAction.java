/*
 * Opens the hand viewer for one range row. The range is filtered against the current cards, the
 * modal viewer is placed by the row's text field, and a window listener gives it the dark title
 * bar once it first opens.
 */
package unnamed;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import com.palaga.eqcalc.JNATitleColor;

final class HandViewerAction
implements ActionListener {
    private RangeEditor editor;

    HandViewerAction(final RangeEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The range is filtered by the board cards and the dead cards; an empty result opens no
        // viewer.
        WeightedHand[] range = this.editor.range.filter(CardPicker.selectedCardIndices(), Deck.cardIndices());
        if (range == null || range.length == 0) {
            return;
        }
        // Null owner and modal, so setVisible at the end blocks until the viewer is closed.
        final HandViewer dialog = new HandViewer(range, null, true);
        dialog.addWindowListener(new DarkTitleBar(dialog));
        // The field's screen position, so the viewer's top-left corner sits 30 pixels above the
        // field.
        Point p = this.editor.rangeField.getLocationOnScreen();
        final String os = System.getProperty("os.name").toLowerCase();
        // The offset is applied only on Windows and macOS; other systems keep the default
        // position.
        if (os.indexOf("win") >= 0) {
            dialog.setLocation(p.x, p.y - 30);
        } else if (os.indexOf("mac") >= 0) {
            dialog.setLocation(p.x, p.y - 30);
        }
        dialog.setVisible(true);
    }

    /**
     * Window listener for one viewer; windowOpened fires only on the first showing, so the title
     * bar is set once.
     */
    static final class DarkTitleBar
    extends WindowAdapter {
        private HandViewer dialog;

        DarkTitleBar(final HandViewer dialog) {
            this.dialog = dialog;
        }

        /**
         * Applies the dark title bar once the hand viewer has opened.
         */
        @Override
        public final void windowOpened(WindowEvent e) {
            JNATitleColor.applyDarkTitleBar(this.dialog);
        }
    }
}
