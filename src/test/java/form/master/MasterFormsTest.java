/*
 * Exercises the company, building, unit and user group master forms against the test database,
 * purely through their buttons, text fields, lookups and tables. Outcomes are checked with SQL
 * counts and queries, or with the messages the Ui watcher recorded from dialogs. The helpers type
 * into named text fields, set lookups to entities fetched through the form's own entity manager,
 * and select table rows by a shown value, all on the event thread. After each test the
 * administrator is logged in again and pending messages are dropped, so a test that switched user
 * or left messages behind does not affect the next.
 */
package form.master;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import common.LoginInfo;
import common.TestDatabase;
import common.Ui;
import common.Variables;

import entity.Building;
import entity.Company;
import entity.User;
import entity.Usergroup;

import form.BaseForm;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import lookup.BaseLookup;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The four master forms, through their own buttons.
 */
public class MasterFormsTest {

    @BeforeClass
    public static void openDatabase() throws Exception {
        TestDatabase.open();
    }

    @After
    public void logInAsAdministrator() {
        // Also called in the middle of a test to restore administrator rights after a check made
        // as another user.
        LoginInfo.login(Variables.entityManager, "ADMIN", "admin");
        Ui.takeMessages();
    }

    private static void type(final BaseForm form, final String field, final String text) throws Exception {
        Ui.run(new Runnable() {

            @Override
            public void run() {
                Ui.named(form, JTextField.class, field).setText(text);
            }
        });
    }

    private static void pick(final BaseForm form, final String field, final Class type, final Object id) throws Exception {
        Ui.run(new Runnable() {

            @Override
            public void run() {
                // Fetching through the form's own entity manager gives the lookup an entity
                // managed by the same persistence context the form saves with.
                Ui.named(form, BaseLookup.class, field).setEntity(form.getBaseEntityManager().find(type, id));
            }
        });
    }

    /** Selects the row of the table that shows the value. */
    private static void select(final BaseForm form, final String table, final String value) throws Exception {
        Ui.run(new Runnable() {

            @Override
            public void run() {
                // Every cell of every row is compared as text, and the last matching row stays
                // selected; if nothing matches, the selection is left as it was.
                JTable rows = Ui.named(form, JTable.class, table);
                for (int row = 0; row < rows.getRowCount(); row++) {
                    for (int column = 0; column < rows.getColumnCount(); column++) {
                        if (value.equals(String.valueOf(rows.getValueAt(row, column)))) {
                            rows.setRowSelectionInterval(row, row);
                        }
                    }
                }
            }
        });
    }

    private static long count(String sql) {
        // sql is the text after FROM, so callers pass the table and its WHERE clause; the result
        // is read as a Number because the driver chooses the Java type of COUNT(*).
        return ((Number) TestDatabase.query("SELECT COUNT(*) FROM " + sql)).longValue();
    }

    @Test
    public void companyMasterAddsEditsCancelsDeletesAndFilters() throws Exception {
        final CompanyMaster form = TestDatabase.open(new CompanyMaster(), "Company Master");
        Ui.click(form, "Add");
        type(form, "companyCodeField", "CM-A");
        Ui.click(form, "Save");
        // A save without a name is refused, and that refusal is the only message recorded.
        assertEquals("[Value required for Company Name]", Ui.takeMessages().toString());
        type(form, "companyNameField", "Alpha Holdings");
        Ui.click(form, "Save");
        Ui.click(form, "Add");
        type(form, "companyCodeField", "CM-B");
        type(form, "companyNameField", "Beta Holdings");
        Ui.click(form, "Save");
        // Only the second and third saves create rows, since the first was refused.
        assertEquals(2, count("company WHERE CompanyCode IN ('CM-A', 'CM-B')"));

        select(form, "companyTable", "CM-A");
        Ui.click(form, "Edit");
        type(form, "companyNameField", "Alpha Group");
        Ui.click(form, "Save");
        Ui.click(form, "Edit");
        type(form, "companyNameField", "Not Saved");
        // Cancel must discard the edited name, so the database keeps the last saved value.
        Ui.click(form, "Cancel");
        assertEquals("Alpha Group", TestDatabase.query("SELECT CompanyName FROM company WHERE CompanyCode = 'CM-A'"));

        select(form, "companyTable", "CM-B");
        Ui.click(form, "Delete");
        assertEquals(0, count("company WHERE CompanyCode = 'CM-B'"));

        // Alpha G matches only the renamed CM-A; CM-B was deleted above.
        type(form, "filterField", "Alpha G");
        Ui.run(new Runnable() {

            @Override
            public void run() {
                Ui.named(form, JComboBox.class, "filterComboBox").setSelectedItem("Company Name");
            }
        });
        Ui.click(form, "Filter");
        assertEquals(1, Ui.named(form, JTable.class, "companyTable").getRowCount());
        assertEquals("CM-A", Ui.named(form, JTable.class, "companyTable").getValueAt(0, 0));
    }

