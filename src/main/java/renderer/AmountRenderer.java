/*
 * Renders Number cells right-aligned with grouping and two decimals, so 1234.5 shows as 1,234.50;
 * other values, null included, pass through unchanged.
 */
package renderer;

import java.text.DecimalFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders an amount right-aligned with two decimals
 */
public class AmountRenderer extends DefaultTableCellRenderer {

    private final DecimalFormat format = new DecimalFormat("#,##0.00");

    public AmountRenderer() {
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    protected void setValue(Object value) {
        super.setValue(value instanceof Number ? format.format(value) : value);
    }
}
