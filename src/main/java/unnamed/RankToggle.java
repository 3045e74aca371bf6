/*
 * A toggle button for one rank that starts selected, with white text on a filled background, and
 * uses the rank's character as both its name and its text.
 */
package unnamed;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.JToggleButton;

public final class RankToggle
extends JToggleButton {
    private final Color inactiveColor = new Color(14671064);
    int rank;
    int position;
    /**
     * Ordered from ace down, so rank 0 is A and rank 12 is 2, the reverse of the order used in
     * Hand and HandUtils.
     */
    private static String rankChars = "AKQJT98765432";

    public RankToggle(int position, int rank) {
        StringBuilder stringBuilder = new StringBuilder();
        this.rank = rank;
        this.position = position;
        this.setContentAreaFilled(false);
        this.setFocusable(false);
        this.setOpaque(true);
        this.setMargin(new Insets(0, 0, 0, 0));
        stringBuilder.append(rankChars.charAt(rank));
        this.setName(stringBuilder.toString());
        this.setText(stringBuilder.toString());
        this.setSelected(true);
        this.setForeground(Color.WHITE);
        this.setBackground(new Color(15088708));
    }
}
