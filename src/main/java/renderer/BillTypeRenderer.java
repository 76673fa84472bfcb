package renderer;

import converter.BillTypeConverter;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a bill type code by its name
 */
public class BillTypeRenderer extends DefaultTableCellRenderer {

    private final BillTypeConverter converter = new BillTypeConverter();

    @Override
    protected void setValue(Object value) {
        // Every value, null included, goes through the converter. The cell shows whatever the
        // converter returns.
        super.setValue(converter.convertForward(value));
    }
}
