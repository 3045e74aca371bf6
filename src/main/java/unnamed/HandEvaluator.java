/*
 * Builds, once, a table of all six-card hands in index order, each tagged with its
 * suit-isomorphism class and that class's place in a strength ranking. It also parses range text
 * against this table. classify groups hands by a suit-free key, rankClasses orders the classes by
 * equities read from a gzipped resource, and init combines both into allHands. main produces that
 * resource by simulation with HandEvaluator2. The parsers turn a percentage into bounds on ranking
 * places, or turn a comma list into a set of hand indices; both read tables that init fills, so
 * init must run first.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.SplittableRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The hand data (every six-card hand, its class and its place in the ranking), the range text
 * parsers, and random board cards. Cards are rank * 4 + suit, 2 as rank 0.
 */
public final class HandEvaluator {
	/** Every six-card hand, indexed by HandUtils.handIndex. */
	public static WeightedHand[] allHands;
	/** The suit-isomorphism class of each hand, indexed by HandUtils.handIndex. */
	public static int[] handClasses;
	public static int maxClassId;
	/** The number of hands ranked: comboCount + 1 over it is a hand's place in the ranking. */
	public static int rankCount;
	public static Labeler handLabeler;

	private static final XoRoRandom random = new XoRoRandom();

	/** The number of six-card hands. */
	private static final int HAND_COUNT = (int) choose(52, 6);
	private static final String RANKS = "23456789TJQKA";
	/** Each class's equity against one random hand, an unsigned 16-bit fraction per class id, gzipped. */
	private static final String RANKING = "/ranking.bin";
	/** Deals shared by every class when the ranking is made; about a fifth miss a given hand. */
	private static final int DEALS = 250_000;
	/**
	 * The fixed seed makes main deal the same cards on every run, so the resource can be rebuilt
	 * identically.
	 */
	private static final long SEED = 1;
	/**
	 * Matches X or X-Y as unsigned decimals, with spaces allowed around the dash and before the %.
	 * Group 2 is null in the single form.
	 */
	private static final Pattern PERCENT = Pattern.compile("(\\d+(?:\\.\\d+)?)(?:\\s*-\\s*(\\d+(?:\\.\\d+)?))?\\s*%");

	/** Per class id, its four suits' rank masks, largest first, 13 bits each. */
	private static long[] classKeys;
	/** Per class id, the number of hands in stronger classes. */
	private static int[] classPlaces;
	/** Open-addressing table from a key of classKeys to its class id. */
	private static long[] slotKeys;
	/**
	 * A zero in slotKeys marks an empty slot. No real key is zero, because six cards always set
	 * some mask.
	 */
	private static int[] slotIds;

	/** Gives a class's notation, such as [AK][QJ]T9. */
	public interface Labeler {
		String label(int classId);
	}

	/** Builds the hand data once; later calls do nothing. */
	public static synchronized void init() {
		// allHands is assigned last below, so a non-null value means every other table is ready.
		if (allHands != null)
			return;
		int[] classes = classify();
		int[] sizes = new int[classKeys.length];
		for (int id : classes)
			sizes[id]++;
		int[] places = rankClasses(sizes);
		WeightedHand[] hands = new WeightedHand[HAND_COUNT];
		// index ranges built in parallel, each from its first hand on
		int chunks = 64;
		IntStream.range(0, chunks).parallel().forEach(chunk -> {
			// Chunk boundaries meet exactly: chunk k ends where chunk k + 1 begins, and the last
			// chunk ends at HAND_COUNT.
			int from = (int) ((long) HAND_COUNT * chunk / chunks);
			int to = (int) ((long) HAND_COUNT * (chunk + 1) / chunks);
			int[] c = cardsAt(from);
			// After the very last hand, nextHand finds no card to raise and leaves c unchanged.
			for (int i = from; i < to; i++, nextHand(c))
				hands[i] = new WeightedHand(new Hand(c[0], c[1], c[2], c[3], c[4], c[5]), places[classes[i]], classes[i]);
		});
		handClasses = classes;
		classPlaces = places;
		maxClassId = classKeys.length - 1;
		rankCount = HAND_COUNT;
		handLabeler = id -> label(classKeys[id]);
		allHands = hands;
	}

