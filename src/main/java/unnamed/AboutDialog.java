/*
 * Builds a modal about box for the owner frame: an 80-pixel icon beside an HTML title and version
 * line, with an Ok button beneath that hides the box again.
 */
package unnamed;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public final class AboutDialog
extends JDialog {
    public AboutDialog(JFrame owner) {
        super(owner, "About Cardhaven PLO 6 Calculator", true);
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(MultiwayEquityCalculator.class.getResource("/images/gv64.png")));
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(new LC().insets("5")));
        // The os.name check only adds a platform suffix to the title text.
        boolean mac = System.getProperty("os.name").toLowerCase().indexOf("mac") >= 0;
        ImageIcon imageIcon = new ImageIcon(this.getClass().getResource("/images/slgv_white.png"));
        // The exclamation marks fix the icon label at exactly 80 by 80 pixels, and top aligns it
        // with the first line of text.
        panel.add(new JLabel(imageIcon), "top,w 80!,h 80!");
        panel.add(new JLabel("<html><h3><i>Cardhaven PLO6 calculator " + (mac ? "for MacOS" : "") + "</i></h3>" + "<br><i>Version: 2.0.0.1</i>" + "</html>"), "wrap 20");
        JButton ok = new JButton("Ok");
        ok.setFocusable(false);
        ok.addActionListener(new ActionListener(){

            public final void actionPerformed(ActionEvent e) {
                // Hiding instead of disposing lets the caller show the same dialog again.
                AboutDialog.this.setVisible(false);
            }
        });
        panel.add(ok, "span 2,align right,wrap");
        this.add(panel);
        this.setSize(400, 220);
    }

}
