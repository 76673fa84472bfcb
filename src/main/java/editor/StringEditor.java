package editor;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/**
 * Table cell editor for text; an empty cell is saved as null
 */
public class StringEditor extends DefaultCellEditor {

    public StringEditor() {
        super(new JTextField());
    }

    /**
     * @return the text typed, or null when the cell is empty
     */
    protected String getText() {
        // The text is trimmed, so a cell of spaces counts as empty and is saved as null.
        String text = ((JTextField) getComponent()).getText().trim();
        return text.isEmpty() ? null : text;
    }

    @Override
    public Object getCellEditorValue() {
        return getText();
    }

    /**
     * Keeps the cell editing while its text can't be read as a value.
     */
    @Override
    public boolean stopCellEditing() {
        // Empty text always ends editing. Text that a subclass cannot read gives null and blocks
        // it.
        if (getText() != null && getCellEditorValue() == null) {
            return false;
        }
        return super.stopCellEditing();
    }
}
