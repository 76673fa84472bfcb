/*
 * Holds one row of the building table as a bean whose setters fire property-change events through
 * the inherited changeSupport, so bound form fields follow edits. A building belongs to one
 * Company through the CompanyCode column. It owns a list of Veco rows that are persisted, merged
 * and removed along with it. Its code is the key for equality and hashing, its name is the display
 * text, and getSaveError checks the fields needed before saving.
 */
package entity;

import java.io.Serializable;
import java.util.ArrayList;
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
 * Entity class for building table: a building of a company, with its units and its rates
 */
@Entity
@Table(name = "building")
@NamedQueries({
    @NamedQuery(name = "Building.findAll", query = "SELECT b FROM Building b")})
public class Building extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    // Primary key of up to 15 characters; it alone decides equals and hashCode.
    @Id
    @Basic(optional = false)
    @Column(name = "BuildingCode", nullable = false, length = 15)
    private String buildingCode;

    @Basic(optional = false)
    @Column(name = "BuildingName", nullable = false, length = 100)
    private String buildingName;

    // Holds the Company entity itself despite the field name. The CompanyCode join column is
    // nullable here, but getSaveError requires a company.
    @JoinColumn(name = "CompanyCode", referencedColumnName = "CompanyCode")
    @ManyToOne
    private Company companyCode;

    @Column(name = "Address1", length = 100)
    private String address1;

    @Column(name = "Address2", length = 100)
    private String address2;

    @Column(name = "PhoneNo", length = 45)
    private String phoneNo;

    // The rates and the water minimum are nullable Floats, so an unset value stays null rather
    // than 0; FloatConverter's reverse maps an empty field to null to match.
    @Column(name = "ElectricityRate")
    private Float electricityRate;

    @Column(name = "WaterRate")
    private Float waterRate;

    @Column(name = "WaterMin")
    private Float waterMin;

    // Primitive char, so never null; the no-argument constructor starts it at 'A'.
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

    // The Veco side owns the link through its buildingCode field. CascadeType.ALL carries persist,
    // merge and remove of the building on to every listed Veco.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "buildingCode")
    private List<Veco> vecoList;

    // Starts a new building: calls the inherited create(), sets status 'A' and creates an empty
    // Veco list so callers can add to it without a null check.
    public Building() {
        create();
        status = 'A';
        vecoList = new ArrayList<>();
    }

    // Builds an instance with only its key set. Unlike the no-argument constructor, it skips
    // create() and leaves status unset and vecoList null.
    public Building(String buildingCode) {
        this.buildingCode = buildingCode;
    }

    public String getBuildingCode() {
        return buildingCode;
    }

    public void setBuildingCode(String buildingCode) {
        String oldBuildingCode = this.buildingCode;
        this.buildingCode = buildingCode;
        changeSupport.firePropertyChange("buildingCode", oldBuildingCode, buildingCode);
    }

    public String getBuildingName() {
        return buildingName;
    }

    public void setBuildingName(String buildingName) {
        String oldBuildingName = this.buildingName;
        this.buildingName = buildingName;
        changeSupport.firePropertyChange("buildingName", oldBuildingName, buildingName);
    }

    public Company getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(Company companyCode) {
        Company oldCompanyCode = this.companyCode;
        this.companyCode = companyCode;
        // The event carries the old and new Company, so a bound field showing the company can
        // refresh.
        changeSupport.firePropertyChange("companyCode", oldCompanyCode, companyCode);
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        String oldAddress1 = this.address1;
        this.address1 = address1;
        changeSupport.firePropertyChange("address1", oldAddress1, address1);
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        String oldAddress2 = this.address2;
        this.address2 = address2;
        changeSupport.firePropertyChange("address2", oldAddress2, address2);
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        String oldPhoneNo = this.phoneNo;
        this.phoneNo = phoneNo;
        changeSupport.firePropertyChange("phoneNo", oldPhoneNo, phoneNo);
    }

    public Float getElectricityRate() {
        return electricityRate;
    }

    public void setElectricityRate(Float electricityRate) {
        Float oldElectricityRate = this.electricityRate;
        this.electricityRate = electricityRate;
        // Fired after the field changes, as in every setter here, so listeners read the new rate.
        changeSupport.firePropertyChange("electricityRate", oldElectricityRate, electricityRate);
    }

    public Float getWaterRate() {
        return waterRate;
    }

    public void setWaterRate(Float waterRate) {
        Float oldWaterRate = this.waterRate;
        this.waterRate = waterRate;
        changeSupport.firePropertyChange("waterRate", oldWaterRate, waterRate);
    }

    public Float getWaterMin() {
        return waterMin;
    }

    public void setWaterMin(Float waterMin) {
        Float oldWaterMin = this.waterMin;
        this.waterMin = waterMin;
        changeSupport.firePropertyChange("waterMin", oldWaterMin, waterMin);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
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

    public List<Veco> getVecoList() {
        return vecoList;
    }

    public void setVecoList(List<Veco> vecoList) {
        // Unlike the other setters, this fires no event, so a bound view of the list is not told
        // of the swap.
        this.vecoList = vecoList;
    }

    @Override
    public int hashCode() {
        // Uses the key only; a building with no code yet hashes to 0.
        return buildingCode != null ? buildingCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Building)) {
            return false;
        }
        Building other = (Building) object;
        // With a null code only the same instance is equal, so two new unsaved buildings stay
        // apart in a collection; otherwise, e.g., two instances with code "B1" are equal.
        return this.buildingCode == null ? other.buildingCode == null && this == other : this.buildingCode.equals(other.buildingCode);
    }

    @Override
    public String toString() {
        // Shows the name, not the code, wherever the building is turned into text.
        return buildingName;
    }

    @Override
    public Object getPrimarykey() {
        return buildingCode;
    }

    @Override
    public String getSaveError() {
        // The company is checked first, so a form lacking both fields reports that Company is
        // required.
        if (companyCode == null) {
            return msgValueRequired("Company");
        }
        // The name isn't trimmed, so "  " counts as given, while null or "" fails.
        if (buildingName == null || buildingName.isEmpty()) {
            return msgValueRequired("Building Name");
        }
        return msgNoError();
    }
}
