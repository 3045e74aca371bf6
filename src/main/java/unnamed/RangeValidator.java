package unnamed;

public final class RangeValidator {
	/** Throws unless value fits in a char. */
	public static void validate(int value) {
		if (value < Character.MIN_VALUE || value > Character.MAX_VALUE)
			throw new IllegalArgumentException("not a char value: " + value);
	}

	/** Throws unless index fits in a short. */
	public static void checkIndex(int index) {
		if (index < Short.MIN_VALUE || index > Short.MAX_VALUE)
			throw new IllegalArgumentException("not a short value: " + index);
	}
}
