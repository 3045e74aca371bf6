/*
 * A callback with a single hook that takes no arguments and returns nothing.
 */
package unnamed;

/**
 * Run on every card toggle of a board, before the board takes the change.
 */
public interface RefreshTask {
	void refresh();
}
