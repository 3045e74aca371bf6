/*
 * Undecorated-style dialog with a close button and a slider from 0 to 100 whose value is shown as
 * a percent label. Pressing and dragging on the dialog's own surface moves the window. The slider
 * is given a SliderThumbUI built from a marker image and a SliderWheelListener. sliderValue holds
 * the last value the slider reported and starts at 100.
 */
package unnamed;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("serial")
public final class SuitSelectionDialog extends JDialog {

	JSlider slider;
	JLabel valueLabel = new JLabel();
	int sliderValue;
    /**
     * The press point in dialog coordinates. It is used by the drag handler to keep that point
     * under the cursor.
     */
    Point dragOrigin;
	
	public SuitSelectionDialog(Frame parent, boolean modal) {
		super(parent, modal);
		final SuitSelectionDialog dialog = SuitSelectionDialog.this;
		dialog.setTitle("Suit Selection");
		JPanel outerPanel = new JPanel();
		outerPanel.setLayout(new MigLayout("debug 0,width 210!,insets 0,gap 1"));
		outerPanel.setBorder(BorderFactory.createRaisedBevelBorder());
		dialog.addMouseListener(new MouseAdapter() {
	        @Override
	        public void mousePressed(MouseEvent e) {
	            dragOrigin = e.getPoint();
	            dialog.getComponentAt(dragOrigin);
	        };
	    });
		dialog.addMouseMotionListener(new MouseMotionAdapter() {
	        @Override
	        public void mouseDragged(MouseEvent e) {
	            Point currentLocation = dialog.getLocation();
	            int x = (int)currentLocation.getX();
	            int y = (int)currentLocation.getY();
	            int mouseX = x + e.getX();
	            int mouseY = y + e.getY();
	            // The window x cancels out, so dx is just e.getX() minus dragOrigin.x. For
	            // example, pressing at (20,10) and then dragging to (25,12) moves the dialog by
	            // (5,2). Event coordinates are relative to the dialog, which has just moved, so
	            // the grab point stays under the cursor.
	            int dx = mouseX - (x + dragOrigin.x);
	            int dy = mouseY - (y + dragOrigin.y);
	            dialog.setLocation(x + dx, y + dy);
	        }
	    });

		ImageIcon icon;
        JButton exitButton;
        icon = new ImageIcon(getClass().getResource("/images/closebtn.png"));
        exitButton = new JButton(icon);
        exitButton.setMargin(new Insets(0, 0, 0, 0));
        outerPanel.add(exitButton, "width 16!,height 16!,wrap 5");
		
		JPanel sliderPanel = new JPanel();
		sliderPanel.setLayout(new MigLayout("debug 0,insets 0,gap 1"));
		// Runs from 0 to 100 and starts at 100.
		slider = new JSlider(JSlider.HORIZONTAL, 0, 100, 100);
		slider.setMajorTickSpacing(10);
		slider.setMinorTickSpacing(5);
		slider.setExtent(5);
		slider.setPaintTicks(true);
		// With minor ticks every 5, snapping lands on multiples of 5.
		slider.setSnapToTicks(true);
		URL markerUrl = SuitSelectionDialog.this.getClass().getResource("/images/circle_blue16.png");
		ImageIcon markerIcon = new ImageIcon(markerUrl);
	    slider.setUI(new SliderThumbUI(markerIcon, markerIcon));
	    sliderValue = 100;
	    slider.setValue(sliderValue);
	    valueLabel.setText(sliderValue + "%");
	    slider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				sliderValue = slider.getValue();
				// Makes 5 the lowest value. The setValue fires this listener again, which stores 5
				// and shows "5%".
				if (sliderValue == 0) slider.setValue(5);
				// Values that are not multiples of 5 leave the label unchanged.
				if (sliderValue % 5 == 0) {
					valueLabel.setText(sliderValue + "%");
				}
			}
	    });
		sliderPanel.add(slider, "width 110!");
		sliderPanel.add(valueLabel, "");
		outerPanel.add(sliderPanel, "width 150!");
		dialog.add(outerPanel);
		exitButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (e.getSource() == exitButton) {
					dispose();
				}
			}
		});

		// Set here so a drag event without a prior press has a point to read.
		dragOrigin = new Point();
	    slider.addMouseWheelListener(new SliderWheelListener());
	}
	
}
