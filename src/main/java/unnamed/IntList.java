/*
 * A growable int list with membership filters: subtract and multiply filter this list in place by
 * whether each value is in another list. What stays keeps its order and its duplicates.
 */
package unnamed;

import java.util.Arrays;

/**
 * A growable list of ints.
 */
public final class IntList {
	private int[] values;
	private int size;

	public IntList() {
		values = new int[16];
	}

	public IntList(IntList other) {
		// Capacity stays at least 16 even for an empty source, because add doubles the capacity
		// and zero would stay zero.
		values = Arrays.copyOf(other.values, Math.max(other.size, 16));
		size = other.size;
	}

	public void add(int value) {
		if (size == values.length)
			values = Arrays.copyOf(values, size * 2);
		values[size++] = value;
	}

	/** Appends the other list's values. */
	public void add(IntList other) {
		for (int i = 0; i < other.size; i++)
			add(other.values[i]);
	}

	/** Removes every value the other list holds. */
	public void subtract(IntList other) {
		keep(other, false);
	}

	/** Keeps only the values the other list holds. */
	public void multiply(IntList other) {
		keep(other, true);
	}

	/**
	 * Sorts a copy of other once, then binary-searches each value and moves the survivors to the
	 * front: [3, 1, 3, 5] minus [3] leaves [1, 5].
	 */
	private void keep(IntList other, boolean held) {
		int[] sorted = other.toArray(new int[0]);
		Arrays.sort(sorted);
		int kept = 0;
		for (int i = 0; i < size; i++) {
			if ((Arrays.binarySearch(sorted, values[i]) >= 0) == held)
				values[kept++] = values[i];
		}
		size = kept;
	}

	public int get(int index) {
		return values[index];
	}

	public int size() {
		return size;
	}

	/** The values, in the given array when its length is the size, else in a new one. */
	public int[] toArray(int[] array) {
		if (array.length != size)
			array = new int[size];
		System.arraycopy(values, 0, array, 0, size);
		return array;
	}
}
