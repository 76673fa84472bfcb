package form.master;

import converter.ElectricityStatusConverter;

import form.BaseForm;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * All master data forms extend this class: their status is 'A' (Active)
 */
public abstract class BaseMaster extends BaseForm {

    public BaseMaster() {
        // The status column shows the converter's forward value instead of the stored status code.
        statusConverter = new ElectricityStatusConverter();
        statusRenderer = new DefaultTableCellRenderer() {

            @Override
            protected void setValue(Object value) {
                super.setValue(statusConverter.convertForward(value));
            }
        };
    }
}
