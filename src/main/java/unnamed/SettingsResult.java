/*
 * Carries the dialog's saved arrays back, stored without copying.
 */
package unnamed;

public final class SettingsResult {
	
	public int[] numbers;
	public String[] texts;
	
	public SettingsResult(int[] nums, String[] strs) {
		numbers = nums;
		texts = strs;
	}

}
