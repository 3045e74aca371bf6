/*
 * Callback that board observers implement: refresh comes after bulk changes, and cardChanged comes
 * after each single card.
 */
package unnamed;

/**
 * Told of a board's changes: each card chosen or removed, and the end of a Clear or Random.
 */
public interface BoardListener {
	void refresh();

	/** removed is true when the card left the board; secondBoard tells which board it was on. */
	void cardChanged(int rank, int suit, boolean removed, boolean secondBoard);
}
