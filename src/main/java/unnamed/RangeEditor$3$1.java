package unnamed;

import com.palaga.eqcalc.JNATitleColor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class RangeEditor$3$1
extends WindowAdapter {
    private HandViewer dialog;

    RangeEditor$3$1(final HandViewer dialog) {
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
