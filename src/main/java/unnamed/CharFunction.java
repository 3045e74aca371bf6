package unnamed;

import java.util.function.Function;

/**
 * A lookup function: get answers a key, containsKey tells whether it has one.
 */
@SuppressWarnings("rawtypes")
public interface CharFunction extends Function {
	Object get(Object key);

	boolean containsKey(Object key);

	@Override
	default Object apply(Object key) {
		return get(key);
	}
}
