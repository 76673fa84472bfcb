/*
 * Drives the contract entry form through its buttons against a test database, then checks results
 * by querying the tables directly and reading the form's summary table. One building with three
 * units is created once for the class, and each test opens its own form. Every Swing edit goes
 * through Ui.run, and button presses go through Ui.click. The first test takes a contract from
 * unit validation through billing, approval, printing and ending. The other tests check that a
 * unit cannot join overlapping contracts and that Cancel leaves the stored contract unchanged.
 */
package form.transaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import common.TestDatabase;
import common.Ui;

import entity.Building;
import entity.Contract;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.BaseLookup;

import org.junit.BeforeClass;
import org.junit.Test;

public class ContractEntryTest {

    /**
     * Shared by all tests and created once; only the first test adds its units CE-1 and CE-2 to a
     * contract.
     */
    private static Building building;

    @BeforeClass
    public static void openDatabase() throws Exception {
        TestDatabase.open();
        building = TestDatabase.building("CE-TOWER", "CE-1", "CE-2", "CE-3");
    }

    /**
     * Sets one cell through Ui.run, so the edit reaches the table's model the same way a typed
     * value would.
     */
    private static void type(final JTable table, final Object value, final int row, final int column) throws Exception {
        Ui.run(new Runnable() {

            @Override
            public void run() {
                table.setValueAt(value, row, column);
            }
        });
    }

    /**
     * Picks the Customer column and types the text in one Ui.run, then clicks Filter only after
     * both fields hold their values.
     */
    private static void filterByCustomer(final ContractEntry form, final String text) throws Exception {
        Ui.run(new Runnable() {

            @Override
            public void run() {
                Ui.named(form, JComboBox.class, "filterComboBox").setSelectedItem("Customer");
                Ui.named(form, JTextField.class, "filterField").setText(text);
            }
        });
        Ui.click(form, "Filter");
    }

