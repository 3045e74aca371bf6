/*
 * Colour constants shared by the card grids; CardToggle paints disabled cards with EMPTY.
 */
package unnamed;

import java.awt.Color;

public final class CellColors {
	/** A card cell that cannot be chosen. */
	public static final Color EMPTY = new Color(0x555555);
}
