/*
 * Formats Date cell values with the pattern MM/dd/yyyy; any other value, null included, goes to
 * the default renderer as it is.
 */
package renderer;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a date as MM/dd/yyyy
 */
public class DateRenderer extends DefaultTableCellRenderer {

    private final SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");

    @Override
    protected void setValue(Object value) {
        super.setValue(value instanceof Date ? format.format((Date) value) : value);
    }
}
