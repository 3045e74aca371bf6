/*
 * Paints a bar whose filled length is a stored fraction of a 124 by 16 pixel area and writes the
 * value as a percentage beside or inside it. setFraction stores the value, switches back to
 * percentage text and requests a repaint; paintComponent clamps the value to 0..1 and draws it;
 * reset returns it to zero. When showCount is set, the integer count is drawn instead of the
 * percentage.
 */
package unnamed;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public final class PercentBar
extends JPanel {
    private int barWidth;
    private int barHeight;
    private final Color emptyColor = new Color(26316);
    private final Color fullColor = new Color(39168);
    private final Color lowColor = new Color(10040268);
    private final Color highColor = new Color(16711753);
    private int initialWidth;
    private int initialHeight;
    private Color barColor;
    private double fraction;
    private int count;
    private boolean showCount;

    public PercentBar() {
        this.barWidth = 124;
        this.barHeight = 16;
        this.initialWidth = this.barWidth;
        this.initialHeight = this.barHeight;
        this.showCount = false;
        this.fraction = 0.0;
        this.count = 0;
    }

    public PercentBar(int level) {
        this.barWidth = 124;
        this.barHeight = 16;
        this.initialWidth = this.barWidth;
        this.initialHeight = this.barHeight;
        // level from 0 to 3 picks the bar colour.
        if (level == 0) {
            this.barColor = this.emptyColor;
        } else if (level == 1) {
            this.barColor = this.fullColor;
        } else if (level == 2) {
            this.barColor = this.lowColor;
        } else if (level == 3) {
            this.barColor = this.highColor;
        }
        this.showCount = false;
        this.fraction = 0.0;
        this.count = 0;
    }

    protected final void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        Graphics2D graphics2D = (Graphics2D)graphics;
        // The clamp writes back to the field, so a value set outside 0..1 stays clamped after the
        // first paint.
        if (this.fraction < 0.0) {
            this.fraction = 0.0;
        }
        if (this.fraction > 1.0) {
            this.fraction = 1.0;
        }
        // For example, a fraction of 0.5 gives round(62.0) = 62 of the 124 pixels.
        int n = (int)Math.round(this.fraction * (double)this.barWidth);
        graphics2D.setColor(this.barColor);
        graphics2D.fill3DRect(0, 0, n, this.barHeight, true);
        double d = 100.0 * this.fraction;
        double d2 = Math.pow(10.0, 2.0);
        // Rounds the percentage to two decimals: 0.123456 gives 12.3456, round(1234.56) = 1235,
        // and the result is 12.35.
        double d3 = (double)Math.round(d * d2) / d2;
        // text goes right of the bar while there is room, otherwise inside it
        if (d3 <= 70.0) {
            graphics.setColor(Theme.foreground);
            graphics.setFont(new Font("Arial", Font.PLAIN, 12));
            if (!this.showCount) {
                // Whole values print without a decimal part, so 25.0 shows as "25%", while 12.35
                // keeps its digits.
                if (d3 != Math.floor(d3)) {
                    // A baseline at barHeight - 3 (13 pixels) keeps 12-point text inside the
                    // 16-pixel bar, and x sits 2 pixels past the filled end.
                    graphics.drawString(Double.toString(d3) + "%", n + 2, this.barHeight - 3);
                    return;
                }
                graphics.drawString(Integer.toString((int)d3) + "%", n + 2, this.barHeight - 3);
                return;
            }
            graphics.drawString(Integer.toString(this.count), n + 2, this.barHeight - 3);
            return;
        }
        // Above 70% the fill covers at least 87 of the 124 pixels, so the text is drawn on top of
        // it from x = 2.
        graphics.setColor(Theme.foreground);
        graphics.setFont(new Font("Arial", Font.PLAIN, 12));
        if (!this.showCount) {
            if (d3 != Math.floor(d3)) {
                graphics.drawString(Double.toString(d3) + "%", 2, this.barHeight - 3);
                return;
            }
            graphics.drawString(Integer.toString((int)d3) + "%", 2, this.barHeight - 3);
            return;
        }
        graphics.drawString(Integer.toString(this.count), 2, this.barHeight - 3);
    }

    public final void setFraction(double d) {
        this.fraction = d;
        this.showCount = false;
        this.repaint();
    }

    public final void reset(int n, int n2) {
        this.fraction = 0.0;
        this.showCount = false;
        this.repaint();
    }

}
