/*
 * Saves receipts through the payment entry form against the single contract C-PE1 created once for
 * the class, then approves, prints and deletes them. addReceipt fills one detail line and saves,
 * adding the bank fields only for type C, after first checking that Save refuses a type C line
 * without a bank. Results are checked through the payment tables, the contract's balance and the
 * form's summary table.
 */
package form.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import common.TestDatabase;
import common.Ui;

import entity.Bank;
import entity.Contract;

import java.util.Date;

import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.BaseLookup;

import org.junit.BeforeClass;
import org.junit.Test;

public class PaymentEntryTest {

    @BeforeClass
    public static void openDatabase() throws Exception {
        TestDatabase.open();
        TestDatabase.contract("C-PE1", "Paying Customer", TestDatabase.building("PE-TOWER", "PE-1"));
    }

    /**
     * Always writes to the last row, which is the line just added by Add Detail.
     */
    private static void type(final JTable table, final Object value, final int column) throws Exception {
        Ui.run(new Runnable() {

            @Override
            public void run() {
                table.setValueAt(value, table.getRowCount() - 1, column);
            }
        });
    }

    /** Adds a receipt for the contract with one line of the payment type and amount, and saves it. */
    static void addReceipt(final PaymentEntry form, String paymentType, double amount) throws Exception {
        Ui.click(form, "Add");
        Ui.run(new Runnable() {

            @Override
            public void run() {
                Ui.named(form, BaseLookup.class, "ContractNoField").setEntity(form.getBaseEntityManager().find(Contract.class, "C-PE1"));
            }
        });
        Ui.click(form, "Add Detail");
        JTable lines = Ui.named(form, JTable.class, "paymentTable");
        // Columns 0, 1 and 5 hold the payment type, the period and the amount.
        type(lines, paymentType, 0);
        type(lines, "202612", 1);
        type(lines, amount, 5);
        // A type C line needs a bank, so the first Save must fail for detail row 1 before columns
        // 2 to 4 are filled with bank, check number and date.
        if (paymentType.equals("C")) {
            Ui.click(form, "Save");
            assertEquals("[Detail row # 1: Value required for Bank]", Ui.takeMessages().toString());
            type(lines, form.getBaseEntityManager().find(Bank.class, "BANK"), 2);
            type(lines, "CHK-001", 3);
            type(lines, new Date(), 4);
        }
        Ui.click(form, "Save");
    }

    /**
     * Finds a receipt by its total, so each test amount must be distinct, as 500 and 700 are.
     */
    private static String receipt(double amount) {
        return (String) TestDatabase.query("SELECT PaymentNo FROM paymentsummary WHERE ContractNo = 'C-PE1' AND TotalAmount = " + amount);
    }

    @Test
    public void addApprovePrintAndDeleteReceipts() throws Exception {
        final PaymentEntry form = TestDatabase.open(new PaymentEntry(), "Payment Entry");
        addReceipt(form, "M", 500);
        addReceipt(form, "C", 700);
        assertTrue(Ui.takeMessages().isEmpty());
        String cash = receipt(500);
        String check = receipt(700);
        assertTrue(cash.startsWith("AR-"));
        assertTrue(check.startsWith("AR-"));
        assertEquals("BANK", TestDatabase.query("SELECT BankCode FROM payment WHERE PaymentNo = '" + check + "'"));
        // The balance falls by the two receipts together: -(500 + 700) = -1200.
        assertEquals(-1200d, form.getBaseEntityManager().find(Contract.class, "C-PE1").getBalance(), 0.001);

        Ui.run(new Runnable() {

            @Override
            public void run() {
                // Only the filter text is set, so the form's default filter column is used, and
                // both receipts are expected to match.
                Ui.named(form, JTextField.class, "filterField").setText("Paying");
            }
        });
        Ui.click(form, "Filter");
        final JTable receipts = Ui.named(form, JTable.class, "summaryTable");
        assertEquals(2, receipts.getRowCount());
        Ui.run(new Runnable() {

            @Override
            public void run() {
                // Row 0 is expected to be the cash receipt, since the approval message must name
                // it.
                receipts.setRowSelectionInterval(0, 0);
            }
        });
        Ui.click(form, "Approve");
        assertEquals("[" + cash + " has been approved.]", Ui.takeMessages().toString());
        assertEquals("ADMIN", TestDatabase.query("SELECT ApprovedBy FROM paymentsummary WHERE PaymentNo = '" + cash + "'"));
        Ui.click(form, "Print");
        assertEquals(1, Ui.closeViewers());

        Ui.run(new Runnable() {

            @Override
            public void run() {
                // Row 1 is the check receipt, and Delete marks it with status C instead of
                // removing its row.
                receipts.setRowSelectionInterval(1, 1);
            }
        });
        Ui.click(form, "Delete");
        assertEquals("C", TestDatabase.query("SELECT Status FROM paymentsummary WHERE PaymentNo = '" + check + "'"));
        // Clears the messages left by Delete.
        Ui.takeMessages();
    }
}
