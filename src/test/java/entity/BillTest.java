/*
 * Checks Bill's amount rules and Contract's balance and next-period rules on plain objects, with
 * no database. Each test gets a fresh contract in a building whose water minimum is 100. The bill
 * helper creates a bill, computes its due amount and adds it to the contract's bill list, so the
 * balance and next-period lookups see it. Types E and W are charged on readings; O and B are
 * charged at their price.
 */
package entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules of a bill's amounts and of a contract's balance.
 */
public class BillTest {

    private Contract contract;

    @Before
    public void makeContract() {
        Building building = new Building();
        building.setBuildingName("Tower One");
        // The water minimum of 100 is the floor that water bills are raised to below.
        building.setWaterMin(100f);
        contract = new Contract();
        contract.setContractNo("C-000001");
        contract.setBuildingCode(building);
    }

    private Bill bill(char billType, double price, Double previous, Double current) {
        Bill bill = new Bill();
        bill.setContractNo(contract);
        bill.setBillType(billType);
        bill.setPeriod("202612");
        bill.setPrice(price);
        bill.setPreviousReading(previous);
        bill.setCurrentReading(current);
        // The due amount is computed here, before the bill joins the contract's list.
        bill.recomputeDueAmount();
        contract.getBillList().add(bill);
        return bill;
    }

    @Test
    public void meteredBillsChargeTheConsumptionAtThePrice() {
        assertEquals(500, bill('E', 10, 100d, 150d).getDueAmount(), 0.001);
        // Consumption is 150 - 100 = 50, times the price of 10 gives 500; with no current reading
        // there is no consumption and nothing is due.
        assertEquals(0, bill('E', 10, 100d, null).getDueAmount(), 0.001);
    }

    @Test
    public void waterIsRaisedToTheBuildingMinimumUnlessDisconnectedWithoutConsumption() {
        // 2 units at 25 is 50, raised to the minimum of 100; 10 units at 25 is 250, already above
        // it.
        assertEquals(100, bill('W', 25, 20d, 22d).getDueAmount(), 0.001);
        assertEquals(250, bill('W', 25, 20d, 30d).getDueAmount(), 0.001);
        contract.setWaterStatus('D');
        // With water status D and no consumption the bill is zero, but any consumption, even 1
        // unit worth 25, brings back the minimum of 100.
        assertEquals(0, bill('W', 25, 20d, 20d).getDueAmount(), 0.001);
        assertEquals(100, bill('W', 25, 20d, 21d).getDueAmount(), 0.001);
    }

    @Test
    public void vatIsTwelvePercentOfTheBaseOrOfTheMaintenancePrice() {
        contract.setVat(true);
        Bill electricity = bill('E', 10, 100d, 150d);
        // VAT is 12% of the consumption charge: 50 units at 10 is 500, so VAT is 60 and 560 is
        // due; for the flat O bill it is 12% of the 1000 price.
        assertEquals(60, electricity.getVat(), 0.001);
        assertEquals(560, electricity.getDueAmount(), 0.001);
        Bill maintenance = bill('O', 1000, null, null);
        assertEquals(120, maintenance.getVat(), 0.001);
        assertEquals(1120, maintenance.getDueAmount(), 0.001);
    }

    @Test
    public void flatBillsChargeTheirPrice() {
        assertEquals(1000, bill('O', 1000, null, null).getDueAmount(), 0.001);
        assertEquals(300, bill('B', 300, null, null).getDueAmount(), 0.001);
    }

    @Test
    public void theBalanceIsTheBillsLessThePaymentsOfReceiptsNotCancelled() {
        bill('O', 1000, null, null);
        bill('E', 10, 100d, 150d);
        receipt('N', 'M', 300);
        receipt('C', 'M', 200);
        receipt('A', 'F', 50);
        // Bills total 1000 + 500 = 1500 and only the 300 of the N receipt is subtracted; the 200
        // of the C receipt and the 50 of the A receipt paid against type F are not.
        assertEquals(1200, contract.getBalance(), 0.001);
    }

    private Paymentsummary receipt(char status, char billType, double amount) {
        Paymentsummary receipt = new Paymentsummary();
        receipt.setContractNo(contract);
        receipt.setStatus(status);
        Payment payment = new Payment();
        payment.setPaymentNo(receipt);
        payment.setBillType(billType);
        receipt.getPaymentList().add(payment);
        payment.setPaidAmount(amount);
        return receipt;
    }

    @Test
    public void unsavedBillsOfAnotherTypeOrPeriodAreOtherBills() {
        Bill electricity = bill('E', 10, 100d, 150d);
        Bill water = bill('W', 25, 100d, 150d);
        Bill nextElectricity = bill('E', 10, 150d, 160d);
        nextElectricity.setPeriod("202701");
        // Bills not yet saved are told apart by type and period, so a difference in either makes
        // them unequal, and removing the next-period bill leaves the first one in the list.
        assertFalse(electricity.equals(water));
        assertFalse(electricity.equals(nextElectricity));
        contract.getBillList().remove(nextElectricity);
        assertTrue(contract.getBillList().contains(electricity));
        electricity.setConsumption(50d);
        assertEquals(50d, electricity.getConsumption(), 0.001);
        // A new Unitcontract with nothing set prints as the text null.
        assertEquals("null", new Unitcontract().toString());
    }

    @Test
    public void theNextPeriodFollowsTheLastBillOfTheType() throws Exception {
        // With no E bill on the contract yet, the next period is the month the contract was
        // created, 202609.
        contract.setCreatedDate(new SimpleDateFormat("yyyyMMdd").parse("20260915"));
        Bill first = new Bill();
        first.setContractNo(contract);
        assertEquals("202609", first.getNextPeriod('E'));
        bill('E', 10, 1d, 2d).setPeriod("202611");
        bill('W', 10, 1d, 2d).setPeriod("202701");
        // The last E bill is 202611, so the next is 202612; the W bill of 202701 does not count,
        // since only bills of the asked type do.
        assertEquals("202612", first.getNextPeriod('E'));
    }
}
