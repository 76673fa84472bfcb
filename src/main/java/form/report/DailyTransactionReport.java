/*
 * Lists receipts whose payment day falls in a chosen date range, optionally filtered by status,
 * prints a report for the same range and status, and marks selected receipts as reviewed. The load
 * handler builds SQL text from the date pickers and the status combo, runs it through the
 * inherited getResultSet, and puts renderers on fixed column indexes. The review handler finds
 * each selected row's receipt by the value in column 4. It writes the status and approval date
 * both to the database and to columns 7 and 8. The query's column order and these indexes must
 * therefore change together.
 */
package form.report;

import entity.Paymentsummary;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

import net.sf.jasperreports.engine.JRException;

import report.ReportLoader;

public class DailyTransactionReport extends BaseReport {

    /**
     * Created in initComponents from the PU persistence unit, or left null at design time. It is
     * handed to BaseReport and is also used directly by the print and review handlers.
     */
    private EntityManager entityManager;
    /** Creates new form DailyTransactionReport */
    public DailyTransactionReport() {
        // initComponents must run first because it creates both resultTable and entityManager.
        // Passing them to the base class earlier would pass null.
        initComponents();
        setBaseTable(resultTable);
        setBaseEntityManager(entityManager);
        // Both pickers start on the current date, so pressing Load at once lists only today's
        // receipts.
        startDateField.setDate(new Date());
        endDateField.setDate(new Date());
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        entityManager = java.beans.Beans.isDesignTime() ? null : javax.persistence.Persistence.createEntityManagerFactory("PU").createEntityManager();
        jScrollPane1 = new javax.swing.JScrollPane();
        resultTable = new control.ResultSetTable();
        loadButton = new javax.swing.JButton();
        jLabel2 = new javax.swing.JLabel();
        endDateField = new com.toedter.calendar.JDateChooser();
        jLabel1 = new javax.swing.JLabel();
        startDateField = new com.toedter.calendar.JDateChooser();
        printButton = new javax.swing.JButton();
        reviewButton = new javax.swing.JButton();
        statusCombo = new javax.swing.JComboBox<String>();
        jLabel3 = new javax.swing.JLabel();

        setClosable(true);
        setIconifiable(true);
        setMaximizable(true);
        setResizable(true);

        jScrollPane1.setName("jScrollPane1"); // NOI18N

        resultTable.setAutoCreateRowSorter(true);
        // The table starts with an empty model that has no columns until a query result is loaded.
        resultTable.setModel(new DefaultTableModel(new Object[][]{},new String[]{}));
        resultTable.setName("resultTable"); // NOI18N
        jScrollPane1.setViewportView(resultTable);

        loadButton.setMnemonic('L');
        loadButton.setText("Load");
        loadButton.setName("loadButton"); // NOI18N
        loadButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                loadButtonActionPerformed(evt);
            }
        });

        jLabel2.setText("to");
        jLabel2.setName("jLabel2"); // NOI18N

        // dateFormat comes from the base form, so both pickers display dates in the same way.
        endDateField.setDateFormatString(dateFormat);
        endDateField.setName("endDateField"); // NOI18N

        jLabel1.setText("Status:");
        jLabel1.setName("jLabel1"); // NOI18N

        startDateField.setDateFormatString(dateFormat);
        startDateField.setName("startDateField"); // NOI18N

        printButton.setText("Print");
        printButton.setName("printButton"); // NOI18N
        printButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                printButtonActionPerformed(evt);
            }
        });

        reviewButton.setText("Review");
        reviewButton.setName("reviewButton"); // NOI18N
        reviewButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                reviewButtonActionPerformed(evt);
            }
        });

        // Load reads these entries as follows: All excludes cancelled receipts, New and Reviewed
        // keep only that status, and the blank entry adds no status condition, so cancelled
        // receipts appear too.
        statusCombo.setModel(new DefaultComboBoxModel(new String[]{"All", "New", "Reviewed", " "}));
        statusCombo.setName("statusCombo"); // NOI18N

        jLabel3.setText("Date Range:");
        jLabel3.setName("jLabel3"); // NOI18N

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 640, Short.MAX_VALUE)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel3)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(startDateField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(endDateField, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel1)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(statusCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(loadButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(printButton)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(reviewButton)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jLabel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(startDateField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(endDateField, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(statusCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel1))
                    .addComponent(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(loadButton)
                    .addComponent(printButton)
                    .addComponent(reviewButton))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 390, Short.MAX_VALUE)
                .addContainerGap())
        );

        // Gives the Status label the height of the start picker, and the "to" label the height of
        // the end picker, so the filter row lines up.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {jLabel1, startDateField});

        layout.linkSize(SwingConstants.VERTICAL, new Component[] {endDateField, jLabel2});

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void loadButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_loadButtonActionPerformed
        // Both dates are needed for the BETWEEN condition, and formatting a null date would throw.
        if (startDateField.getDate() == null || endDateField.getDate() == null) {
            JOptionPane.showMessageDialog(this, "Select the dates.");
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        StringBuilder sb = new StringBuilder();
        sb.append("  SELECT DATE(PaymentDate) 'Date' ");
        sb.append("        ,BuildingName 'Subdivision' ");
        sb.append("        ,GROUP_CONCAT(UnitName) 'Units' ");
        sb.append("        ,CustomerName 'Customer' ");
        sb.append("        ,paymentsummary.PaymentNo 'Receipt' ");
        // The amount is summed by a subquery over payment for this PaymentNo, not over the joined
        // rows, so the extra rows from the unit joins do not change it. GROUP_CONCAT gathers the
        // unit names into one cell.
        sb.append("        ,(select sum(PaidAmount) from payment p where p.PaymentNo = payment.PaymentNo) 'Amount' ");
        sb.append("        ,COUNT(CheckNo) '# of Checks' ");
        // Maps stored codes to labels: A is Reviewed, C is Cancelled, N is New, and any other code
        // is blank. The review handler writes 'A' to the database and the matching label
        // "Reviewed" into column 7.
        sb.append("        ,CASE WHEN paymentsummary.Status = 'A' THEN 'Reviewed' WHEN paymentsummary.Status = 'C' THEN 'Cancelled' WHEN paymentsummary.Status = 'N' THEN 'New' ELSE '' END 'Status' ");
        // This second "Date" column is index 8, the approval date, which the review handler
        // overwrites.
        sb.append("        ,paymentsummary.ApprovedDate AS 'Date' ");
        sb.append("        ,paymentsummary.remarks AS 'Remarks' ");
        sb.append("    FROM paymentsummary ");
        sb.append("    JOIN payment ");
        sb.append("    ON paymentsummary.PaymentNo = payment.PaymentNo ");
        sb.append("    JOIN contract ");
        sb.append("          ON paymentsummary.ContractNo = contract.ContractNo ");
        sb.append("    LEFT JOIN building ");
        sb.append("          ON building.BuildingCode = contract.BuildingCode ");
        sb.append("    LEFT JOIN unitcontract ");
        sb.append("           ON unitcontract.ContractNo = contract.ContractNo ");
        sb.append("    LEFT JOIN unit ");
        sb.append("          ON unit.UnitID = unitcontract.UnitID ");
        sb.append("        JOIN company ");
        sb.append("          ON company.CompanyCode = building.CompanyCode ");
        // 1=1 lets each optional status condition below start with AND, whichever combo entry is
        // chosen.
        sb.append("       WHERE 1=1 ");
        if (statusCombo.getSelectedItem().toString().equals("All")){
        sb.append("     AND  paymentsummary.status <> 'C' ");
    }
        if (statusCombo.getSelectedItem().toString().equals("New")){
        sb.append("     AND  paymentsummary.status = 'N' ");
    }
    if (statusCombo.getSelectedItem().toString().equals("Reviewed")){
        sb.append("    AND  paymentsummary.status = 'A' ");
    }
        // Dates are formatted as yyyy-MM-dd and compared by day with BETWEEN, which includes both
        // ends. Picking the same day for start and end lists that day only.
        sb.append("         AND DATE(paymentDate) BETWEEN DATE('").append(sdf.format(startDateField.getDate())).append("') AND DATE('").append(sdf.format(endDateField.getDate())).append("') ");
        // Gives one row per receipt number, ordered by select column 1 (payment day) and then by
        // column 5 (receipt).
        sb.append("    GROUP BY payment.PaymentNo ");
        sb.append("    ORDER BY 1, 5 ");

        // The column indexes below follow the SELECT order: 0 is the payment day, 5 the amount and
        // 8 the approval date.
        resultTable.loadResultSet(getResultSet(sb.toString()));
        resultTable.getColumnModel().getColumn(0).setCellRenderer(dateRenderer);
        resultTable.getColumnModel().getColumn(5).setCellRenderer(amountRenderer);
        resultTable.getColumnModel().getColumn(8).setCellRenderer(dateRenderer);
    }//GEN-LAST:event_loadButtonActionPerformed

    private void printButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_printButtonActionPerformed
        if (startDateField.getDate() == null || endDateField.getDate() == null) {
            JOptionPane.showMessageDialog(this, "Select the dates.");
            return;
        }
        String pattern = "yyyy-MM-dd";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);

        Date startdate = startDateField.getDate();
        Date enddate = endDateField.getDate();
        // The report receives both dates as yyyy-MM-dd text.
        String startDate = simpleDateFormat.format(startdate);
        String endDate = simpleDateFormat.format(enddate);
        String status = "";

        // The selected label becomes the stored code: Cancelled gives C, New gives N and Reviewed
        // gives A. Any other entry, including All and the blank one, gives null.
        if (statusCombo.getSelectedItem().toString().equals("Cancelled")){
            status = "C";
        }else if (statusCombo.getSelectedItem().toString().equals("New")){
            status = "N";
        }else if (statusCombo.getSelectedItem().toString().equals("Reviewed")){
            status = "A";
        }else
            status = null;

        try {
            // Report errors are only logged, so the user sees no message if the report cannot be
            // shown.
            ReportLoader.showMonthlyPayment(entityManager, startDate, endDate, status);
        } catch (JRException ex) {
            Logger.getLogger(DailyTransactionReport.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(DailyTransactionReport.class.getName()).log(Level.SEVERE, null, ex);
        }
    }//GEN-LAST:event_printButtonActionPerformed

    private void reviewButtonActionPerformed(ActionEvent evt) {//GEN-FIRST:event_reviewButtonActionPerformed
        // All selected receipts are updated in one transaction, and changes to the found entities
        // are written at commit. With no rows selected, the transaction commits nothing.
        entityManager.getTransaction().begin();
        // getSelectedRows returns view indexes, and getValueAt and setValueAt also take view
        // indexes, so sorting the table does not mix up rows.
        for (int i = 0; i < resultTable.getSelectedRows().length; i++){
            int row = resultTable.getSelectedRows()[i];
            // column 4 holds the receipt (payment) number
            Paymentsummary receipt = entityManager.find(Paymentsummary.class, resultTable.getValueAt(row, 4).toString());
            // If no receipt has that number, the row is left unchanged.
            if (receipt != null){
                receipt.setStatus('A');
                receipt.setApprovedDate(new Date());

                // Updates the visible row to match the saved change without reloading: column 7
                // gets the status label and column 8 the approval date.
                resultTable.setValueAt("Reviewed", row, 7);
                resultTable.setValueAt(new Date(), row, 8);
            }
        }
        entityManager.getTransaction().commit();
    }//GEN-LAST:event_reviewButtonActionPerformed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private com.toedter.calendar.JDateChooser endDateField;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton loadButton;
    private javax.swing.JButton printButton;
    private control.ResultSetTable resultTable;
    private javax.swing.JButton reviewButton;
    private com.toedter.calendar.JDateChooser startDateField;
    private javax.swing.JComboBox<String> statusCombo;
    // End of variables declaration//GEN-END:variables
}
