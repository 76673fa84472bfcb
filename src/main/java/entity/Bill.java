/*
 * A JPA entity for one bill row under a contract, whose setters report every change through the
 * inherited changeSupport and chain amount updates together. Setting a reading or the price runs
 * recomputeAmount, which may set the base amount; that runs recomputeDueAmount, which may set vat
 * (setVat writes an interim due amount) and then writes the final due amount. Readings and
 * consumption are kept only for bill types 'E' and 'W', so the type must be set before them.
 * getNextPeriod derives the next "yyyyMM" period from the contract's other bills, getSaveError
 * validates before saving, and compareTo orders bills for listing.
 */
package entity;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.persistence.Basic;
import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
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
 * Bills are found through the named query "Bill.findAll". Comparable is used raw, so compareTo
 * casts its argument to Bill and throws ClassCastException for any other type.
 */
@Entity
@Table(name = "bill")
@NamedQueries({
    @NamedQuery(name = "Bill.findAll", query = "SELECT b FROM Bill b")})
public class Bill extends BaseEntity implements Serializable, Comparable {
    private static final long serialVersionUID = 1L;
    // The database assigns this identity on insert, so it is null on a new bill; equals and
    // hashCode treat null-ID bills differently from saved ones.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "BillID", nullable = false)
    private Long billID;
    @Basic(optional = false)
    @Column(name = "BillType", nullable = false)
    private char billType;
    // Holds a six-character "yyyyMM" month; getNextPeriod parses it with that pattern and
    // compareTo reads it as an integer, so other shapes make those methods throw.
    @Basic(optional = false)
    @Column(name = "Period", nullable = false, length = 6)
    private String period;
    // Nullable, and the reading setters force it to null unless the bill type is 'E' or 'W'.
    @Column(name = "PreviousReading", precision = 22)
    private Double previousReading;
    @Column(name = "PreviousReadingDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date previousReadingDate;
    @Column(name = "CurrentReading", precision = 22)
    private Double currentReading;
    @Column(name = "CurrentReadingDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date currentReadingDate;
    @Column(name = "Consumption")
    private Double consumption;
    // The no-argument constructor starts this at 1.
    @Column(name = "MeterNo")
    private Integer meterNo;
    @Column(name = "UnitName")
    private String unitName;
    @Basic(optional = false)
    @Column(name = "Price", nullable = false)
    private double price;
    @Basic(optional = false)
    @Column(name = "BaseAmount", nullable = false)
    private double baseAmount;
    @Basic(optional = false)
    @Column(name = "VAT", nullable = false)
    private double vat;
    @Basic(optional = false)
    @Column(name = "Withholding", nullable = false)
    private double withholding;
    @Basic(optional = false)
    @Column(name = "Maintenance", nullable = false)
    private double maintenance;
    @Basic(optional = false)
    @Column(name = "DueAmount", nullable = false)
    private double dueAmount;
    @Basic(optional = false)
    @Column(name = "PaidAmount", nullable = false)
    private double paidAmount;
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    @Basic(optional = false)
    @Column(name = "CreatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    // Required link to the owning contract; recomputeAmount, recomputeDueAmount, getNextPeriod and
    // compareTo all read through it.
    @JoinColumn(name = "ContractNo", referencedColumnName = "ContractNo", nullable = false)
    @ManyToOne(optional = false)
    private Contract contractNo;
    // Owned by the Payment field named billID; CascadeType.ALL passes persist, merge and remove
    // from the bill to its payments.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "billID")
    private List<Payment> paymentList;

    // Only this constructor calls super.create() and applies the defaults meter 1 and status 'N'.
    public Bill() {
        super.create();
        meterNo = 1;
        status = 'N';
    }

    // Sets only the ID, with no create() call and no defaults.
    public Bill(Long billID) {
        this.billID = billID;
    }

    // Assigns fields directly, so no change events fire and no amounts are recomputed; the
    // readings, dates, contract and payments stay unset.
    public Bill(Long billID, char billType, String period, double price,
            double baseAmount, double vat, double withholding,
            double dueAmount, double paidAmount, char status, String createdID,
            Date createdDate) {
        this.billID = billID;
        this.billType = billType;
        this.period = period;
        this.price = price;
        this.baseAmount = baseAmount;
        this.vat = vat;
        this.withholding = withholding;
        this.dueAmount = dueAmount;
        this.paidAmount = paidAmount;
        this.status = status;
        this.createdID = createdID;
        this.createdDate = createdDate;
    }

    public Long getBillID() {
        return billID;
    }

    public void setBillID(Long billID) {
        Long oldBillID = this.billID;
        this.billID = billID;
        changeSupport.firePropertyChange("billID", oldBillID, billID);
    }

    public char getBillType() {
        return billType;
    }

    public void setBillType(char billType) {
        char oldBillType = this.billType;
        this.billType = billType;
        changeSupport.firePropertyChange("billType", oldBillType, billType);
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        String oldPeriod = this.period;
        this.period = period;
        changeSupport.firePropertyChange("period", oldPeriod, period);
    }

    public Double getPreviousReading() {
        return previousReading;
    }

    // A non-'E'/'W' type replaces the argument with null, so calling this before setBillType can
    // drop a valid reading.
    public void setPreviousReading(Double previousReading) {
        if(billType != 'E' && billType != 'W')
            previousReading = null;
        
        Double oldPreviousReading = this.previousReading;
        this.previousReading = previousReading;
        changeSupport.firePropertyChange("previousReading", oldPreviousReading, previousReading);
        // Re-derives the base amount and, through it, the due amount from the new reading.
        recomputeAmount();
    }

    public Date getPreviousReadingDate() {
        return previousReadingDate;
    }

    public void setPreviousReadingDate(Date previousReadingDate) {
        if(billType != 'E' && billType != 'W')
            previousReadingDate = null;
        
        Date oldPreviousReadingDate = this.previousReadingDate;
        this.previousReadingDate = previousReadingDate;
        changeSupport.firePropertyChange("previousReadingDate", oldPreviousReadingDate, previousReadingDate);
    }

    public Double getCurrentReading() {
        return currentReading;
    }

    public void setCurrentReading(Double currentReading) {
        if(billType != 'E' && billType != 'W')
            currentReading = null;
        
        Double oldCurrentReading = this.currentReading;
        this.currentReading = currentReading;
        changeSupport.firePropertyChange("currentReading", oldCurrentReading, currentReading);
        recomputeAmount();
    }

    public Date getCurrentReadingDate() {
        return currentReadingDate;
    }

    public void setCurrentReadingDate(Date currentReadingDate) {
        if(billType != 'E' && billType != 'W')
            currentReadingDate = null;
        
        Date oldCurrentReadingDate = this.currentReadingDate;
        this.currentReadingDate = currentReadingDate;
        changeSupport.firePropertyChange("currentReadingDate", oldCurrentReadingDate, currentReadingDate);
    }

    public Double getConsumption() {
        return consumption;
    }

    public void setConsumption(Double consumption) {
        if(billType != 'E' && billType != 'W')
            consumption = null;
        
        Double oldConsumption = this.consumption;
        this.consumption = consumption;
        changeSupport.firePropertyChange("consumption", oldConsumption, consumption);
    }

    public Integer getMeterNo() {
        return meterNo;
    }

    public void setMeterNo(Integer meterNo) {
        Integer oldMeterNo = this.meterNo;
        this.meterNo = meterNo;
        changeSupport.firePropertyChange("meterNo", oldMeterNo, meterNo);
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        String oldUnitName = this.unitName;
        this.unitName = unitName;
        changeSupport.firePropertyChange("unitName", oldUnitName, unitName);
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        double oldPrice = this.price;
        this.price = price;
        changeSupport.firePropertyChange("price", oldPrice, price);
        // A price change flows into the base amount for contracts whose number starts with "C-".
        recomputeAmount();
    }

    public double getBaseAmount() {
        return baseAmount;
    }

    public void setBaseAmount(double baseAmount) {
        double oldBaseAmount = this.baseAmount;
        this.baseAmount = baseAmount;
        changeSupport.firePropertyChange("baseAmount", oldBaseAmount, baseAmount);
        // Every base-amount change also refreshes vat and due amount, so setting the base directly
        // still leaves due amount consistent with it.
        recomputeDueAmount();
    }

    public double getVat() {
        return vat;
    }

    public void setVat(double vat) {
        double oldVat = this.vat;
        this.vat = vat;
        changeSupport.firePropertyChange("vat", oldVat, vat);
        // Writes an unrounded base-plus-vat due amount right away; when called from
        // recomputeDueAmount this interim value is then overwritten.
        setDueAmount(this.baseAmount + this.vat);
    }

    public double getWithholding() {
        return withholding;
    }

    public void setWithholding(double withholding) {
        double oldWithholding = this.withholding;
        this.withholding = withholding;
        changeSupport.firePropertyChange("withholding", oldWithholding, withholding);
        // Re-runs recomputeDueAmount, which derives vat and due amount from price, base amount and
        // the contract.
        recomputeDueAmount();
    }

    public double getMaintenance() {
        return maintenance;
    }

    // Only stores the value and fires its event; no recomputation follows.
    public void setMaintenance(double maintenance) {
        double oldMaintenance = this.maintenance;
        this.maintenance = maintenance;
        changeSupport.firePropertyChange("maintenance", oldMaintenance, maintenance);
    }

    // With a VAT contract, vat is 12% of the price for type 'O' or of the base amount otherwise,
    // passed through round2. Example: base 500 gives vat round2(60), and for type 'E' the due
    // amount becomes round2(560). Without a VAT contract, vat keeps its previous value.
    public void recomputeDueAmount(){
        if(this.contractNo != null && this.contractNo.isVat()){
            if(this.billType == 'O')
                setVat(round2(this.price * .12));
            else
                setVat(round2(this.baseAmount * .12));
        }
            
        // Types 'O', 'B', 'F' and 'P' are charged on price rather than base amount, so a price of
        // 300 with vat 36 gives a due amount of round2(336).
        if(this.billType == 'O' || this.billType == 'B' || this.billType == 'F' || this.billType == 'P')
            setDueAmount(round2(this.price + this.vat));
        else
            setDueAmount(round2(this.baseAmount + this.vat));
    }

    public double getDueAmount() {
        return dueAmount;
    }

    // Plain store plus event; callers must supply the already computed total.
    public void setDueAmount(double dueAmount) {
        double oldDueAmount = this.dueAmount;
        this.dueAmount = dueAmount;
        changeSupport.firePropertyChange("dueAmount", oldDueAmount, dueAmount);
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(double paidAmount) {
        double oldPaidAmount = this.paidAmount;
        this.paidAmount = paidAmount;
        changeSupport.firePropertyChange("paidAmount", oldPaidAmount, paidAmount);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
    }

    // Runs only when a contract is set and its number starts with "C-"; otherwise the base amount
    // is left unchanged.
    public void recomputeAmount(){  
        if(contractNo!=null && contractNo.getContractNo().startsWith("C-")){
            // Both readings are needed; if either is missing the base amount is reset to 0, which
            // in turn refreshes the due amount.
            if(currentReading != null && previousReading != null){
                if(this.billType != 'W')
                    setBaseAmount((currentReading - previousReading) * this.price);
                else{
                    // Example: a minimum of 200 and usage 5 at price 10 gives 50, raised to 200;
                    // zero usage stays 0 unless the contract's water status is 'A'. The minimum is
                    // compared and stored as a float.
                    double initialAmount = (currentReading - previousReading) * this.price;
                    // water bills are raised to the building's minimum charge
                    if(contractNo!=null && contractNo.getBuildingCode().getWaterMin() != null && 
                            (initialAmount < contractNo.getBuildingCode().getWaterMin().floatValue() &&
                            (contractNo.getWaterStatus().equals('A') || initialAmount > 0)))
                        initialAmount = contractNo.getBuildingCode().getWaterMin().floatValue();
                    setBaseAmount(initialAmount);
                }
            } else
                setBaseAmount(0);
        }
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

    public Contract getContractNo() {
        return contractNo;
    }

    public void setContractNo(Contract contractNo) {
        Contract oldContractNo = this.contractNo;
        this.contractNo = contractNo;
        changeSupport.firePropertyChange("contractNo", oldContractNo, contractNo);
    }
    
    // Collects this contract's bills of the given type that have a period, then returns the month
    // after the latest one. A period that does not parse as "yyyyMM" raises ParseException, and a
    // null contract raises NullPointerException.
    public String getNextPeriod(char billType) throws ParseException{
        List<Bill> tempBillList = new ArrayList<>();
        for(int i=0; i<contractNo.getBillList().size(); i++){
            if(contractNo.getBillList().get(i).getBillType()==billType && contractNo.getBillList().get(i).getPeriod()!=null)
                tempBillList.add(contractNo.getBillList().get(i));
        }
        // Seeds the search with the contract's creation month, so the result is never earlier than
        // the month after that one when bills exist.
        String lastPeriod = new SimpleDateFormat("yyyyMM").format(contractNo.getCreatedDate());
        if(!tempBillList.isEmpty()){
            DateFormat formatter = new SimpleDateFormat("yyyyMM");
            
            for(int i=0; i<tempBillList.size(); i++){
                Date lastDate = formatter.parse(lastPeriod);
                Date billDate = formatter.parse(tempBillList.get(i).getPeriod());
                // Keeps the later of the running maximum and each bill's month; the list order
                // does not matter.
                if(billDate.after(lastDate))
                    lastPeriod = new SimpleDateFormat("yyyyMM").format(billDate);
            }
            
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(formatter.parse(lastPeriod));
            // Calendar handles the year change, so a December period rolls to January of the next
            // year.
            calendar.add(Calendar.MONTH, 1);
            return new SimpleDateFormat("yyyyMM").format(calendar.getTime());
        }else{
            // With no earlier bills of this type, the first period is the contract's creation
            // month itself.
            return lastPeriod;
        }
    }

    // Hashes only the ID, so every unsaved bill hashes to 0, consistent with equals treating
    // matching unsaved bills as equal.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (billID != null ? billID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Bill)) {
            return false;
        }
        Bill other = (Bill) object;
        // Two unsaved bills count as equal only when type and period match; this lets unsaved
        // duplicates be detected in collections.
        if (this.billID == null && (this.billType != other.billType || !Objects.equals(this.period, other.period))) {
            return false;
        }
        // Once past the unsaved case, equality rests on the ID alone: a saved bill never equals an
        // unsaved one.
        if ((this.billID == null && other.billID != null) || (this.billID != null && !this.billID.equals(other.billID))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "entity.Bill[ billID=" + billID + " ]";
    }
    
    @Override
    public Object getPrimarykey(){
        return this.billID;
    }
    
    // Returns the first failing rule's message, checked in this order, or msgNoError when all
    // pass.
    @Override
    public String getSaveError(){
        
        if(this.contractNo == null)
            return msgValueRequired("Contract No.");
        
        if(this.period == null)
            return msgValueRequired("Period");

        if(this.period != null && (this.period == null || this.period.isEmpty()))
            return msgValueRequired("Period");
        
        //if Electricty or Water
        if(this.billType == 'E' || this.billType == 'W'){
            // Bills of types 'E' and 'W' need a current reading and a reading date that is not
            // after the current moment.
            if(this.currentReading == null)
                return msgValueRequired("Current Reading");
            
            if(this.currentReadingDate == null)
                return msgValueRequired("Current Reading Date");
            
            if(this.currentReadingDate.after(new Date()))
                return msgValueCannotBeLater("Current Reading Date", "Today");
        }
        
        // For any type, the readings may not go backwards when both are present.
        if(this.currentReading != null && this.previousReading != null){
            if(this.currentReading < this.previousReading)
                return msgValueCannotBeLessThan("Current Reading", "Previous Reading");
        }
        
        return msgNoError();
        
    }
    
    private void computeConsumption(){
        
        if(this.billType == 'E' || this.billType == 'W'){
            setConsumption(0.0);
        }else{
            setConsumption(this.currentReading - this.previousReading);
        }
    }    
    
    // Ranks types for sorting: 'E' then 'W' then 'O', with every other type ranked 0 and sorted
    // ahead of them.
    private int getOrder(){
        switch(this.billType){
            case 'O':    return 3;
            case 'E':  return 1;
            case 'W':     return 2;
            default:    return 0;
        }
    }
    
    @Override
    public int compareTo(Object t) {
        // Orders by numeric period, then building name, then units, then type rank; a missing
        // contract or building throws NullPointerException and a non-numeric period throws
        // NumberFormatException.
        Bill other = (Bill) t;
        
        //Sort by Period (ascending)
        if(Integer.parseInt(this.period) > Integer.parseInt(other.getPeriod()))
            return 1;
        else if(Integer.parseInt(this.period) < Integer.parseInt(other.getPeriod()))
            return -1;
        
        //Sort by Building Name (ascending)
        int building = this.contractNo.getBuildingCode().getBuildingName().compareTo(other.getContractNo().getBuildingCode().getBuildingName());
        if(building != 0)
            return building;
        
        //Sort by Unit (ascending)
        int unit = this.contractNo.getUnits().compareTo(other.contractNo.getUnits());       
        if(unit != 0)
            return unit;
        
        //Finally sort by Bill Type (ascending)
        if(this.getOrder() > other.getOrder()){
           return 1;
        }else if(this.getOrder() < other.getOrder()){
           return -1;
        }
        return 0;
    }    

    public List<Payment> getPaymentList() {
        return paymentList;
    }

    // Unlike the other setters, this fires no change event.
    public void setPaymentList(List<Payment> paymentList) {
        this.paymentList = paymentList;
    }

    // Replaces the paid amount with the sum of the payments' paid amounts; an empty list gives 0,
    // and a null list throws NullPointerException.
    public void recomputePaidAmount(){
        Double total = 0.;
        for(int i=0; i<paymentList.size(); i++){
            total += paymentList.get(i).getPaidAmount();
        }
        setPaidAmount(total);
    }
}
