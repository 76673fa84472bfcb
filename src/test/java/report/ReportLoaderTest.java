/*
 * Stores one contract with five bills and one receipt, then fills compiled Jasper templates with a
 * JDBC connection taken from a JPA entity manager, and checks that expected values appear among
 * the report text. Every bill has the same figures, so the totals can be traced: 175 − 100 = 75
 * units at price 10 gives 750 per bill, 5 × 750 = 3,750 billed, and 3,750 − 321 paid = 3,429 owed.
 * A second test checks that ReportLoader.printBill leaves no transaction active on the entity
 * manager it is given.
 */
package report;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import common.TestDatabase;

import entity.Bill;
import entity.Contract;
import entity.Payment;
import entity.Paymentsummary;

import java.awt.image.BufferedImage;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;

import net.sf.jasperreports.engine.JRPrintElement;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.util.JRLoader;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Fills each template that ReportLoader loads with rows of its own, without opening a window.
 */
public class ReportLoaderTest {

    /**
     * Shared by the bills, the payment line and the report parameters, so that each report selects
     * these rows.
     */
    private static final String PERIOD = "202612";

    @BeforeClass
    public static void openDatabase() throws Exception {
        TestDatabase.open();
        Contract contract = TestDatabase.contract("C-RL1", "Report Customer", TestDatabase.building("RL-TOWER", "RL-1"));
        Bill[] bills = new Bill[5];
        char[] types = {'E', 'W', 'O', 'R', 'A'};
        for (int i = 0; i < types.length; i++) {
            bills[i] = new Bill();
            bills[i].setContractNo(contract);
            bills[i].setBillType(types[i]);
            bills[i].setPeriod(PERIOD);
            // Each bill's reading rises from 100 to 175, giving the 75.00 consumption the reports
            // show, and its due amount of 750 is 75 × 10.
            bills[i].setPreviousReading(100d);
            bills[i].setCurrentReading(175d);
            bills[i].setPrice(10);
            bills[i].setDueAmount(750);
        }
        Paymentsummary receipt = new Paymentsummary();
        receipt.setPaymentNo("AR-RL0001");
        receipt.setContractNo(contract);
        // The December date falls inside the Payment report's date range and in month 12 of the
        // 2026 PaymentsByMonth report.
        receipt.setPaymentDate(new SimpleDateFormat("yyyyMMdd").parse("20261205"));
        Payment payment = new Payment();
        payment.setPaymentNo(receipt);
        payment.setPeriod(PERIOD);
        // The payment line is added to the receipt's list before saving, and the amount set
        // afterwards changes the same object.
        receipt.getPaymentList().add(payment);
        payment.setPaidAmount(321);
        TestDatabase.save(bills);
        TestDatabase.save(receipt);
    }

    /** @return all the text of the report filled with the parameters */
    private static String fill(String name, Object... parameters) throws Exception {
        // Parameters come as name/value pairs, so the count must be even, and null values are
        // passed into the map as they are.
        Map<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < parameters.length; i += 2) {
            map.put((String) parameters[i], parameters[i + 1]);
        }
        EntityManager entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
        // The transaction is opened before the connection is unwrapped and rolled back after the
        // fill, so the report reads through it and nothing is committed.
        entityManager.getTransaction().begin();
        JasperReport report = (JasperReport) JRLoader.loadObject(ClassLoader.getSystemResourceAsStream("report/" + name + ".jasper"));
        JasperPrint print = JasperFillManager.fillReport(report, map, entityManager.unwrap(Connection.class));
        entityManager.getTransaction().rollback();
        // Each text element's full text is followed by a bar, so assertShows can match whole
        // values.
        StringBuilder text = new StringBuilder();
        for (JRPrintPage page : print.getPages()) {
            for (JRPrintElement element : page.getElements()) {
                if (element instanceof JRPrintText) {
                    text.append(((JRPrintText) element).getFullText()).append('|');
                }
            }
        }
        return text.toString();
    }

    private static void assertShows(String text, String... values) {
        for (String value : values) {
            // The bars on both sides demand an exact element match, so 75.00 is not satisfied by
            // 175.00.
            assertTrue(value + " in " + text, text.contains("|" + value + "|"));
        }
    }

    @Test
    public void eachTemplateListsItsRows() throws Exception {
        Date date = new SimpleDateFormat("yyyyMMdd").parse("20261231");
        BufferedImage logo = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        // Holds the parameter name contractNo, not a contract number.
        String contract = "contractNo";
        assertShows(fill("Receipt", "paymentNo", "AR-RL0001"), "Report Customer", "321.00", "Cash");
        assertShows(fill("UtilityBill", contract, "C-RL1", "period", PERIOD), "Electricity", "Water", "75.00");
        assertShows(fill("RentBill", contract, "C-RL1", "period", PERIOD), "Rent", "Maintenance");
        assertShows(fill("AdvanceBill", contract, "C-RL1", "period", PERIOD), "Advance");
        assertShows(fill("WaterBill", contract, "C-RL1", "period", PERIOD), "Water");
        // NewBill_1 is filled once by building with no contract, and once by contract with no
        // building.
        assertShows(fill("NewBill_1", contract, null, "buildingCode", "RL-TOWER", "period", PERIOD, "year", 2026, "user", "ADMIN"),
                "Report Customer", "3,429.00");
        assertShows(fill("NewBill_1", contract, "C-RL1", "buildingCode", null, "period", PERIOD, "year", 2026, "user", "ADMIN"), "RL-TOWER");
        assertShows(fill("BillSummaryNew_Adjusted", "period", PERIOD, "companyCode", "RL-TOWER", "previous", "202611"), "Report Customer", "3,750.00");
        assertShows(fill("ReadingSummary", "period", PERIOD, "companyCode", "RL-TOWER", "previous", "202611"), "Report Customer", "100.00", "175.00");
        assertShows(fill("BillTotals", "period", PERIOD, "companyCode", "RL-TOWER", "previous", "202611"), "Electricity", "750.00");
        assertShows(fill("Payment", "StartDate", "2026-12-01", "EndDate", "2026-12-31", "Status", null), "AR-RL0001", "321.00");
        assertShows(fill("StatementOfAccountNew", "date", date, "Logo", logo), "Report Customer", "3,429.00");
        assertShows(fill("StatementOfAccount_1", "date", date, "Logo", logo), "Report Customer", "Advance");
        assertShows(fill("Consumption", contract, "C-RL1"), PERIOD, "75.00");
        assertShows(fill("ArrearsSummary_1", "date", date, contract, "C-RL1", "billID", null, "Logo", logo), "Report Customer", "750.00");
        assertShows(fill("UnpaidSOA", "date", null, "fromDate", date, "toDate", date), "Report Customer", "3,750.00");
        assertShows(fill("PaymentsByMonth", "year", 2026), "12", "321.00");
        assertShows(fill("Bill", contract, "C-RL1", "period", PERIOD, "user", "ADMIN", "previous", "202611"), "Report Customer", "Advance");
        assertShows(fill("BillSummary", "period", PERIOD, "previous", "202611"), "C-RL1", "Report Customer");
    }

    @Test
    public void aPrintThatFailsEndsItsOwnTransaction() throws Exception {
        // The test opens no transaction itself, so any transaction printBill starts on this entity
        // manager must have ended by the time it returns.
        EntityManager entityManager = Persistence.createEntityManagerFactory("PU").createEntityManager();
        ReportLoader.printBill("C-RL1", PERIOD, entityManager);
        assertFalse(entityManager.getTransaction().isActive());
    }
}
