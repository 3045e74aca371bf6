/*
 * Shared static colours and one border for the dark look. Components read these fields directly,
 * so a change here reaches every window that uses them.
 */
package unnamed;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * The dark look's colours, shared by every window.
 */
public final class Theme {
	public static final Color background = new Color(0x3C3F41);
	public static final Color foreground = new Color(0xDDDDDD);
	public static final Color accent = new Color(0x6E7B8B);
	public static final Color borderColor = new Color(0x5E6366);
	public static final Color labelBackground = new Color(0x6E7B8B);
	/** Range field background while it is empty or being edited. */
	public static final Color neutralColor = new Color(0x45494A);
	/** A range text that parses. */
	public static final Color validColor = new Color(0x7FD67F);
	/** A range text that does not parse. */
	public static final Color invalidColor = new Color(0xFF6B68);
	/**
	 * A one-pixel line in borderColor, built once and shared by every button that uses it.
	 */
	public static final Border buttonBorder = BorderFactory.createLineBorder(borderColor, 1);
}
