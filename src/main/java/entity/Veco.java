/*
 * Maps one row of the veco table: for a Building and a period text it holds an amount, a
 * consumption and a price, plus audit fields for creation and last change. Each setter reads the
 * old value, stores the new one and then reports the change through the inherited changeSupport,
 * so bound listeners see every edit. Nothing here calls update(), so the audit fields change only
 * when set directly or by inherited code. The constructor runs only the inherited create() step,
 * and equality, hashing and getPrimarykey all rest on the database-generated vecoID.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "veco")
public class Veco extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * IDENTITY lets the database assign the ID on insert, so it is null until the entity is
     * persisted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "VecoID")
    private Long vecoID;

    @JoinColumn(name = "BuildingCode", referencedColumnName = "BuildingCode",
            nullable = false)
    @ManyToOne(optional = false)
    private Building buildingCode;

    /**
     * Period is free text here; no format is checked before it is stored.
     */
    @Basic(optional = false)
    @Column(name = "Period")
    private String period;

    /**
     * Amount, Consumption and Price are primitive doubles, so an unset value is 0.0 rather than
     * null, and the code never derives one of them from the others.
     */
    @Basic(optional = false)
    @Column(name = "Amount")
    private double amount;

    @Basic(optional = false)
    @Column(name = "Consumption")
    private double consumption;

    @Basic(optional = false)
    @Column(name = "Price")
    private double price;
    @Basic(optional = false)
    @Column(name = "CreatedID")
    private String createdID;

    /**
     * TIMESTAMP keeps both date and time, unlike the day-only audit dates in Usergroupaccess.
     */
    @Basic(optional = false)
    @Column(name = "CreatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;

    @Column(name = "UpdatedID")
    private String updatedID;

    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;

    /**
     * Only the inherited create() runs; no field in this class gets a default value here.
     */
    public Veco() {
        create();
    }

    public Long getVecoID() {
        return vecoID;
    }

    /**
     * The old value is read before assignment so the event carries both; PropertyChangeSupport
     * skips the event when old and new are equal and non-null, so setting the same ID again
     * notifies nobody.
     */
    public void setVecoID(Long vecoID) {
        Long oldVecoID = this.vecoID;
        this.vecoID = vecoID;
        changeSupport.firePropertyChange("vecoID", oldVecoID, vecoID);
    }

    public Building getBuildingCode() {
        return buildingCode;
    }

    public void setBuildingCode(Building buildingCode) {
        Building oldBuildingCode = this.buildingCode;
        this.buildingCode = buildingCode;
        changeSupport.firePropertyChange("buildingCode", oldBuildingCode, buildingCode);
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        String oldPeriod = this.period;
        this.period = period;
        changeSupport.firePropertyChange("period", oldPeriod, period);
    }

    public double getAmount() {
        return amount;
    }

    /**
     * The doubles are boxed to Double for the event, so setting 5.0 over 5.0 compares equal and
     * fires nothing, while setting 0.0 over 5.0 fires with old 5.0 and new 0.0; price and
     * consumption behave the same way.
     */
    public void setAmount(double amount) {
        double oldAmount = this.amount;
        this.amount = amount;
        changeSupport.firePropertyChange("amount", oldAmount, amount);
    }

    public double getConsumption() {
        return consumption;
    }

    public void setConsumption(double consumption) {
        double oldConsumption = this.consumption;
        this.consumption = consumption;
        changeSupport.firePropertyChange("consumption", oldConsumption, consumption);
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        double oldPrice = this.price;
        this.price = price;
        changeSupport.firePropertyChange("price", oldPrice, price);
    }

    @Override
    public String getCreatedID() {
        return this.createdID;
    }

    @Override
    public void setCreatedID(String createdID) {
        String oldCreatedID = this.createdID;
        this.createdID = createdID;
        changeSupport.firePropertyChange("createdID", oldCreatedID, createdID);
    }

    @Override
    public Date getCreatedDate() {
        return this.createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        Date oldCreatedDate = this.createdDate;
        this.createdDate = createdDate;
        changeSupport.firePropertyChange("createdDate", oldCreatedDate, createdDate);
    }

    @Override
    public String getUpdatedID() {
        return this.updatedID;
    }

    @Override
    public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
    }

    @Override
    public Date getUpdatedDate() {
        return this.updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        Date oldUpdatedDate = this.updatedDate;
        this.updatedDate = updatedDate;
        changeSupport.firePropertyChange("updatedDate", oldUpdatedDate, updatedDate);
    }

    /**
     * Hashes only vecoID, so an unsaved instance hashes to 0 and its hash changes once the ID is
     * assigned on persist.
     */
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (vecoID != null ? vecoID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        // TODO: Warning - this method won't work in the case the id fields are not set
        if (!(object instanceof Veco)) {
            return false;
        }
        // Equal when vecoID values match; two unsaved instances with null IDs also count as equal,
        // since neither branch of the test returns false.
        Veco other = (Veco) object;
        if ((this.vecoID == null && other.vecoID != null) || (this.vecoID != null && !this.vecoID.equals(other.vecoID))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "panel.Veco[ vecoID=" + vecoID + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return this.vecoID;
    }

    /**
     * Returns whatever msgNoError() gives, so this entity reports no save error of its own.
     */
    @Override
    public String getSaveError() {
        return msgNoError();
    }

}
