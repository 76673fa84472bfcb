package entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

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
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * unit table
 * 
 */
@Entity
@Table(name = "unit")
@NamedQueries({
        @NamedQuery(name = "Unit.findAll", query = "SELECT u FROM Unit u")})
public class Unit extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    // The database assigns unitID on insert, so it stays null until the unit is persisted and
    // flushed.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "UnitID", nullable = false)
    private Integer unitID;
    @Basic(optional = false)
    @Column(name = "UnitName", nullable = false, length = 45)
    private String unitName;
    @Basic(optional = false)
    @Column(name = "SquareMeters", nullable = false)
    private double squareMeters;
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;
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
    @JoinColumn(name = "BuildingCode", referencedColumnName = "BuildingCode", nullable = false)
    @ManyToOne(optional = false)
    private Building buildingCode;
    // Unitcontract owns this link through its unitID field. Without a cascade, contracts must be
    // saved on their own.
    @OneToMany(mappedBy = "unitID")
    private List<Unitcontract> unitcontractList;

    /**
     * default constructor
     */
    public Unit() {
        // create() runs first, so status 'A' and the empty contract list set below are the values
        // a new unit starts with.
        create();
        status = 'A';
        unitcontractList = new ArrayList<>();
    }

    /**
     * constructor with unit id parameter
     * 
     * @param unitID unit id
     */
    public Unit(Integer unitID) {
        // This constructor and the next skip create() and the defaults, so unitcontractList stays
        // null.
        this.unitID = unitID;
    }

    /**
     * constructor with parameters
     * 
     * @param unitID unit id
     * @param unitName unit name
     * @param status unit status
     */
    public Unit(Integer unitID, String unitName, char status) {
        // Status is taken as given here instead of the 'A' default.
        this.unitID = unitID;
        this.unitName = unitName;
        this.status = status;
    }

    /**
     * get unit id
     * 
     * @return unit id
     */
    public Integer getUnitID() {
        return unitID;
    }

    /**
     * set unit id
     * 
     * @param unitID unit id
     */
    public void setUnitID(Integer unitID) {
        Integer oldUnitID = this.unitID;
        this.unitID = unitID;
        changeSupport.firePropertyChange("unitID", oldUnitID, unitID);
    }

    /**
     * get unit name
     * 
     * @return unit name
     */
    public String getUnitName() {
        return unitName;
    }

    /**
     * set unit name
     * 
     * @param unitName unit name
     */
    public void setUnitName(String unitName) {
        String oldUnitName = this.unitName;
        this.unitName = unitName;
        changeSupport.firePropertyChange("unitName", oldUnitName, unitName);
    }

    /**
     * get square meters
     * 
     * @return square meters
     */
    public double getSquareMeters() {
        return squareMeters;
    }

    /**
     * set square meters
     * 
     * @param squareMeters square meters
     */
    public void setSquareMeters(double squareMeters) {
        double oldSquareMeters = this.squareMeters;
        this.squareMeters = squareMeters;
        changeSupport.firePropertyChange("squareMeters", oldSquareMeters, squareMeters);
    }

    /**
     * get unit status
     * 
     * @return unit status
     */
    public char getStatus() {
        return status;
    }

    /**
     * set unit status
     * 
     * @param status unit status
     */
    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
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

    /**
     * get building code
     * 
     * @return building code
     */
    public Building getBuildingCode() {
        return buildingCode;
    }

    /**
     * set building code
     * 
     * @param buildingCode building code
     */
    public void setBuildingCode(Building buildingCode) {
        Building oldBuildingCode = this.buildingCode;
        this.buildingCode = buildingCode;
        changeSupport.firePropertyChange("buildingCode", oldBuildingCode, buildingCode);
    }

    /**
     * get unit contract list
     * 
     * @return unit contract list
     */
    public List<Unitcontract> getUnitcontractList() {
        // Returns the held list itself, so a caller's changes alter this unit's contracts.
        return unitcontractList;
    }

    /**
     * set unit contract list
     * 
     * @param unitcontractList unit contract list
     */
    public void setUnitcontractList(List<Unitcontract> unitcontractList) {
        // Unlike the other setters, this one fires no property change event.
        this.unitcontractList = unitcontractList;
    }

    // The hash depends only on unitID, so every unsaved unit hashes to 0.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (unitID != null ? unitID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Unit)) {
            return false;
        }
        Unit other = (Unit) object;
        // Equality is by unitID alone. Two unsaved units with null ids are equal even when their
        // names differ.
        if ((this.unitID == null && other.unitID != null) || (this.unitID != null && !this.unitID.equals(other.unitID))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Prints the unit name, which is also the sort key Unitcontract.compareTo uses.
        return unitName;
    }

    @Override
    public Object getPrimarykey() {
        return unitID;
    }

    @Override
    public String getSaveError() {
        // Building is checked before name and only the first failure is returned. squareMeters and
        // status are not validated here.
        if (buildingCode == null) {
            return msgValueRequired("Building Code");
        }

        if (unitName == null || unitName.isEmpty()) {
            return msgValueRequired("Unit Name");
        }
        return msgNoError();
    }
}
