/*
 * Provides test support that rebuilds a scratch database from the schema.sql resource and lets
 * tests write and read rows outside the program's own entity manager. It also opens forms in a
 * shared main window. open drops and recreates the database only on its first successful call in
 * the JVM, but logs in on every call. save, update and query each use a fresh entity manager from
 * a new factory for the "PU" unit, so their work is committed or read apart from any form's
 * transaction. building and contract assemble linked rows and store them through save.
 */
package common;

import entity.BaseEntity;
import entity.Building;
import entity.Company;
import entity.Contract;
import entity.Unit;
import entity.Unitcontract;

import form.BaseForm;
import form.MainMDI;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;

/**
 * Loads the schema into the tests' own database, rental_test, once a run, and logs in the seeded user.
 */
public class TestDatabase {

    /**
     * Set only after the whole script has run, so if loading throws, the next open starts again
     * from the drop.
     */
    private static boolean loaded;

    public static synchronized void open() throws Exception {
        if (!loaded) {
            // Connects to the server without choosing a database so the test database can be
            // dropped and recreated; USE then makes the script's tables land in it.
            try (Connection connection = DriverManager.getConnection("jdbc:mariadb://localhost:3306/", "root", "");
                    Statement statement = connection.createStatement()) {
                statement.execute("DROP DATABASE IF EXISTS rental_test");
                statement.execute("CREATE DATABASE rental_test");
                statement.execute("USE rental_test");
                // The whole script runs twice, each statement in file order.
                for (int pass = 0; pass < 2; pass++) {
                    try (InputStream in = TestDatabase.class.getResourceAsStream("/schema.sql")) {
                        // The \A delimiter makes next return the whole stream as one string.
                        String schema = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
                        // Whole-line -- comments are blanked first, then the text is split where a
                        // semicolon is followed by whitespace up to a newline, so a semicolon
                        // inside a line does not split it; blank pieces are skipped.
                        for (String sql : schema.replaceAll("(?m)^--.*$", "").split(";\\s*\n")) {
                            if (!sql.trim().isEmpty()) {
                                statement.execute(sql);
                            }
                        }
                    }
                }
            }
            loaded = true;
        }
        // Runs even when the database is already loaded, so each test class starts logged in.
        LoginInfo.login(Variables.entityManager, "ADMIN", "admin");
    }

    /**
     * Saves rows in a transaction of their own, as another user of the program would.
     */
    public static void save(BaseEntity... entities) {
        // All given entities are persisted in one transaction and committed together.
        EntityManager entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
        entityManager.getTransaction().begin();
        for (BaseEntity entity : entities) {
            entityManager.persist(entity);
        }
        entityManager.getTransaction().commit();
    }

    /**
     * Runs the statement in a transaction of its own, as another user of the program would.
     */
    public static void update(String sql) {
        EntityManager entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
        entityManager.getTransaction().begin();
        entityManager.createNativeQuery(sql).executeUpdate();
        entityManager.getTransaction().commit();
    }

    /**
     * @return the first column of the first row of the query, read from the database
     */
    public static Object query(String sql) {
        EntityManager entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
        java.util.List rows = entityManager.createNativeQuery(sql).getResultList();
        // A native query returns a bare value for one column and an Object[] for several; either
        // way the first column of the first row comes back, or null when there are no rows.
        return rows.isEmpty() ? null : rows.get(0) instanceof Object[] ? ((Object[]) rows.get(0))[0] : rows.get(0);
    }

    private static MainMDI mainMDI;

    /**
     * Opens the form in the main window, as its menu item does.
     */
    public static <T extends BaseForm> T open(final T form, final String title) throws Exception {
        // The main window is created and shown on first use and reused by later calls; the same
        // form object is returned for the test to drive.
        Ui.run(new Runnable() {

            @Override
            public void run() {
                if (mainMDI == null) {
                    mainMDI = new MainMDI();
                    mainMDI.setVisible(true);
                }
                mainMDI.openForm(form, title);
            }
        });
        return form;
    }

    /**
     * Saves a company and its building (electricity 10, water 25, water minimum 100) with units of the given names.
     */
    public static Building building(String code, String... unitNames) {
        // The company gets status 'A' while the building's status is not set here; each unit is
        // linked to the building before all rows are saved together.
        Company company = new Company(code);
        company.setCompanyName(code);
        company.setStatus('A');
        Building building = new Building();
        building.setBuildingCode(code);
        building.setBuildingName(code);
        building.setCompanyCode(company);
        building.setElectricityRate(10f);
        building.setWaterRate(25f);
        building.setWaterMin(100f);
        List<BaseEntity> rows = new ArrayList<BaseEntity>();
        rows.add(company);
        rows.add(building);
        for (String unitName : unitNames) {
            Unit unit = new Unit();
            unit.setUnitName(unitName);
            unit.setBuildingCode(building);
            rows.add(unit);
        }
        save(rows.toArray(new BaseEntity[0]));
        return building;
    }

    /**
     * Saves an approved contract of the building, with a monthly rent of 1,000, on the units named (all when none is).
     */
    public static Contract contract(String contractNo, String customerName, Building building, String... unitNames) {
        Contract contract = new Contract();
        contract.setContractNo(contractNo);
        contract.setCustomerName(customerName);
        contract.setBuildingCode(building);
        contract.setMonthlyRent(1000);
        // The email is the customer name with spaces turned into dots, followed by a fixed domain.
        contract.setEmail(customerName.replace(' ', '.') + "@example.com");
        contract.setStatus('A');
        List<BaseEntity> rows = new ArrayList<BaseEntity>();
        rows.add(contract);
        EntityManager entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
        // Units are read back from the database with a separate entity manager, so the building
        // and its units must already be saved, for example by building.
        for (Object unit : entityManager.createQuery("SELECT u FROM Unit u WHERE u.buildingCode.buildingCode = :code ORDER BY u.unitName")
                .setParameter("code", building.getBuildingCode()).getResultList()) {
            // With no names given every unit of the building is linked; otherwise only listed
            // names are, so names "101" for units 101 and 102 link just 101.
            if (unitNames.length > 0 && !java.util.Arrays.asList(unitNames).contains(((Unit) unit).getUnitName())) {
                continue;
            }
            Unitcontract unitcontract = new Unitcontract();
            unitcontract.setContractNo(contract);
            unitcontract.setUnitID((Unit) unit);
            // The link is added to the contract's own list as well as saved, so the returned
            // contract already holds its units.
            contract.getUnitcontractList().add(unitcontract);
            rows.add(unitcontract);
        }
        save(rows.toArray(new BaseEntity[0]));
        return contract;
    }
}
