package exporter;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.swing.JTable;

/**
 * Exports a table as tab-separated values, which Excel opens
 */
public class ExcelExporter {

    /**
     * Writes the table's column names, then its rows as shown, one line each.
     * @param table the table to export
     * @param file the .tsv file; nothing is written when it is null
     */
    public void exportTable(JTable table, File file) {
        if (file == null) {
            return;
        }
        // Opening the file creates or truncates it; try-with-resources closes it even when a
        // cell's toString throws.
        try (PrintWriter out = new PrintWriter(file, "UTF-8")) {
            for (int column = 0; column < table.getColumnCount(); column++) {
                out.print((column > 0 ? "\t" : "") + table.getColumnName(column));
            }
            out.println();
            for (int row = 0; row < table.getRowCount(); row++) {
                for (int column = 0; column < table.getColumnCount(); column++) {
                    // getValueAt takes view indices, so rows and columns come out in their
                    // displayed sort and order.
                    Object value = table.getValueAt(row, column);
                    // Null cells become empty fields, so every line keeps one tab fewer than the
                    // column count.
                    out.print((column > 0 ? "\t" : "") + (value == null ? "" : value));
                }
                out.println();
            }
        } catch (IOException e) {
            // Only opening the file can raise IOException here; it reaches the caller unchecked.
            throw new IllegalStateException(e);
        }
    }
}
