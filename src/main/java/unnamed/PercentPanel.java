/*
 * Fixed-size panel that shows a small brown percent sign inside an etched border with two pixels
 * of side padding. It keeps a level and a percent that starts at 100.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("serial")
public final class PercentPanel extends JPanel {
    
	private int percent; 
	private JLabel percentLabel = new JLabel();
	private Color background = new Color(0xFFFFFF);
	private int level;
	
	public PercentPanel(int lvl) {
		setLayout(new MigLayout("debug 0,insets 0,gap 0"));

		level = lvl;
		setBorder(new EtchedBorder() {
			@Override
			public Insets getBorderInsets(Component c, Insets insets) {
				return new Insets(0, 2, 0, 2);
			}
		});
		// Replaces the white initial color with the label's own background.
		background = percentLabel.getBackground();
		percent = 100;
		percentLabel.setFont(percentLabel.getFont().deriveFont(9.0f));
		percentLabel.setForeground(new Color(0x562A00));
		percentLabel.setText("%");
		// The ! in the constraint fixes the label cell at exactly 16 by 16 pixels.
		add(percentLabel, "w 16!,h 16!,center");
	}

}