    @Test
    public void aFailedDeleteOrEditLeavesTheFormWorking() throws Exception {
        // The company CM-USED is given a building, so deleting it must fail; CM-GONE is saved and
        // then removed by SQL without the form knowing.
        TestDatabase.building("CM-USED");
        Company gone = new Company("CM-GONE");
        gone.setCompanyName("Gone Holdings");
        gone.setStatus('A');
        TestDatabase.save(gone);
        final CompanyMaster form = TestDatabase.open(new CompanyMaster(), "Company Master");
        // Messages from opening the form are dropped, so the checks below see only the delete's
        // messages.
        Ui.takeMessages();
        select(form, "companyTable", "CM-USED");
        Ui.click(form, "Delete");
        // Only the absence of the success message is checked, not the wording of the failure.
        assertFalse(Ui.takeMessages().contains("Record successfully deleted."));
        assertEquals(1, count("company WHERE CompanyCode = 'CM-USED'"));

        TestDatabase.update("DELETE FROM company WHERE CompanyCode = 'CM-GONE'");
        select(form, "companyTable", "CM-GONE");
        // Editing a row whose record is gone may show any message; those are discarded, and the
        // test goes on to check the form still saves.
        Ui.click(form, "Edit");
        Ui.takeMessages();

        select(form, "companyTable", "CM-USED");
        Ui.click(form, "Edit");
        type(form, "companyNameField", "Used Group");
        Ui.click(form, "Save");
        // After the two failed actions, the save shows no dialog at all and stores the new name.
        assertEquals("[]", Ui.takeMessages().toString());
        assertEquals("Used Group", TestDatabase.query("SELECT CompanyName FROM company WHERE CompanyCode = 'CM-USED'"));
    }

    @Test
    public void buildingMasterGivesTheCodeOnSaveAndKeepsItsVecoBills() throws Exception {
        TestDatabase.building("BM-CO");
        BuildingMaster form = TestDatabase.open(new BuildingMaster(), "Building Master");
        Ui.click(form, "Add");
        pick(form, "companyCodeField", Company.class, "BM-CO");
        type(form, "buildingNameField", "BM Plaza");
        // These three values fill the text fields of the dialog that Add VECO Bill opens, in
        // order; the stored price is 5000 / 1000 = 5, as checked below.
        Ui.fields = new String[]{"202611", "5000", "1000"};
        Ui.click(form, "Add VECO Bill");
        Ui.click(form, "Save");
        // The code is given on save, so the building name is the only way to find the new row.
        String code = (String) TestDatabase.query("SELECT BuildingCode FROM building WHERE BuildingName = 'BM Plaza'");
        assertTrue(code.startsWith("B-"));
        assertEquals(5d, ((Number) TestDatabase.query("SELECT Price FROM veco WHERE BuildingCode = '" + code + "'")).doubleValue(), 0.001);

        Ui.click(form, "Edit");
        select(form, "vecoTable", "202611");
        // Deleting the VECO bill in edit mode and saving removes it from the database as well.
        Ui.click(form, "Delete VECO Bill");
        Ui.click(form, "Save");
        assertEquals(0, count("veco WHERE BuildingCode = '" + code + "'"));
    }

