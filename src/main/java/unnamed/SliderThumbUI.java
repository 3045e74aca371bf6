/*
 * A Metal slider UI that draws the thumb with the given icons, one for horizontal and one for
 * vertical sliders, and falls back to the Metal look's own thumb icon fields when an argument is
 * null. The thumb size is taken from the chosen icon, so layout and painting agree. A click in the
 * track moves the value straight to the mouse position.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.plaf.metal.MetalSliderUI;

final class SliderThumbUI
extends MetalSliderUI {
    private Icon horizThumb;
    private Icon vertThumb;

    public SliderThumbUI(Icon horizontal, Icon vertical) {
        this.horizThumb = null;
        this.vertThumb = null;
        if (horizontal == null) {
            this.horizThumb = horizThumbIcon;
        } else {
            this.horizThumb = horizontal;
        }
        if (vertical == null) {
            this.vertThumb = vertThumbIcon;
        } else {
            this.vertThumb = vertical;
        }
    }

    public final void paintThumb(Graphics graphics) {
        Rectangle rectangle = this.thumbRect;
        // Translating to the thumb's corner lets the icon paint at 0,0; translating back restores
        // the origin for the rest of the slider's painting.
        graphics.translate(rectangle.x, rectangle.y);
        if (this.slider.getOrientation() == SwingConstants.HORIZONTAL) {
            this.horizThumb.paintIcon(this.slider, graphics, 0, 0);
        } else {
            this.vertThumb.paintIcon(this.slider, graphics, 0, 0);
        }
        graphics.translate(-rectangle.x, -rectangle.y);
    }

    protected final Dimension getThumbSize() {
        Dimension dimension = new Dimension();
        if (this.slider.getOrientation() == SwingConstants.VERTICAL) {
            dimension.width = this.vertThumb.getIconWidth();
            dimension.height = this.vertThumb.getIconHeight();
        } else {
            dimension.width = this.horizThumb.getIconWidth();
            dimension.height = this.horizThumb.getIconHeight();
        }
        return dimension;
    }

    // jump straight to the clicked position instead of paging
    protected final void scrollDueToClickInTrack(int direction) {
        int value = this.slider.getValue();
        if (this.slider.getOrientation() == SwingConstants.HORIZONTAL) {
            // valueForXPosition converts the mouse's x pixel into a slider value, and the vertical
            // branch does the same with y.
            value = this.valueForXPosition(this.slider.getMousePosition().x);
        } else if (this.slider.getOrientation() == SwingConstants.VERTICAL) {
            value = this.valueForYPosition(this.slider.getMousePosition().y);
        }
        this.slider.setValue(value);
    }
}
