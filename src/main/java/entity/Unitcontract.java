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
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * unit contract table
 * 
 */
@Entity
@Table(name = "unitcontract")
@NamedQueries({
        @NamedQuery(name = "Unitcontract.findAll", query = "SELECT u FROM Unitcontract u")})
public class Unitcontract extends BaseEntity implements Serializable, Comparable {

    private static final long serialVersionUID = 1L;
    // The database assigns the id on insert, so it stays null until the link is persisted and
    // flushed.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "UnitContractID", nullable = false)
    private Integer unitContractID;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    // Both the contract and the unit are required at the database level.
    @JoinColumn(name = "ContractNo", referencedColumnName = "ContractNo", nullable = false)
    @ManyToOne(optional = false)
    private Contract contractNo;
    @JoinColumn(name = "UnitID", referencedColumnName = "UnitID", nullable = false)
    @ManyToOne(optional = false)
    private Unit unitID;

    /**
     * default constructor
     */
    public Unitcontract() {
        // Only the no-argument constructor calls create(). The others only assign the given
        // fields.
        create();
    }

    /**
     * constructor with parameters
     * 
     * @param unitContractID unit contract id
     */
    public Unitcontract(Integer unitContractID) {
        this.unitContractID = unitContractID;
    }

    /**
     * 
     * @param unitContractID unit contract id
     * @param unitID unit id
     * @param contractNo contract no
     * @param createdID created id
     * @param createdDate created date
     */
    public Unitcontract(Integer unitContractID, Unit unitID, Contract contractNo, String createdID, Date createdDate) {
        this.unitContractID = unitContractID;
        this.unitID = unitID;
        this.contractNo = contractNo;
        this.createdID = createdID;
        this.createdDate = createdDate;
    }

    /**
     * get unit contract id
     * 
     * @return unit contract id
     */
    public Integer getUnitContractID() {
        return unitContractID;
    }

    /**
     * set unit contract id
     * 
     * @param unitContractID unit contract id
     */
    public void setUnitContractID(Integer unitContractID) {
        Integer oldUnitContractID = this.unitContractID;
        this.unitContractID = unitContractID;
        changeSupport.firePropertyChange("unitContractID", oldUnitContractID, unitContractID);
    }

    /**
     * get contract no
     * 
     * @return contract no
     */
    public Contract getContractNo() {
        return contractNo;
    }

    /**
     * set contract no
     * 
     * @param contractNo contract no
     */
    public void setContractNo(Contract contractNo) {
        Contract oldContractNo = this.contractNo;
        this.contractNo = contractNo;
        changeSupport.firePropertyChange("contractNo", oldContractNo, contractNo);
    }

    /**
     * get unit id
     * 
     * @return unit id
     */
    public Unit getUnitID() {
        return unitID;
    }

    /**
     * set unit id
     * 
     * @param unitID unit id
     */
    public void setUnitID(Unit unitID) {
        Unit oldUnitID = this.unitID;
        this.unitID = unitID;
        changeSupport.firePropertyChange("unitID", oldUnitID, unitID);
    }

    /**
     * get created id
     * 
     * @return created id
     */
    @Override
    public String getCreatedID() {
        return createdID;
    }

    /**
     * set created id
     * 
     * @param createdID created id
     */
    @Override
    public void setCreatedID(String createdID) {
        String oldCreatedID = this.createdID;
        this.createdID = createdID;
        changeSupport.firePropertyChange("createdID", oldCreatedID, createdID);
    }

    /**
     * get created date
     * 
     * @return created date
     */
    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    /**
     * set created date
     * 
     * @param createdDate created date
     */
    @Override
    public void setCreatedDate(Date createdDate) {
        Date oldCreatedDate = this.createdDate;
        this.createdDate = createdDate;
        changeSupport.firePropertyChange("createdDate", oldCreatedDate, createdDate);
    }

    /**
     * get updated id
     * 
     * @return updated id
     */
    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    /**
     * set updated id
     * 
     * @param updatedID updated id
     */
    @Override
    public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
    }

    /**
     * get updated date
     * 
     * @return updated date
     */
    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    /**
     * set updated date
     * 
     * @param updatedDate updated date
     */
    @Override
    public void setUpdatedDate(Date updatedDate) {
        Date oldUpdatedDate = this.updatedDate;
        this.updatedDate = updatedDate;
        changeSupport.firePropertyChange("updatedDate", oldUpdatedDate, updatedDate);
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // The hash uses only the id. This stays consistent with equals, because equal links always
        // share an id.
        hash += (unitContractID != null ? unitContractID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Unitcontract)) {
            return false;
        }
        Unitcontract other = (Unitcontract) object;
        // Two links are equal only when both the id and the unit match. Two unsaved links with
        // null ids are still equal if their units compare equal.
        if ((this.unitContractID == null && other.unitContractID != null) || (this.unitContractID != null && !this.unitContractID.equals(other.unitContractID))) {
            return false;
        }

        // Unit equality is by unitID, so two unsaved units with null ids also match here.
        if (this.unitID == null ? other.unitID != null : !this.unitID.equals(other.unitID)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return String.valueOf(unitContractID);
    }

    @Override
    public Object getPrimarykey() {
        return unitContractID;
    }

    @Override
    public String getSaveError() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int compareTo(Object o) {
        // Orders links by unit name. The unit and its name must be non-null on both sides, or a
        // NullPointerException follows.
        Unitcontract uc = (Unitcontract) o;
        // Two links whose units share a name compare as 0 even when equals is false, so a sorted
        // set keeps only one of them.
        return this.unitID.getUnitName().compareTo(uc.getUnitID().getUnitName());
    }
}
