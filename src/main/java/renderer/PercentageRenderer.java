/*
 * Right-aligns cells and formats Number values with the caller's DecimalFormat pattern plus a
 * percent sign, without scaling: with pattern "0.0", 12.5 shows as 12.5%.
 */
package renderer;

import java.text.DecimalFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a number as a percentage in the given pattern
 */
public class PercentageRenderer extends DefaultTableCellRenderer {

    private final DecimalFormat format;

    public PercentageRenderer(String pattern) {
        format = new DecimalFormat(pattern);
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    protected void setValue(Object value) {
        super.setValue(value instanceof Number ? format.format(value) + "%" : value);
    }
}
