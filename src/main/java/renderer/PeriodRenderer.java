/*
 * Parses the cell value's text as a yyyyMM period and shows it as a short month name and year in
 * the default locale; null shows empty, and text that does not parse is shown as given.
 */
package renderer;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a yyyyMM period as its month and year
 */
public class PeriodRenderer extends DefaultTableCellRenderer {

    private final SimpleDateFormat periodFormat = new SimpleDateFormat("yyyyMM");
    private final SimpleDateFormat monthFormat = new SimpleDateFormat("MMM yyyy");

    @Override
    protected void setValue(Object value) {
        try {
            super.setValue(value == null ? null : monthFormat.format(periodFormat.parse(value.toString())));
        } catch (ParseException e) {
            super.setValue(value);
        }
    }
}