    @Test
    public void unitMasterRefusesAUnitWithoutBuildingAndTheDeleteOfAUnitInUse() throws Exception {
        // The contract puts the unit UM-USED in use, so its delete is refused at the end.
        Building building = TestDatabase.building("UM-TOWER", "UM-USED");
        TestDatabase.contract("UM-C", "Unit Tenant", building);
        UnitMaster form = TestDatabase.open(new UnitMaster(), "Unit Master");
        Ui.click(form, "Add");
        type(form, "unitNameField", "UM-1");
        Ui.click(form, "Save");
        assertEquals("[Value required for Building Code]", Ui.takeMessages().toString());
        pick(form, "buildingCodeField", Building.class, "UM-TOWER");
        // The refused record is saved again once the building is picked, giving unit UM-1.
        Ui.click(form, "Save");
        Ui.click(form, "Add");
        pick(form, "buildingCodeField", Building.class, "UM-TOWER");
        type(form, "unitNameField", "UM-2");
        Ui.click(form, "Save");
        // Three units: UM-USED from setup, plus UM-1 and UM-2.
        assertEquals(3, count("unit WHERE BuildingCode = 'UM-TOWER'"));

        select(form, "unitTable", "UM-2");
        Ui.click(form, "Delete");
        assertEquals(0, count("unit WHERE UnitName = 'UM-2'"));

        Ui.takeMessages();
        select(form, "unitTable", "UM-USED");
        Ui.click(form, "Delete");
        // The refusal names the tenant of the contract that uses the unit.
        assertEquals("[Unit being used by Unit Tenant]", Ui.takeMessages().toString());
        assertEquals(1, count("unit WHERE UnitName = 'UM-USED'"));
    }

    @Test
    public void usergroupMasterGrantsAndTakesAwayAccessCodes() throws Exception {
        UsergroupMaster form = TestDatabase.open(new UsergroupMaster(), "User Group Master");
        // Ui.input is the text given to the input dialog that New Code opens, and becomes the new
        // access code.
        Ui.input = "Test Code - Add";
        Ui.click(form, "New Code");
        assertEquals(1, count("access WHERE AccessCode = 'Test Code - Add'"));

        Ui.click(form, "Add");
        type(form, "groupCodeField", "UG-TEST");
        type(form, "groupDescField", "Testers");
        // Grant is clicked with no access row selected, yet the group gains Billing Entry -
        // Delete, as checked below.
        Ui.click(form, "Grant");
        Ui.click(form, "Save");
        Ui.takeMessages();
        User user = new User("UG-USER");
        user.setPassword("secret");
        user.setGroupCode(Variables.entityManager.find(Usergroup.class, "UG-TEST"));
        TestDatabase.save(user);
        // setUser switches the rights check to the new user without a password login; the
        // administrator is restored right after each check.
        LoginInfo.setUser(user);
        assertTrue(LoginInfo.hasRights("Billing Entry - Delete"));
        logInAsAdministrator();

        select(form, "usergroupTable", "UG-TEST");
        Ui.click(form, "Edit");
        select(form, "accessTable", "Billing Entry - Delete");
        Ui.click(form, "Take Away");
        Ui.click(form, "Save");
        LoginInfo.setUser(user);
        assertFalse(LoginInfo.hasRights("Billing Entry - Delete"));
        logInAsAdministrator();

        form = TestDatabase.open(new UsergroupMaster(), "User Group Master");
        select(form, "usergroupTable", "UG-TEST");
        Ui.click(form, "Delete");
        // The delete is refused because UG-USER belongs to the group, and the message names that
        // user.
        assertEquals("[This group is being used by user: UG-USER and cannot be deleted.]", Ui.takeMessages().toString());
        assertEquals(1, count("usergroup WHERE GroupCode = 'UG-TEST'"));
    }
}
