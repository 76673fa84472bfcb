/*
 * Supplies report forms with two helpers built on BaseForm: exporting baseTable to a file the user
 * picks, and running raw SQL on the JDBC connection behind baseEntityManager. A subclass must set
 * both fields before calling either.
 */
package form.report;

import exporter.ExcelExporter;

import form.BaseForm;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

public class BaseReport extends BaseForm{
    SimpleDateFormat sqlDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    protected void exportToExcel() {
        ExcelExporter exporter = new ExcelExporter();
        JFileChooser fc = new JFileChooser();
        // The save dialog lists folders so the user can navigate, and only files ending in .tsv.
        fc.setFileFilter(new FileFilter() {

            public boolean accept(File file) {
                if (file.isDirectory()) {
                    return true;
                }

                String filename = file.getName();
                return (filename.endsWith(".tsv"));
            }

            public String getDescription() {
                return "*.tsv";
            }
        });

        fc.showSaveDialog(this);
        File file = fc.getSelectedFile();
        exporter.exportTable(baseTable, file);
    }

    /**
     * Opens a transaction only to unwrap the JDBC Connection, runs the query, and rolls the
     * transaction back before returning. closeOnCompletion closes the Statement once the returned
     * ResultSet is closed. If the query fails, the error message is shown and null is returned.
     */
    protected ResultSet getResultSet(String query){
        ResultSet rs = null;
        baseEntityManager.getTransaction().begin();
        Connection conn = baseEntityManager.unwrap(Connection.class);
        try {
            Statement stmt = conn.createStatement();
            rs = stmt.executeQuery(query);
            stmt.closeOnCompletion();
        } catch (SQLException ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
        baseEntityManager.getTransaction().rollback();
        return rs;
    }
    
}
