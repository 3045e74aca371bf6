package unnamed;

import com.palaga.eqcalc.JNATitleColor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class RangeEditor$CalcWorker$3
extends WindowAdapter {
    private ProgressDialog dialog;

    RangeEditor$CalcWorker$3(final ProgressDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Applies the dark title bar once the progress dialog has opened.
     */
    @Override
    public final void windowOpened(WindowEvent e) {
        JNATitleColor.applyDarkTitleBar(this.dialog);
    }
}
