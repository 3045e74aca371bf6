/*
 * Steps the source slider by its minor tick spacing on each wheel event: positive rotation lowers
 * the value, and any other rotation raises it, capped at the maximum.
 */
package unnamed;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JSlider;

public final class SliderWheelListener
implements MouseWheelListener {
    public final void mouseWheelMoved(MouseWheelEvent mouseWheelEvent) {
        int n;
        JSlider jSlider = (JSlider)mouseWheelEvent.getSource();
        // For example, value 50 with spacing 5 becomes 45 here, or 55 in the other branch.
        if (mouseWheelEvent.getWheelRotation() > 0) {
            if ((n = jSlider.getValue() - jSlider.getMinorTickSpacing()) < jSlider.getMinimum()) {
                jSlider.setValue(0);
                return;
            }
            jSlider.setValue(n);
        } else {
            if ((n = jSlider.getValue() + jSlider.getMinorTickSpacing()) <= jSlider.getMaximum()) {
                jSlider.setValue(n);
                return;
            }
            jSlider.setValue(jSlider.getMaximum());
        }
    }
}
