/*
 * Receives one card change on a board: its rank and suit, whether it was removed, and which board
 * it is on.
 */
package unnamed;

public interface TableListener {
	void cardChanged(int rank, int suit, boolean removed, boolean secondBoard);
}
