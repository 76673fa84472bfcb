package control;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * A table that lists the rows of an SQL result set
 */
public class ResultSetTable extends JTable {

    /**
     * Replaces the table's rows and columns with those of the result set, and closes it.
     * @param resultSet the rows to list; null lists nothing
     */
    public void loadResultSet(ResultSet resultSet) {
        Vector<String> columns = new Vector<String>();
        Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
        if (resultSet != null) {
            try {
                ResultSetMetaData metaData = resultSet.getMetaData();
                // JDBC numbers columns from 1. Labels keep any SQL alias, which column names would
                // not.
                for (int i = 1; i <= metaData.getColumnCount(); i++) {
                    columns.add(metaData.getColumnLabel(i));
                }
                while (resultSet.next()) {
                    Vector<Object> row = new Vector<Object>();
                    // Each row is as wide as the header read above.
                    for (int i = 1; i <= columns.size(); i++) {
                        row.add(resultSet.getObject(i));
                    }
                    rows.add(row);
                }
                // The result set is closed here only after every row has been read.
                resultSet.close();
            } catch (SQLException e) {
                throw new IllegalStateException(e);
            }
        }
        // A null result set still replaces the model, which leaves a table with no rows and no
        // columns.
        setModel(new DefaultTableModel(rows, columns));
    }
}