	/**
	 * Writes the ranking resource to args[0]: each class's equity against one random hand (random
	 * board, ties half), from the same fixed-seed deals for every class.
	 */
	public static void main(String[] args) throws IOException {
		long start = System.nanoTime();
		// Only the class keys are needed here. The ranking resource is not read, so main runs
		// without the file it writes.
		classify();
		SplittableRandom deals = new SplittableRandom(SEED);
		long[] dealMasks = new long[DEALS];
		byte[] boards = new byte[DEALS * 5];
		int[] opponents = new int[DEALS];
		int[] deck = new int[52];
		for (int d = 0; d < DEALS; d++) {
			for (int i = 0; i < 52; i++)
				deck[i] = i;
			// Partial Fisher-Yates shuffle: deck[0..10] become 11 distinct random cards, the
			// opponent's six followed by the board's five.
			for (int i = 0; i < 11; i++) {
				int j = i + deals.nextInt(52 - i);
				int card = deck[j];
				deck[j] = deck[i];
				deck[i] = card;
				dealMasks[d] |= 1L << card;
			}
			opponents[d] = HandEvaluator2.evaluate(deck[0], deck[1], deck[2], deck[3], deck[4], deck[5], deck[6], deck[7], deck[8], deck[9], deck[10]);
			for (int i = 0; i < 5; i++)
				boards[d * 5 + i] = (byte) deck[6 + i];
		}
		char[] equities = new char[classKeys.length];
		IntStream.range(0, classKeys.length).parallel().forEach(id -> {
			int[] h = cardsOf(classKeys[id]);
			long hand = 0;
			for (int card : h)
				hand |= 1L << card;
			long points = 0;
			int played = 0;
			for (int d = 0, b = 0; d < DEALS; d++, b += 5) {
				// About 22% of deals, C(46, 11) / C(52, 11), avoid a given six cards, so played
				// comes to about 55,000.
				if ((dealMasks[d] & hand) != 0)
					continue;
				int value = HandEvaluator2.evaluate(h[0], h[1], h[2], h[3], h[4], h[5], boards[b], boards[b + 1], boards[b + 2], boards[b + 3], boards[b + 4]);
				points += value > opponents[d] ? 2 : value == opponents[d] ? 1 : 0;
				played++;
			}
			// points / (2 * played) is the equity with ties halved, scaled to 0..65535. For
			// example, exactly one half gives 32767.5, stored as 32768.
			equities[id] = (char) Math.round(points * 65535.0 / (2.0 * played));
		});
		try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(args[0]))))) {
			for (char equity : equities)
				out.writeShort(equity);
		}
		System.out.printf("%d classes, %d deals, %.0f s%n", classKeys.length, DEALS, (System.nanoTime() - start) / 1e9);
	}

	/**
	 * Gives every hand its class id, in order of first appearance by hand index; fills classKeys
	 * and the table that finds a key's id.
	 */
	private static int[] classify() {
		int[] classes = new int[HAND_COUNT];
		long[] keys = new long[1 << 16];
		// slot uses the top 21 bits of its hash. Linear probing needs a free slot to stop, so
		// there must be fewer classes than 2^21.
		slotKeys = new long[1 << 21];
		slotIds = new int[1 << 21];
		int count = 0;
		int[] c = cardsAt(0);
		int[] masks = new int[4];
		for (int i = 0; i < HAND_COUNT; i++, nextHand(c)) {
			Arrays.fill(masks, 0);
			for (int card : c)
				masks[card & 3] |= 1 << (card >> 2);
			long key = key(masks);
			int slot = slot(key);
			if (slotKeys[slot] == 0) {
				if (count == keys.length)
					keys = Arrays.copyOf(keys, count * 2);
				keys[count] = key;
				slotKeys[slot] = key;
				slotIds[slot] = count++;
			}
			classes[i] = slotIds[slot];
		}
		classKeys = Arrays.copyOf(keys, count);
		return classes;
	}

	/** The key of four suits' rank masks: the masks sorted, largest first, 13 bits each. */
	private static long key(int[] masks) {
		int[] m = masks.clone();
		Arrays.sort(m);
		// Sorting forgets which suit held which mask, so hands that differ only by a renaming of
		// suits share one key. For example, AsKs with four hearts matches AhKh with the same four
		// ranks in spades.
		return (long) m[3] << 39 | (long) m[2] << 26 | (long) m[1] << 13 | m[0];
	}

	/** The four rank masks of a key, largest first. */
	private static int[] masks(long key) {
		return new int[] { (int) (key >>> 39), (int) (key >>> 26) & 0x1FFF, (int) (key >>> 13) & 0x1FFF, (int) key & 0x1FFF };
	}

	/** The table slot holding the key, or the empty slot where it goes. */
	private static int slot(long key) {
		// Multiplies by a fixed odd constant and keeps the top 21 bits, giving a slot in 0..2^21 -
		// 1. Probing wraps with & (length - 1), which requires a power-of-two table length.
		int slot = (int) ((key * 0x9E3779B97F4A7C15L) >>> 43);
		while (slotKeys[slot] != 0 && slotKeys[slot] != key)
			slot = (slot + 1) & (slotKeys.length - 1);
		return slot;
	}

	/** The six cards, ascending, of the hand with this index. */
	private static int[] cardsAt(int index) {
		int[] c = new int[6];
		// Inverts the colex index, the sum of choose(c[k], k + 1) over the ascending cards. From
		// the top position down, it takes the largest card with choose(card, k + 1) <= index and
		// subtracts that term. For example, index 1 gives c[5] = 6 and leaves 0, so the remaining
		// cards are 0..4.
		for (int k = 5; k >= 0; k--) {
			int card = k;
			while (choose(card + 1, k + 1) <= index)
				card++;
			c[k] = card;
			index -= choose(card, k + 1);
		}
		return c;
	}

	/** Steps ascending cards to the hand with the next index. */
	private static void nextHand(int[] c) {
		// Raises the lowest card that has room below its upper neighbour and resets the cards
		// under it to 0, 1, and so on; this gives the next colex index. For example, {0,1,2,3,4,5}
		// becomes {0,1,2,3,4,6}.
		for (int i = 0; i < 6; i++) {
			if (c[i] + 1 < (i == 5 ? 52 : c[i + 1])) {
				c[i]++;
				for (int j = 0; j < i; j++)
					c[j] = j;
				return;
			}
		}
	}

	/** One hand of a class: its masks' ranks in suits c, d, h, s, cards ascending. */
	private static int[] cardsOf(long key) {
		int[] masks = masks(key);
		long cards = 0;
		for (int suit = 0; suit < 4; suit++)
			cards |= spread(masks[suit]) << suit;
		int[] c = new int[6];
		for (int i = 0; i < 6; i++, cards &= cards - 1)
			c[i] = Long.numberOfTrailingZeros(cards);
		return c;
	}

	/** The card mask of a rank mask's cards in suit c. */
	private static long spread(int ranks) {
		long cards = 0;
		for (int rank = 0; rank < 13; rank++)
			if ((ranks >> rank & 1) != 0)
				cards |= 1L << (rank * 4);
		return cards;
	}

	/** The hand index of a card mask holding six cards. */
	private static int indexOf(long cards) {
		int[] c = new int[6];
		for (int i = 0; i < 6; i++, cards &= cards - 1)
			c[i] = Long.numberOfTrailingZeros(cards);
		return HandUtils.handIndex(c[0], c[1], c[2], c[3], c[4], c[5]);
	}

	/**
	 * Per class id, the number of hands in stronger classes, from the ranking resource; classes of
	 * equal equity go by id.
	 */
	private static int[] rankClasses(int[] sizes) {
		InputStream resource = HandEvaluator.class.getResourceAsStream(RANKING);
		if (resource == null)
			throw new IllegalStateException(RANKING + " is missing: HandEvaluator's main writes it");
		long[] order = new long[sizes.length];
		try (DataInputStream in = new DataInputStream(new GZIPInputStream(new BufferedInputStream(resource)))) {
			for (int id = 0; id < sizes.length; id++)
				order[id] = (long) (0xFFFF - in.readUnsignedShort()) << 20 | id;
			// A resource that is too short fails in readUnsignedShort with EOFException, and one
			// that is too long fails here. It must hold exactly one value per class.
			if (in.read() != -1)
				throw new IOException(RANKING + " holds more classes than there are");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		Arrays.sort(order);
		int[] places = new int[sizes.length];
		int place = 0;
		// Places are running totals of class sizes in sorted order. For example, classes of 120,
		// 24 and 60 hands get places 0, 120 and 144.
		for (long entry : order) {
			int id = (int) (entry & 0xFFFFF);
			places[id] = place;
			place += sizes[id];
		}
		return places;
	}

	/**
	 * A class's notation: its suits of two or more cards as groups, larger groups and then higher
	 * ranks first, then the single cards.
	 */
	private static String label(long key) {
		int[] masks = masks(key);
		StringBuilder text = new StringBuilder();
		// Masks come largest first, and a larger mask never has a lower top rank, so groups of the
		// same size appear with higher ranks first.
		for (int size = 6; size >= 2; size--) {
			for (int mask : masks) {
				if (Integer.bitCount(mask) == size)
					appendRanks(text.append('['), mask).append(']');
			}
		}
		for (int mask : masks) {
			if (Integer.bitCount(mask) == 1)
				appendRanks(text, mask);
		}
		return text.toString();
	}

	private static StringBuilder appendRanks(StringBuilder text, int mask) {
		for (int rank = 12; rank >= 0; rank--)
			if ((mask >> rank & 1) != 0)
				text.append(RANKS.charAt(rank));
		return text;
	}

	/** The binomial coefficient n over k. */
	public static long choose(int n, int k) {
		if (k < 0 || k > n)
			return 0;
		long result = 1;
		// After step i, result is choose(n - k + i, i), a whole number, so every division is
		// exact; for example, choose(52, 6) = 20,358,520. A k above n gives 0, which cardsAt
		// relies on when it tries choose(k, k + 1).
		for (int i = 1; i <= k; i++)
			result = result * (n - k + i) / i;
		return result;
	}

	/**
	 * Five distinct random cards, none of them in excluded.
	 */
	public static int[] drawCards(int[] excluded) {
		int[] cards = new int[5];
		for (int i = 0; i < 5; i++)
			cards[i] = drawCard(java.util.Arrays.copyOf(cards, i), excluded);
		return cards;
	}

	/**
	 * One random card that is in neither array.
	 */
	public static int drawCard(int[] board, int[] excluded) {
		boolean[] used = new boolean[52];
		for (int card : board)
			used[card] = true;
		for (int card : excluded)
			used[card] = true;
		int free = 0;
		for (boolean u : used)
			free += u ? 0 : 1;
		// pick is uniform over the free cards, and the loop returns the pick-th free card in card
		// order. For example, with cards 0 and 1 used, pick 0 returns 2.
		int pick = random.nextInt(free);
		for (int card = 0;; card++) {
			if (!used[card] && pick-- == 0)
				return card;
		}
	}

	/**
	 * The bounds of a percentage range text, "X%" (0 to X) or "X-Y%", as places in the ranking:
	 * X% of rankCount rounded down, then Y%. A hand is in the range when lower < comboCount + 1 <=
	 * upper, that is when its percentile lies in (X, Y]. Null when the text is not a percentage,
	 * or when X > Y or Y > 100.
	 */
	public static IntList parseNumbers(String text) {
		Matcher matcher = PERCENT.matcher(text.trim());
		if (!matcher.matches())
			return null;
		BigDecimal lower = matcher.group(2) == null ? BigDecimal.ZERO : new BigDecimal(matcher.group(1));
		BigDecimal upper = new BigDecimal(matcher.group(matcher.group(2) == null ? 1 : 2));
		BigDecimal hundred = BigDecimal.valueOf(100);
		// The pattern matches no sign, so bounds are never negative; only their order and the 100
		// cap need checking.
		if (lower.compareTo(upper) > 0 || upper.compareTo(hundred) > 0)
			return null;
		IntList bounds = new IntList();
		for (BigDecimal bound : new BigDecimal[] { lower, upper })
			bounds.add(bound.multiply(BigDecimal.valueOf(HAND_COUNT)).divide(hundred, 0, RoundingMode.FLOOR).intValueExact());
		return bounds;
	}

	/**
	 * The hands of a comma-separated list of hands, rank patterns and class notations, in the
	 * order of their index; null when an item is invalid.
	 */
	public static ArrayList<WeightedHand> parseList(String text) {
		BitSet set = parseItems(text);
		if (set == null)
			return null;
		ArrayList<WeightedHand> hands = new ArrayList<>(set.cardinality());
		for (int i = set.nextSetBit(0); i >= 0; i = set.nextSetBit(i + 1))
			hands.add(allHands[i]);
		return hands;
	}

	/**
	 * The hand indices, ascending, of the range any range text describes; null when it is not valid.
	 */
	public static IntList parsePolynomial(String text) {
		IntList indices = new IntList();
		IntList bounds = parseNumbers(text);
		if (bounds != null) {
			int lower = bounds.get(0), upper = bounds.get(1);
			for (int i = 0; i < HAND_COUNT; i++) {
				// All hands of a class share its place, so each class is kept or dropped whole,
				// judged by its first place. For example, at 10% (upper bound 2,035,852), a class
				// with classPlaces 2,035,800 is kept in full even if it holds more than the 52
				// hands left below the bound.
				int place = classPlaces[handClasses[i]] + 1;
				if (place > lower && place <= upper)
					indices.add(i);
			}
			return indices;
		}
		BitSet set = parseItems(text);
		if (set == null)
			return null;
		for (int i = set.nextSetBit(0); i >= 0; i = set.nextSetBit(i + 1))
			indices.add(i);
		return indices;
	}

	/** The hand indices of a list's items; null when an item is empty or invalid. */
	private static BitSet parseItems(String text) {
		BitSet set = new BitSet(HAND_COUNT);
		// The -1 limit keeps empty items. A stray comma or an empty text therefore yields an empty
		// item, which no branch accepts, and the result is null.
		for (String item : text.split(",", -1)) {
			item = item.trim();
			boolean valid;
			// Only items containing a bracket are read as class notation. Six bare ranks such as
			// AKQJT9 have length 6 and are read as a rank pattern.
			if (item.indexOf('[') >= 0)
				valid = addClass(item, set);
			else if (item.length() == 12)
				valid = addHand(item, set);
			else if (item.length() == 6)
				valid = addPattern(item, set);
			else
				valid = false;
			if (!valid)
				return null;
		}
		return set;
	}

	private static boolean addHand(String item, BitSet set) {
		WeightedHand hand = RangeTextDialog.handOf(item);
		if (hand != null)
			set.set(HandUtils.handIndex(hand.hand));
		return hand != null;
	}

	/** Adds the hands of a class notation; its groups and the ranks in a group may come in any order. */
	private static boolean addClass(String item, BitSet set) {
		int[] masks = new int[4];
		int suits = 0, cards = 0, i = 0;
		// Bracket groups must come first. After the first non-bracket character, the rest is read
		// as single ranks, where a later '[' is not a rank and fails.
		while (i < item.length() && item.charAt(i) == '[') {
			int end = item.indexOf(']', i);
			// A missing ']' or a fifth suit gives -1. rankMask also refuses unknown or repeated
			// ranks, and a group needs at least two ranks.
			int mask = end < 0 || suits == 4 ? -1 : rankMask(item.substring(i + 1, end));
			if (mask < 0 || Integer.bitCount(mask) < 2)
				return false;
			masks[suits++] = mask;
			cards += Integer.bitCount(mask);
			i = end + 1;
		}
		for (; i < item.length(); i++) {
			int rank = RANKS.indexOf(item.charAt(i));
			if (rank < 0 || suits == 4)
				return false;
			masks[suits++] = 1 << rank;
			cards++;
		}
		if (cards != 6)
			return false;
		// the class's hands: its masks in every order of the suits
		long[] ranks = new long[4];
		for (int s = 0; s < 4; s++)
			ranks[s] = spread(masks[s]);
		// The fourth suit is 6 - a - b - c, because 0 + 1 + 2 + 3 = 6. The 24 orders cover every
		// renaming of suits; orders that yield the same hand, such as swapping two empty suits,
		// just set its bit again.
		for (int a = 0; a < 4; a++)
			for (int b = 0; b < 4; b++)
				for (int c = 0; c < 4; c++) {
					if (a != b && a != c && b != c)
						set.set(indexOf(ranks[0] << a | ranks[1] << b | ranks[2] << c | ranks[3] << (6 - a - b - c)));
				}
		return true;
	}

	/** The rank mask of distinct ranks such as AKQ; -1 when a character is not a rank or repeats one. */
	private static int rankMask(String ranks) {
		int mask = 0;
		for (char ch : ranks.toCharArray()) {
			int rank = RANKS.indexOf(ch);
			if (rank < 0 || (mask >> rank & 1) != 0)
				return -1;
			mask |= 1 << rank;
		}
		return mask;
	}

	/**
	 * Adds the hands of a rank pattern: AAKK** holds every hand with at least two aces and two
	 * kings, as * is any card (another ace or king too); the ranks may come in any order.
	 */
	private static boolean addPattern(String item, BitSet set) {
		int[] counts = new int[13];
		int free = 0;
		for (char ch : item.toCharArray()) {
			int rank = RANKS.indexOf(ch);
			if (ch == '*')
				free++;
			else if (rank < 0 || ++counts[rank] > 4)
				return false;
		}
		// For example, AAKK** tries 6 suit pairs for the aces, 6 for the kings, and 1,128 pairs of
		// the other 48 cards. That is 40,608 adds, and a hand reached more than once is set only
		// once.
		addRanks(0, counts, 0, free, set);
		return true;
	}

	/** Adds every choice of suits for the counted ranks from rank on, with free cards of any rank. */
	private static void addRanks(int rank, int[] counts, long cards, int free, BitSet set) {
		if (rank == 13) {
			addAny(cards, 0, free, set);
			return;
		}
		// suits is a 4-bit set of suits; shifted to bit rank * 4, it becomes those cards of this
		// rank.
		for (int suits = 0; suits < 16; suits++)
			if (Integer.bitCount(suits) == counts[rank])
				addRanks(rank + 1, counts, cards | (long) suits << (rank * 4), free, set);
	}

	/** Adds the hands of the cards plus free more cards from card from on. */
	private static void addAny(long cards, int from, int free, BitSet set) {
		if (free == 0) {
			set.set(indexOf(cards));
			return;
		}
		for (int card = from; card < 52; card++)
			if ((cards >> card & 1) == 0)
				addAny(cards | 1L << card, card + 1, free - 1, set);
	}
}
