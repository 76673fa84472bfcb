package form.transaction;

import converter.TransactionStatusConverter;

import form.BaseForm;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * All transaction forms extend this class: their status is N (New), A (Reviewed) or C (Cancelled)
 */
public abstract class BaseTransaction extends BaseForm {

    public BaseTransaction() {
        // The status column shows the converter's forward value instead of the stored N, A or C.
        statusConverter = new TransactionStatusConverter();
        statusRenderer = new DefaultTableCellRenderer() {

            @Override
            protected void setValue(Object value) {
                super.setValue(statusConverter.convertForward(value));
            }
        };
    }
}
