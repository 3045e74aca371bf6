package unnamed;

/**
 * Settings read from settings.ini at start and changed by the Settings dialog.
 */
public final class Settings {
	/** Seconds a next-card equity run lasts. */
	public static int nextCardTimeLimit = 120;
	/** Random flops dealt for preflop hand statistics. */
	public static int statisticsIterations = 100000;
}
