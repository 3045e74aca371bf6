/*
 * Ties one menu button to its range row so that the hover icons come from the row's loadIcon.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

final class MenuButtonHover
extends MouseAdapter {
    private JButton button;
    private RangeEditor editor;

    MenuButtonHover(final RangeEditor editor, final JButton button) {
        this.editor = editor;
        this.button = button;
    }

    /**
     * Swaps to the hover icon on entry and back to the normal icon on exit.
     */
    @Override
    public final void mouseEntered(MouseEvent e) {
        // loadIcon gives null for a missing image, which leaves the button without an icon.
        this.button.setIcon(this.editor.loadIcon("/images/dd1.png"));
    }

    @Override
    public final void mouseExited(MouseEvent e) {
        this.button.setIcon(this.editor.loadIcon("/images/dd.png"));
    }
}
