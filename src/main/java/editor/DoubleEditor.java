/*
 * Edits a numeric table cell as right-aligned text in a DecimalFormat pattern chosen by the
 * caller, and parses the committed text back into a Double.
 */
package editor;

import java.awt.Component;
import java.text.DecimalFormat;
import java.text.ParsePosition;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Table cell editor for a number typed in the given pattern; an empty cell is saved as null
 */
public class DoubleEditor extends StringEditor {

    private final DecimalFormat format;

    public DoubleEditor(String pattern) {
        format = new DecimalFormat(pattern);
        ((JTextField) getComponent()).setHorizontalAlignment(SwingConstants.RIGHT);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        return super.getTableCellEditorComponent(table, value == null ? null : format.format(value), isSelected, row, column);
    }

    @Override
    public Object getCellEditorValue() {
        String text = getText();
        ParsePosition position = new ParsePosition(0);
        Number number = text == null ? null : format.parse(text, position);
        // The whole text must be consumed. With pattern "#,##0.00", "12.5" gives 12.5, but "12.5x"
        // leaves the position at 4 of 5 and yields null, so stopCellEditing keeps editing.
        return number == null || position.getIndex() < text.length() ? null : number.doubleValue();
    }
}
