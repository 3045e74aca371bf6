/*
 * A source of bounded random ints, behind one method.
 */
package unnamed;

public interface RandomSource {
	/** A number from 0 to bound - 1. */
	int nextInt(int bound);
}
