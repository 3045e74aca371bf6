/*
 * Replaces the basic scroll bar painting. Both arrow buttons become zero-size buttons, the track
 * is filled with the theme background, and the thumb is drawn as a rounded bar in the border
 * colour.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * A scroll bar with a thin rounded thumb and no arrow buttons.
 */
public final class ThinScrollBarUI extends BasicScrollBarUI {
	@Override
	protected JButton createDecreaseButton(int orientation) {
		return noButton();
	}

	@Override
	protected JButton createIncreaseButton(int orientation) {
		return noButton();
	}

	/**
	 * A real button is still returned, and its zero preferred size gives it no space in the scroll
	 * bar's layout.
	 */
	private static JButton noButton() {
		JButton button = new JButton();
		button.setPreferredSize(new Dimension(0, 0));
		return button;
	}

	@Override
	protected void paintTrack(Graphics g, JComponent c, Rectangle r) {
		g.setColor(Theme.background);
		g.fillRect(r.x, r.y, r.width, r.height);
	}

	@Override
	protected void paintThumb(Graphics g, JComponent c, Rectangle r) {
		Graphics2D g2 = (Graphics2D) g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(Theme.borderColor);
		// The thumb is inset one pixel on each side, and its corner arc equals its width, so a
		// vertical thumb gets fully rounded ends: a 10-pixel track gives a thumb 8 wide with arcs
		// of 8.
		g2.fillRoundRect(r.x + 1, r.y, r.width - 2, r.height, r.width - 2, r.width - 2);
	}
}