    @Test
    public void addBillApprovePrintAndEndAContract() throws Exception {
        final ContractEntry form = TestDatabase.open(new ContractEntry(), "Contract Entry");
        Ui.click(form, "Add");
        Ui.run(new Runnable() {

            @Override
            public void run() {
                Ui.find(form, BaseLookup.class, null).setEntity(form.getBaseEntityManager().find(Building.class, building.getBuildingCode()));
                Ui.named(form, JTextField.class, "customerNameField").setText("Contract Customer");
                Ui.named(form, JFormattedTextField.class, "monthlyRentField").setValue(1000d);
                Ui.named(form, JComboBox.class, "electricityStatusField").setSelectedItem("Active");
            }
        });
        // No unit has been added yet, so this first Save must be refused with the single
        // required-units message.
        Ui.click(form, "Save");
        assertEquals("[Value required for Unit(s)]", Ui.takeMessages().toString());

        // Ui.unitName is set before each Add Unit click, and two unitcontract rows are expected
        // afterwards, one for each click.
        Ui.unitName = "CE-1";
        Ui.click(form, "Add Unit");
        Ui.unitName = "CE-2";
        Ui.click(form, "Add Unit");
        Ui.click(form, "Save");
        assertTrue(Ui.takeMessages().isEmpty());
        // The new contract is found by its customer name, because its number is generated on save
        // and only its C- prefix is known.
        String contractNo = (String) TestDatabase.query("SELECT ContractNo FROM contract WHERE CustomerName = 'Contract Customer'");
        assertTrue(contractNo.startsWith("C-"));
        assertEquals(2L, ((Number) TestDatabase.query("SELECT COUNT(*) FROM unitcontract WHERE ContractNo = '" + contractNo + "'")).longValue());

        // The three bill rows are added in this order, and the cell edits below rely on rows 0, 1
        // and 2 following that order.
        Ui.click(form, "Edit");
        Ui.click(form, "Add Electricity Bill");
        Ui.click(form, "Add Water Bill");
        Ui.click(form, "Add Maintenance");
        JTable bills = Ui.named(form, JTable.class, "billTable");
        // Formatting to yyyyMMdd and parsing back drops the time of day, leaving midnight of the
        // current day.
        Date today = new SimpleDateFormat("yyyyMMdd").parse(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        String period = new SimpleDateFormat("yyyyMM").format(new Date());
        type(bills, 100d, 0, 3);
        type(bills, 150d, 0, 5);
        type(bills, today, 0, 6);
        type(bills, 10d, 0, 7);
        type(bills, 20d, 1, 3);
        type(bills, 22d, 1, 5);
        type(bills, today, 1, 6);
        type(bills, period, 2, 0);
        // The typed readings, prices and dates must save without messages, and the due amounts of
        // all this contract's bills must then add up to 1600.
        Ui.click(form, "Save");
        assertTrue(Ui.takeMessages().isEmpty());
        assertEquals(1600d, ((Number) TestDatabase.query("SELECT SUM(DueAmount) FROM bill WHERE ContractNo = '" + contractNo + "'")).doubleValue(), 0.001);

        Ui.click(form, "Approve");
        assertEquals("[" + contractNo + " has been approved.]", Ui.takeMessages().toString());
        // Approval records the approving user, which is expected to be ADMIN.
        assertEquals("ADMIN", TestDatabase.query("SELECT ApprovedBy FROM contract WHERE ContractNo = '" + contractNo + "'"));

        Ui.run(new Runnable() {

            @Override
            public void run() {
                // Print needs a selected bill, and exactly one viewer window is expected to be
                // opened and closed.
                Ui.named(form, JTable.class, "billTable").setRowSelectionInterval(0, 0);
            }
        });
        Ui.click(form, "Print");
        assertEquals(1, Ui.closeViewers());

        Ui.click(form, "End Contract");
        // Ending sets the status to C and drops the contract from the summary, so column 2
        // (customer name) of every remaining row must differ.
        assertEquals("C", TestDatabase.query("SELECT Status FROM contract WHERE ContractNo = '" + contractNo + "'"));
        for (int row = 0; row < Ui.named(form, JTable.class, "summaryTable").getRowCount(); row++) {
            assertFalse("Contract Customer".equals(Ui.named(form, JTable.class, "summaryTable").getValueAt(row, 2)));
        }
    }

    @Test
    public void aUnitCannotJoinAContractWhosePeriodEnclosesAnotherOnTheUnit() throws Exception {
        // Uses its own building so these two contracts do not clash with the other tests' units.
        Building wing = TestDatabase.building("CE-WING", "CE-W1", "CE-W2");
        TestDatabase.contract("CE-OUTER", "Outer Tenant", wing, "CE-W1");
        TestDatabase.contract("CE-INNER", "Inner Tenant", wing, "CE-W2");
        // The inner contract's March to May period lies wholly inside the outer contract's year,
        // so adding CE-W2 to the outer contract overlaps it.
        TestDatabase.update("UPDATE contract SET ContractStart = '2026-01-01', ContractEnd = '2026-12-31' WHERE ContractNo = 'CE-OUTER'");
        TestDatabase.update("UPDATE contract SET ContractStart = '2026-03-01', ContractEnd = '2026-05-31' WHERE ContractNo = 'CE-INNER'");
        final ContractEntry form = TestDatabase.open(new ContractEntry(), "Contract Entry");
        filterByCustomer(form, "Outer Tenant");
        // Discards any messages produced by filtering, so only the Save message is checked below.
        Ui.takeMessages();
        Ui.click(form, "Edit");
        Ui.unitName = "CE-W2";
        Ui.click(form, "Add Unit");
        Ui.click(form, "Save");
        assertEquals("[Unit is still being occupied by Inner Tenant during this date.]", Ui.takeMessages().toString());
        Ui.click(form, "Cancel");
        // After Cancel the outer contract must still have only its own unit, showing that the
        // rejected unit was not stored.
        assertEquals(1L, ((Number) TestDatabase.query("SELECT COUNT(*) FROM unitcontract WHERE ContractNo = 'CE-OUTER'")).longValue());
    }

    @Test
    public void cancelPutsTheContractBackAndFilterFindsByTheChosenColumn() throws Exception {
        Contract contract = TestDatabase.contract("CE-KEEP", "Kept Customer", TestDatabase.building("CE-OTHER", "CE-O1"));
        final ContractEntry form = TestDatabase.open(new ContractEntry(), "Contract Entry");
        final JTable summary = Ui.named(form, JTable.class, "summaryTable");
        // Partial text is enough for the filter to find the one matching row.
        filterByCustomer(form, "Kept Cust");
        assertEquals(1, summary.getRowCount());
        assertEquals("Kept Customer", summary.getValueAt(0, 2));

        Ui.click(form, "Edit");
        Ui.run(new Runnable() {

            @Override
            public void run() {
                Ui.named(form, JTextField.class, "customerNameField").setText("Changed Customer");
            }
        });
        Ui.click(form, "Add Penalty");
        // The name change and the added penalty are both discarded by Cancel: the summary and the
        // database keep the old name, and no bill row is written.
        Ui.click(form, "Cancel");
        assertEquals("Kept Customer", summary.getValueAt(0, 2));
        assertEquals("Kept Customer", TestDatabase.query("SELECT CustomerName FROM contract WHERE ContractNo = '" + contract.getContractNo() + "'"));
        assertEquals(0L, ((Number) TestDatabase.query("SELECT COUNT(*) FROM bill WHERE ContractNo = '" + contract.getContractNo() + "'")).longValue());
    }
}
