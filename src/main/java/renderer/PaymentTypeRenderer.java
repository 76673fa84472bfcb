package renderer;

import converter.PaymentTypeConverter;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a payment type code by its name
 */
public class PaymentTypeRenderer extends DefaultTableCellRenderer {

    private final PaymentTypeConverter converter = new PaymentTypeConverter();

    @Override
    protected void setValue(Object value) {
        // Every value, null included, goes through the converter. The cell shows whatever the
        // converter returns.
        super.setValue(converter.convertForward(value));
    }
}
