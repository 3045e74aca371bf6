/*
 * Shared lookup arrays indexed by suit, 0 to 3 for c, d, h, s, or by rank, 0 to 12 for 2 to A.
 * This matches the card numbering rank * 4 + suit, so the rank of a card is card / 4 and its suit
 * is card % 4.
 */
package unnamed;

import java.awt.Color;

/**
 * Suit colours and symbols, in c, d, h, s order, and the combined double-board rows.
 */
public final class SuitPalette {
	/** Card cells that are not chosen. */
	public static final Color[] EMPTY_COLORS = { new Color(0xBFF182), new Color(0xBAE3FF), new Color(0xFFBBBA), new Color(0xDFDCD8) };
	/** Chosen card cells and suit symbols drawn on the dark background. */
	public static final Color[] FILLED_COLORS = { new Color(0x1B8904), new Color(0x0672D8), new Color(0xEE0000), new Color(0x575757) };
	/**
	 * A third per-suit colour array, in the same suit order as the two above.
	 */
	public static final Color[] suitColors = { new Color(0x4CBB17), new Color(0x3D9BFF), new Color(0xFF4040), new Color(0xC8C8C8) };
	/** Suit letters as regular expressions, replaced by SUIT_LABELS. */
	public static final String[] SUIT_PATTERNS = { "c", "d", "h", "s" };
	/**
	 * Suit symbol characters, each at the index of its letter in SUIT_PATTERNS.
	 */
	public static final String[] SUIT_LABELS = { "\u2663", "\u2666", "\u2665", "\u2660" };
	/**
	 * The index is the rank number, so ranks[card / 4] gives a card's rank letter: card 51 gives
	 * A.
	 */
	public static final String[] ranks = { "2", "3", "4", "5", "6", "7", "8", "9", "T", "J", "Q", "K", "A" };
	/** The combined double-board rows: a made hand of two pair or better on both boards, on one, on neither. */
	public static final String[] userNames = { "2pair+ both boards", "2pair+ one board", "2pair+ no board" };
	/**
	 * One level per entry of userNames, at the same index.
	 */
	public static final int[] userLevels = { 0, 1, 3 };
}
