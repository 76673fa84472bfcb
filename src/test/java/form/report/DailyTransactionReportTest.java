/*
 * Seeds one receipt, AR-DT0001 for 250 on contract C-DT1, then checks that the daily transaction
 * report lists it with its customer, amount and status. It also checks that Review changes the
 * status both on screen and in the paymentsummary table, and that Print opens exactly one report
 * viewer.
 */
package form.report;

import static org.junit.Assert.assertEquals;

import common.TestDatabase;
import common.Ui;

import entity.Contract;
import entity.Payment;
import entity.Paymentsummary;

import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

public class DailyTransactionReportTest {

    @BeforeClass
    public static void openDatabase() throws Exception {
        TestDatabase.open();
        Contract contract = TestDatabase.contract("C-DT1", "Daily Customer", TestDatabase.building("DT-TOWER", "DT-1"));
        Paymentsummary receipt = new Paymentsummary();
        receipt.setPaymentNo("AR-DT0001");
        receipt.setContractNo(contract);
        Payment payment = new Payment();
        payment.setPaymentNo(receipt);
        payment.setPeriod("202612");
        receipt.getPaymentList().add(payment);
        payment.setPaidAmount(250);
        TestDatabase.save(receipt);
    }

    @Test
    public void loadListsTheReceiptsReviewMarksThemAndPrintShowsThem() throws Exception {
        DailyTransactionReport form = TestDatabase.open(new DailyTransactionReport(), "Daily Transaction Report");
        Ui.click(form, "Load");
        final JTable result = Ui.named(form, JTable.class, "resultTable");
        // Stays -1 if the receipt is not listed, and then the reads below fail.
        int row = -1;
        for (int i = 0; i < result.getRowCount(); i++) {
            // Column 4 holds the receipt number; columns 3, 5 and 7 hold the customer, amount and
            // status text.
            if ("AR-DT0001".equals(result.getValueAt(i, 4))) {
                row = i;
            }
        }
        assertEquals("Daily Customer", result.getValueAt(row, 3));
        assertEquals(250d, ((Number) result.getValueAt(row, 5)).doubleValue(), 0.001);
        assertEquals("New", result.getValueAt(row, 7));

        final int selected = row;
        Ui.run(new Runnable() {

            @Override
            public void run() {
                result.setRowSelectionInterval(selected, selected);
            }
        });
        Ui.click(form, "Review");
        assertEquals("Reviewed", result.getValueAt(row, 7));
        // Reviewed on screen is stored as status A.
        assertEquals("A", TestDatabase.query("SELECT Status FROM paymentsummary WHERE PaymentNo = 'AR-DT0001'"));

        Ui.click(form, "Print");
        // Print must open exactly one viewer, which is closed here so later checks do not count
        // it.
        assertEquals(1, Ui.closeViewers());
    }
}
