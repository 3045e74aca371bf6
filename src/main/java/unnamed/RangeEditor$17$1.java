package unnamed;

import com.palaga.eqcalc.JNATitleColor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class RangeEditor$17$1
extends WindowAdapter {
    private HandEditDialog dialog;

    RangeEditor$17$1(final HandEditDialog dialog) {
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
