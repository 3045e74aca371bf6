package unnamed;

import com.palaga.eqcalc.JNATitleColor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class RangeEditor$2$1
extends WindowAdapter {
    private RangeViewer dialog;

    RangeEditor$2$1(final RangeViewer dialog) {
        this.dialog = dialog;
    }

    /**
     * Applies the dark title bar once the range viewer has opened.
     */
    @Override
    public final void windowOpened(WindowEvent e) {
        JNATitleColor.applyDarkTitleBar(this.dialog);
    }
}
