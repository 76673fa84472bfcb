/*
 * Holds one rental contract as a persisted row and links it to its building, approving user,
 * bills, payment summaries and unit links. Each scalar setter saves the old value, assigns the new
 * one, then fires a property change through the inherited changeSupport, so bound listeners get
 * both values. Setting the start date or the number of months recomputes the end date through
 * setContractEnd, which fires its own change. getBalance, getLastPeriod, getUnitName and getUnits
 * derive display values from the child lists. getSaveError checks the required fields before it
 * runs the bills' own checks.
 */
package entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Entity class for contract table
 */
@Entity
@Table(name = "contract")
@NamedQueries({
    // Named query that returns every contract, with no filter or ordering.
    @NamedQuery(name = "Contract.findAll", query = "SELECT c FROM Contract c")})
public class Contract extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    
    // The contract number is the primary key. hashCode, equals and getPrimarykey all read only
    // this field, so changing it while a contract sits in a hash set or map changes its hash.
    @Id
    @Basic(optional = false)
    @Column(name = "ContractNo", nullable = false, length = 15)
    private String contractNo;
    
    @Basic(optional = false)
    @Column(name = "CustomerName", nullable = false, length = 100)
    private String customerName;
    
    @Basic(optional = false)
    @Column(name = "MonthlyRent", nullable = false)
    private double monthlyRent;
    
    @Basic(optional = false)
    @Column(name = "Repair", nullable = false)
    private double repair;
    
    @Basic(optional = false)
    @Column(name = "AlFresco")
    private double alFresco;
    
    @Basic(optional = false)
    @Column(name = "DeclaredRent", nullable = false)
    private double declaredRent;
    
    @Basic(optional = false)
    @Column(name = "ContractStart", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date contractStart;
    
    @Basic(optional = false)
    @Column(name = "ContractEnd", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date contractEnd;
    
    @Basic(optional = false)
    @Column(name = "NumberOfMonths", nullable = false)
    private int numberOfMonths;
    
    @JoinColumn(name = "ApprovedBy", referencedColumnName = "UserCode")
    @ManyToOne(optional = false)
    private User approvedBy;
    
    @JoinColumn(name = "BuildingCode", referencedColumnName = "BuildingCode")
    @ManyToOne(optional = false)
    private Building buildingCode;
    
    @Column(name = "ApprovedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
    
    // A primitive char cannot be null. The no-argument constructor starts it at 'N'.
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    
    // Boxed Character, so it can be null. getSaveError reports a null value, and the no-argument
    // constructor defaults it to 'A'; electricityStatus below works the same way.
    @Basic(optional = false)
    @Column(name = "WaterStatus", nullable = false)
    private Character waterStatus;
    
    @Basic(optional = false)
    @Column(name = "ElectricityStatus", nullable = false)
    private Character electricityStatus;
    
    // getSaveError rejects zero for both multipliers, and the no-argument constructor starts each
    // at 1.
    @Basic(optional = false)
    @Column(name = "WaterMultiplier", nullable = false)
    private int waterMultiplier;
    
    @Basic(optional = false)
    @Column(name = "ElectricityMultiplier", nullable = false)
    private int electricityMultiplier;
    
    @Column(name = "CreatedID", length = 15)
    private String createdID;
    
    @Column(name = "CreatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    
    @Column(name = "Vat")
    private boolean vat;
    
    // Only the bill list cascades all entity operations, so persisting, merging or removing a
    // contract carries through to its bills but not to its payment summaries or unit links.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "contractNo")
    private List<Bill> billList;
    
    @OneToMany(mappedBy = "contractNo")
    private List<Paymentsummary> paymentsummaryList;
    
    @OneToMany(mappedBy = "contractNo")
    private List<Unitcontract> unitcontractList;
    
    @Column(name = "Email")
    private String email;

    // Sets the defaults for a new contract after the inherited create(). Both multipliers start at
    // 1 and both utility statuses at 'A', so getSaveError's zero and null checks pass. The status
    // is 'N', and the three child lists start empty so the list-reading methods work at once.
    public Contract() {
        create();
        electricityMultiplier = 1;
        waterMultiplier = 1;
        status = 'N';
        billList = new ArrayList<>();
        paymentsummaryList = new ArrayList<>();
        unitcontractList = new ArrayList<>();
        waterStatus = 'A';
        electricityStatus = 'A';
    }

    // Sets only the key and empty lists and does not call create(). The multipliers stay 0 and
    // both utility statuses stay null, so getSaveError reports them until they are set.
    public Contract(String contractNo) {
        this.contractNo = contractNo;
        billList = new ArrayList<>();
        paymentsummaryList = new ArrayList<>();
        unitcontractList = new ArrayList<>();
    }

    // Fills the core fields but leaves the three lists null and skips create(). getBillList and
    // getSaveError need the lists set before they are used. The float rent widens to double on
    // assignment.
    public Contract(String contractNo, String customerName, float monthlyRent, double repair, double alFresco, Date contractStart, Date contractEnd, int numberOfMonths, char status) {
        this.contractNo = contractNo;
        this.customerName = customerName;
        this.monthlyRent = monthlyRent;
        this.repair = repair;
        this.alFresco = alFresco;
        this.contractStart = contractStart;
        this.contractEnd = contractEnd;
        this.numberOfMonths = numberOfMonths;
        this.status = status;
    }

    public String getContractNo() {
        return contractNo;
    }

    // Every scalar setter in this class follows this pattern: keep the old value, assign, then
    // fire a change named after the field.
    public void setContractNo(String contractNo) {
        String oldContractNo = this.contractNo;
        this.contractNo = contractNo;
        changeSupport.firePropertyChange("contractNo", oldContractNo, contractNo);
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        String oldCustomerName = this.customerName;
        this.customerName = customerName;
        changeSupport.firePropertyChange("customerName", oldCustomerName, customerName);
    }

    public double getMonthlyRent() {
        return monthlyRent;
    }

    public void setMonthlyRent(double monthlyRent) {
        double oldMonthlyRent = this.monthlyRent;
        this.monthlyRent = monthlyRent;
        changeSupport.firePropertyChange("monthlyRent", oldMonthlyRent, monthlyRent);
    }

    public double getAlFresco() {
        return alFresco;
    }

    public void setAlFresco(double alFresco) {
        double oldAlFresco = this.alFresco;
        this.alFresco = alFresco;
        changeSupport.firePropertyChange("alFresco", oldAlFresco, alFresco);
    }

    public double getDeclaredRent() {
        return declaredRent;
    }

    public void setDeclaredRent(double declaredRent) {
        double oldDeclaredRent = this.declaredRent;
        this.declaredRent = declaredRent;
        changeSupport.firePropertyChange("declaredRent", oldDeclaredRent, declaredRent);
    }

    public Date getContractStart() {
        return contractStart;
    }

    public void setContractStart(Date contractStart) {
        Date oldContractStart = this.contractStart;
        this.contractStart = contractStart;
        changeSupport.firePropertyChange("contractStart", oldContractStart, contractStart);
        
        // automatically update the contract expiry
        if (this.contractStart != null) {
            // The end is the start plus numberOfMonths months, minus one day, in the default time
            // zone. A start on the first of a month with 12 months ends on the last day of the
            // eleventh month after it. Calendar clamps short months, so a start on the 31st plus
            // one month lands on that month's last day before the day is taken off. With
            // numberOfMonths still 0, the end becomes the day before the start.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(this.contractStart);
            calendar.add(Calendar.MONTH, getNumberOfMonths());
            calendar.add(Calendar.DATE, -1);
            // Going through setContractEnd rather than the field means the derived end also fires
            // a contractEnd change.
            setContractEnd(calendar.getTime());
        }
    }

    public Date getContractEnd() {
        return contractEnd;
    }

    public void setContractEnd(Date contractEnd) {
        Date oldContractEnd = this.contractEnd;
        this.contractEnd = contractEnd;
        changeSupport.firePropertyChange("contractEnd", oldContractEnd, contractEnd);
    }

    public int getNumberOfMonths() {
        return numberOfMonths;
    }

    public void setNumberOfMonths(int numberOfMonths) {
        int oldNumberOfMonths = this.numberOfMonths;
        this.numberOfMonths = numberOfMonths;
        changeSupport.firePropertyChange("numberOfMonths", oldNumberOfMonths, numberOfMonths);
        
        // automatically update contract expiry
        if (contractStart != null) {
            // Recomputes the end the same way setContractStart does, so the two can be set in
            // either order. With no start yet, the end is left unchanged.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(contractStart);
            calendar.add(Calendar.MONTH, this.numberOfMonths);
            calendar.add(Calendar.DATE, -1);
            setContractEnd(calendar.getTime());
        }
    }

    public User getApprovedBy() {
        return approvedBy;
    }

    public void setApprovedBy(User approvedBy) {
        User oldApprovedBy = this.approvedBy;
        this.approvedBy = approvedBy;
        changeSupport.firePropertyChange("approvedBy", oldApprovedBy, approvedBy);
    }

    public Date getApprovedDate() {
        return approvedDate;
    }

    public void setApprovedDate(Date approvedDate) {
        Date oldApprovedDate = this.approvedDate;
        this.approvedDate = approvedDate;
        changeSupport.firePropertyChange("approvedDate", oldApprovedDate, approvedDate);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
    }

    public Character getElectricityStatus() {
        return electricityStatus;
    }

    public void setElectricityStatus(Character electricityStatus) {
        Character oldElectricityStatus = this.electricityStatus;
        this.electricityStatus = electricityStatus;
        changeSupport.firePropertyChange("electricityStatus", oldElectricityStatus, electricityStatus);
    }

    public Character getWaterStatus() {
        return waterStatus;
    }

    public void setWaterStatus(Character waterStatus) {
        Character oldWaterStatus = this.waterStatus;
        this.waterStatus = waterStatus;
        changeSupport.firePropertyChange("waterStatus", oldWaterStatus, waterStatus);
    }

    public int getElectricityMultiplier() {
        return electricityMultiplier;
    }

    public void setElectricityMultiplier(int electricityMultiplier) {
        int oldElectricityMultiplier = this.electricityMultiplier;
        this.electricityMultiplier = electricityMultiplier;
        changeSupport.firePropertyChange("electricityMultiplier", oldElectricityMultiplier, electricityMultiplier);
    }

    public int getWaterMultiplier() {
        return waterMultiplier;
    }

    public void setWaterMultiplier(int waterMultiplier) {
        int oldWaterMultiplier = this.waterMultiplier;
        this.waterMultiplier = waterMultiplier;
        changeSupport.firePropertyChange("waterMultiplier", oldWaterMultiplier, waterMultiplier);
    }

    public boolean isVat() {
        return vat;
    }

    public void setVat(boolean vat) {
        boolean oldVat = this.vat;
        this.vat = vat;
        changeSupport.firePropertyChange("vat", oldVat, vat);
    }

    @Override
    public String getCreatedID() {
        return createdID;
    }

    @Override
    public void setCreatedID(String createdID) {
        String oldCreatedID = this.createdID;
        this.createdID = createdID;
        changeSupport.firePropertyChange("createdID", oldCreatedID, createdID);
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        Date oldCreatedDate = this.createdDate;
        this.createdDate = createdDate;
        changeSupport.firePropertyChange("createdDate", oldCreatedDate, createdDate);
    }

    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
    }

    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        Date oldUpdatedDate = this.updatedDate;
        this.updatedDate = updatedDate;
        changeSupport.firePropertyChange("updatedDate", oldUpdatedDate, updatedDate);
    }

    public List<Bill> getBillList() {        
        // Sorts the bill list in place by Bill's natural ordering on every call, so each caller
        // sees the bills in that order. This setter and the other list setters below replace the
        // list without firing a change.
        Collections.sort(billList);        
        return billList;
    }

    public void setBillList(List<Bill> billList) {
        this.billList = billList;
    }

    public List<Paymentsummary> getPaymentsummaryList() {
        return paymentsummaryList;
    }

    public void setPaymentsummaryList(List<Paymentsummary> paymentsummaryList) {
        this.paymentsummaryList = paymentsummaryList;
    }

    public List<Unitcontract> getUnitcontractList() {
        return unitcontractList;
    }

    public void setUnitcontractList(List<Unitcontract> unitcontractList) {
        this.unitcontractList = unitcontractList;
    }

    @Override
    public int hashCode() {
        // Hashing and equality rest on contractNo alone. Two contracts whose numbers are both null
        // are equal and both hash to 0.
        int hash = 0;
        hash += (contractNo != null ? contractNo.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Contract)) {
            return false;
        }
        Contract other = (Contract) object;
        if ((this.contractNo == null && other.contractNo != null) || (this.contractNo != null && !this.contractNo.equals(other.contractNo))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Returns the customer name, which is null until it is set.
        return customerName;
    }

    @Override
    public Object getPrimarykey() {
        return contractNo;
    }

    @Override
    public String getSaveError() {
        // The checks run in this order and return the first failure: customer name, building, at
        // least one unit link, electricity status, water status, then the two multipliers.
        // unitcontractList must not be null here.
        if (customerName == null || customerName.isEmpty()) {
            return msgValueRequired("Customer Name");
        }
        if (buildingCode == null) {
            return msgValueRequired("Building");
        }
        if (unitcontractList.isEmpty()) {
            return msgValueRequired("Unit(s)");
        }
        if (electricityStatus == null) {
            return msgValueRequired("Electricity Status");
        }
        if (waterStatus == null) {
            return msgValueRequired("Water Status");
        }
        if (electricityMultiplier == 0) {
            return msgValueCannotBeZero("Electricity Multiplier");
        }
        if (waterMultiplier == 0) {
            return msgValueCannotBeZero("Water Multiplier");
        }
        // A null or empty bill list skips the bill checks. Otherwise the inherited list check over
        // the bills decides the result.
        if (billList != null && !billList.isEmpty()) {
            return getSaveError(billList);
        }

        // Reached only when every field check passes and there are no bills to check.
        return msgNoError();
    }

    public Building getBuildingCode() {
        return buildingCode;
    }

    public void setBuildingCode(Building buildingCode) {
        Building oldBuildingCode = this.buildingCode;
        this.buildingCode = buildingCode;
        changeSupport.firePropertyChange("buildingCode", oldBuildingCode, buildingCode);
    }
    
    /**
     * Returns the last period of the designated type of bill.
     * @param billType the type of the bill            
     * @return the last period of the designated type of bill
     */
    public String getLastPeriod(char billType) {
                
        // initialise the period
        String period = "";
        
        // search for the last period
        for(int i = 0; i < getBillList().size(); i++) {
            // getBillList() re-sorts on each pass. The result is the greatest period among bills
            // of the given type by String.compareTo. It starts from "" so any non-empty period
            // wins. For digit periods of the same width, string order matches numeric order:
            // "000012" beats "000009". When no bill has the type, "" is returned.
            Bill bill = getBillList().get(i);
            if (bill.getBillType() == billType && bill.getPeriod().compareTo(period) > 0) {
                period = bill.getPeriod();
            }
        }
        
        return period;
    }
    
    /**
     * Returns the unit of the given bill type and meter no.
     * @param billType the type of the bill            
     * @param meterNo the meter no
     * @return the unit of the given bill type and meter no.
     */
    public String getUnitName(char billType, int meterNo) {
        
        // initialise the unit name
        String unitName = "";
        
        // search for the unit name of the last matching bill
        for(int i = 0; i < getBillList().size(); i++) {
            Bill bill = getBillList().get(i);
            // Bills without a meter number are skipped. Because each later match overwrites the
            // earlier one, the name comes from the last matching bill in sorted order, or "" when
            // none match.
            if (bill.getMeterNo() != null && bill.getMeterNo().intValue() == meterNo && bill.getBillType() == billType) {
                unitName = bill.getUnitName();
            }
        }
        
        return unitName;
    }
    
    public String getUnits() {
        
        // Sorts unitcontractList in place, then joins the unit names with ", ". For units A and B
        // this builds "A, B, ", and the last two characters are cut to give "A, B". A null or
        // empty list returns "".
        String units = "";
        if (unitcontractList != null) {
            // sort the unit contract list
            Collections.sort(unitcontractList);
            
            for(Unitcontract uc : unitcontractList) {
                units = units + uc.getUnitID().getUnitName() + ", ";
            }
        }
        
        if (units.equals("")) {
            return "";
        }
        else {
            return units.substring(0, units.length() - 2);
        }
    }
    
    /**
     * Returns the balance of the contract
     * @return the balance of the contract
     */
    public double getBalance() {
        // initialize the total to 0
        double total = 0.0;
        
        // compute the sum of bills
        if (billList != null) {
            // Reads billList directly, so no sort happens here. Example: bills due 100 and 50 give
            // 150. One summary not in status 'C' that holds payments of 30 and 20, with the 20 of
            // bill type 'F', leaves 150 - 30 = 120. A null list on either side adds nothing.
            for(Bill bill : billList) {
                total += bill.getDueAmount();
            }
        }
        
        // deduct the payments
        if (paymentsummaryList != null) {
            for(Paymentsummary ps : paymentsummaryList) {
                // skip payment summaries with status 'C'
                if (ps.getStatus() != 'C') {
                    // The payment list of every summary not in status 'C' is iterated without a
                    // null check, so each such summary needs a list.
                    for(Payment p : ps.getPaymentList()) {
                        // payments of bill type 'F' are not deducted
                        if (p.getBillType() != 'F') {
                            total -= p.getPaidAmount();
                        }
                    }
                }
            }
        }
        // The result turns negative once the counted payments exceed the total due.
        return total;
    }

    public double getRepair() {
        return repair;
    }

    public void setRepair(double repair) {
        double oldRepair = this.repair;
        this.repair = repair;
        changeSupport.firePropertyChange("repair", oldRepair, repair);
    }

    // The email column is nullable, and getSaveError does not check it.
    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        String oldEmail = this.email;
        this.email = email;
        changeSupport.firePropertyChange("email", oldEmail, email);
    }
    
}
