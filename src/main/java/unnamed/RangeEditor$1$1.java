package unnamed;

import com.palaga.eqcalc.JNATitleColor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class RangeEditor$1$1
extends WindowAdapter {
    private RangeTextDialog dialog;

    RangeEditor$1$1(final RangeTextDialog dialog) {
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
