/*
 * Three static filter lists, one per street, shared by the whole program; the list references are
 * final but their contents change.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's hand filters for the flop, turn and river statistics rows.
 */
public final class HandDataStore {
	public static final List<HandFilter> entries1 = new ArrayList<>();
	public static final List<HandFilter> entries2 = new ArrayList<>();
	public static final List<HandFilter> entries3 = new ArrayList<>();
}
