/*
 * Interface for forwarding each single-card change of the first board to the second board.
 */
package unnamed;

/**
 * Told of each card chosen on or removed from the first board, for the second board.
 */
public interface DoubleBoardListener {
	void updateDoubleBoard(int rank, int suit, boolean removed);
}
