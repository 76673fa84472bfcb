/*
 * Edits a Date table cell as MM/dd/yyyy text. The cell's Date is formatted into the inherited text
 * field, and the typed text is parsed back when editing is committed.
 */
package editor;

import java.awt.Component;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;

/**
 * Table cell editor for a date typed as MM/dd/yyyy; an empty cell is saved as null
 */
public class DateEditor extends StringEditor {

    private final SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy");

    public DateEditor() {
        // Strict parsing rejects dates such as 02/30/2024 instead of rolling them into March.
        format.setLenient(false);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        return super.getTableCellEditorComponent(table, value == null ? null : format.format((Date) value), isSelected, row, column);
    }

    @Override
    public Object getCellEditorValue() {
        String text = getText();
        try {
            return text == null ? null : format.parse(text);
        } catch (ParseException e) {
            // Text that can't be parsed yields null, which StringEditor.stopCellEditing reads as
            // invalid input, so the cell stays in edit mode.
            return null;
        }
    }
}
