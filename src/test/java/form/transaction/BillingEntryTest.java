/*
 * Drives the billing entry form for building BE-TOWER, whose two contracts hold units BE-1 and
 * BE-2, and checks the results in the bill table by SQL. The form is used to generate, edit, save,
 * cancel, remove, preview and mail bills. Periods come from today's date, so bills fall in last
 * month, this month and two months ahead. The open helper sets the month and the building on a new
 * form before any button is clicked. awaitMessages waits for messages that arrive after a click
 * has returned.
 */
package form.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.toedter.calendar.JDateChooser;

import common.TestDatabase;
import common.Ui;

import entity.Bill;
import entity.Building;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.JTable;

import lookup.BaseLookup;

import org.junit.BeforeClass;
import org.junit.Test;

public class BillingEntryTest {

    private static Building building;
    private static Date today;
    private static String period;

    @BeforeClass
    public static void openDatabase() throws Exception {
        TestDatabase.open();
        building = TestDatabase.building("BE-TOWER", "BE-1", "BE-2");
        TestDatabase.contract("C-BE1", "Billed One", building, "BE-1");
        TestDatabase.contract("C-BE2", "Billed Two", building, "BE-2");
        // Formatting and parsing back drops the time of day, so today can equal the date-only
        // reading dates compared below.
        today = new SimpleDateFormat("yyyyMMdd").parse(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        // This month as yyyyMM, the format of bill periods.
        period = new SimpleDateFormat("yyyyMM").format(today);
    }

    private static BillingEntry open(final String month) throws Exception {
        final BillingEntry form = TestDatabase.open(new BillingEntry(), "Billing Entry");
        Ui.run(new Runnable() {

            @Override
            public void run() {
                try {
                    // A parse failure is rethrown unchecked, and invokeAndWait passes it back to
                    // the test.
                    Ui.named(form, JDateChooser.class, "monthYearField").setDate(new SimpleDateFormat("yyyyMM").parse(month));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                Ui.named(form, BaseLookup.class, "buildingLookup").setEntity(form.getBaseEntityManager().find(Building.class, "BE-TOWER"));
            }
        });
        return form;
    }

    /** @return the row of the contract's bill of the type */
    private static int row(JTable table, String contractNo, char billType) {
        for (int row = 0; row < table.getRowCount(); row++) {
            // Column 0 holds the contract number and column 7 the bill type as a Character; when
            // no row matches, the failure names the contract and type.
            if (contractNo.equals(table.getValueAt(row, 0)) && Character.valueOf(billType).equals(table.getValueAt(row, 7))) {
                return row;
            }
        }
        throw new IllegalArgumentException(contractNo + " " + billType);
    }

    private static void type(final JTable table, final Object value, final int row, final int column) throws Exception {
        Ui.run(new Runnable() {

            @Override
            public void run() {
                table.setValueAt(value, row, column);
            }
        });
    }

    private static double due(String contractNo, char billType, String period) {
        // Finds one bill by contract, type and period; the row must exist, since the result is
        // cast to Number.
        return ((Number) TestDatabase.query("SELECT DueAmount FROM bill WHERE ContractNo = '" + contractNo
                + "' AND BillType = '" + billType + "' AND Period = '" + period + "'")).doubleValue();
    }

    /** @return the messages shown, once the first has come */
    private static List<String> awaitMessages() throws Exception {
        // Polls up to 200 times at 100 ms, about 20 seconds, stops at the first message, then
        // takes everything present, which may be nothing.
        for (int i = 0; i < 200 && Ui.messages.isEmpty(); i++) {
            Thread.sleep(100);
        }
        return Ui.takeMessages();
    }

    @Test
    public void generateTypeReadingsSaveAndGenerateNoneTwice() throws Exception {
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        String lastPeriod = new SimpleDateFormat("yyyyMM").format(last.getTime());
        BillingEntry form = open(lastPeriod);
        Ui.click(form, "Generate Bills");
        JTable bills = Ui.named(form, JTable.class, "billTable");
        // Two contracts with three bill types each, E, W and O, give six rows.
        assertEquals(6, bills.getRowCount());
        // Columns 10 and 11 take the current reading and its date.
        type(bills, 150d, row(bills, "C-BE1", 'E'), 10);
        type(bills, last.getTime(), row(bills, "C-BE1", 'E'), 11);
        Ui.click(form, "Save");
        assertTrue(Ui.takeMessages().isEmpty());
        // Only C-BE1's E bill got a reading, of 150, and it is due 1500.
        assertEquals(1500d, due("C-BE1", 'E', lastPeriod), 0.001);
        assertEquals(100d, due("C-BE1", 'W', lastPeriod), 0.001);
        assertEquals(1000d, due("C-BE2", 'O', lastPeriod), 0.001);

        form = open(period);
        Ui.click(form, "Generate Bills");
        bills = Ui.named(form, JTable.class, "billTable");
        int electricity = row(bills, "C-BE1", 'E');
        // This month's E bill starts from last month's current reading, 150, as its previous
        // reading in column 8.
        assertEquals(150d, bills.getValueAt(electricity, 8));
        type(bills, 140d, electricity, 10);
        type(bills, today, electricity, 11);
        Ui.click(form, "Save");
        // 140 is below the previous 150, so the save is refused, and the message gives the 1-based
        // row number.
        assertEquals("[Row # " + (electricity + 1) + ": Current Reading cannot be less than Previous Reading]", Ui.takeMessages().toString());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        type(bills, 190d, electricity, 10);
        type(bills, tomorrow.getTime(), electricity, 11);
        Ui.click(form, "Save");
        // A valid reading of 190 dated tomorrow is refused the same way.
        assertEquals("[Row # " + (electricity + 1) + ": Current Reading Date cannot be later than Today]", Ui.takeMessages().toString());
        type(bills, today, electricity, 11);
        final JTable table = bills;
        final int selected = electricity;
        Ui.run(new Runnable() {

            @Override
            public void run() {
                table.setRowSelectionInterval(selected, selected);
            }
        });
        // Copy Reading Dates spreads the selected row's date to the other bills, as the check of
        // C-BE2's W bill below shows.
        Ui.click(form, "Copy Reading Dates");
        Ui.click(form, "Save");
        assertTrue(Ui.takeMessages().isEmpty());
        // 190 - 150 = 40 units at 10 gives 400 due.
        assertEquals(400d, due("C-BE1", 'E', period), 0.001);
        assertEquals(today, TestDatabase.query("SELECT CurrentReadingDate FROM bill WHERE ContractNo = 'C-BE2' AND BillType = 'W' AND Period = '" + period + "'"));

        Ui.click(form, "Generate Bills");
        // Generating again for a saved month yields the same six rows, and Cancel adds no
        // duplicates, so the count stays six.
        assertEquals(6, Ui.named(form, JTable.class, "billTable").getRowCount());
        Ui.click(form, "Cancel");
        assertEquals(6L, ((Number) TestDatabase.query("SELECT COUNT(*) FROM bill WHERE ContractNo LIKE 'C-BE%' AND Period = '" + period + "'")).longValue());
    }

    @Test
    public void cancelDropsGeneratedBillsAndRemoveBillDeletesOne() throws Exception {
        Calendar next = Calendar.getInstance();
        // Two months ahead is a period no other test here uses, so counting bills by period alone
        // is enough.
        next.add(Calendar.MONTH, 2);
        String nextPeriod = new SimpleDateFormat("yyyyMM").format(next.getTime());
        BillingEntry form = open(nextPeriod);
        Ui.click(form, "Generate Bills");
        Ui.click(form, "Cancel");
        // Cancel discards generated bills that were never saved.
        assertEquals(0L, ((Number) TestDatabase.query("SELECT COUNT(*) FROM bill WHERE Period = '" + nextPeriod + "'")).longValue());

        Ui.click(form, "Generate Bills");
        Ui.click(form, "Save");
        Ui.click(form, "Load");
        JTable bills = Ui.named(form, JTable.class, "billTable");
        final int maintenance = row(bills, "C-BE2", 'O');
        final JTable table = bills;
        Ui.run(new Runnable() {

            @Override
            public void run() {
                table.setRowSelectionInterval(maintenance, maintenance);
            }
        });
        Ui.click(form, "Remove Bill");
        // Six saved bills minus the removed maintenance bill leaves five.
        assertEquals(5L, ((Number) TestDatabase.query("SELECT COUNT(*) FROM bill WHERE Period = '" + nextPeriod + "'")).longValue());
        // Drops whatever the removal's dialogs said.
        Ui.takeMessages();
    }

    @Test
    public void previewsOpenTheirReportsAndSendEmailDeliversTheBill() throws Exception {
        // An in-process SMTP server on a free port; its port is put in the mail.smtp.port system
        // property, which is cleared in the finally block.
        GreenMail mail = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        mail.start();
        System.setProperty("mail.smtp.port", String.valueOf(mail.getSmtp().getPort()));
        try {
            final BillingEntry form = open(period);
            Ui.click(form, "Load");
            final JTable bills = Ui.named(form, JTable.class, "billTable");
            Ui.run(new Runnable() {

                @Override
                public void run() {
                    // C-BE1's electricity bill is selected for the previews and the mail.
                    bills.setRowSelectionInterval(row(bills, "C-BE1", 'E'), row(bills, "C-BE1", 'E'));
                }
            });
            for (String preview : new String[]{"Preview Reading", "Preview Bill", "Preview Summary", "Preview All Bills", "Preview Totals"}) {
                Ui.click(form, preview);
            }
            // Each of the five previews must open one viewer.
            assertEquals(5, Ui.closeViewers());

            Ui.click(form, "Send Email");
            // Waits up to 20 seconds for one message to arrive.
            assertTrue(mail.waitForIncomingEmail(20000, 1));
            MimeMessage message = mail.getReceivedMessages()[0];
            assertEquals("Billed.One@example.com", message.getAllRecipients()[0].toString());
            MimeMultipart content = (MimeMultipart) message.getContent();
            // Part 1 of the multipart message carries the PDF attachment.
            assertEquals("NewBill_1.pdf", content.getBodyPart(1).getFileName());
            assertEquals("[Sent.]", awaitMessages().toString());

            String temp = System.getProperty("java.io.tmpdir");
            // Pointing the temp folder at a missing directory makes the second send fail, which
            // must be reported with the text Not sent: first; the real folder is restored either
            // way.
            System.setProperty("java.io.tmpdir", temp + "/no-such-folder");
            try {
                Ui.click(form, "Send Email");
                assertTrue(awaitMessages().toString().startsWith("[Not sent: "));
            } finally {
                System.setProperty("java.io.tmpdir", temp);
            }
            // After the failed send, no transaction may be left open on the form's entity manager.
            assertFalse(form.getBaseEntityManager().getTransaction().isActive());

            Ui.run(new Runnable() {

                @Override
                public void run() {
                    // With no month chosen, Preview All Bills is refused with a message and opens
                    // no viewer.
                    Ui.named(form, JDateChooser.class, "monthYearField").setDate(null);
                }
            });
            Ui.click(form, "Preview All Bills");
            assertEquals("[Select month.]", Ui.takeMessages().toString());
            assertEquals(0, Ui.closeViewers());
        } finally {
            // The property is cleared and the server stopped even when an assertion fails.
            System.clearProperty("mail.smtp.port");
            mail.stop();
        }
    }
}
