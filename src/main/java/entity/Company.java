/*
 * Holds one row of the company table as a bean whose setters store a value and then fire a
 * property-change event through the inherited changeSupport, so bound fields follow edits. The
 * company code is the key for equality and hashing, the name is the display text, and getSaveError
 * checks both before saving. Building rows point to a company through their CompanyCode column.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Entity class for company table: a company owns buildings
 */
@Entity
@Table(name = "company")
@NamedQueries({
    @NamedQuery(name = "Company.findAll", query = "SELECT c FROM Company c")})
public class Company extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    // Primary key of up to 15 characters, checked by getSaveError and the only field used by
    // equals and hashCode.
    @Id
    @Basic(optional = false)
    @Column(name = "CompanyCode", nullable = false, length = 15)
    private String companyCode;

    @Basic(optional = false)
    @Column(name = "CompanyName", nullable = false, length = 100)
    private String companyName;

    @Column(name = "Address1", length = 100)
    private String address1;

    @Column(name = "Address2", length = 100)
    private String address2;

    // Two detail lines, each up to 100 characters and nullable.
    @Column(name = "Detail1", length = 100)
    private String detail1;

    @Column(name = "Detail2", length = 100)
    private String detail2;

    // Primitive char, never null; new companies start at 'A'.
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

    // Calls the inherited create() and sets status 'A' straight into the field, so no change event
    // fires for it.
    public Company() {
        create();
        status = 'A';
    }

    // Key-only instance: skips create() and leaves every other field unset, status included.
    public Company(String companyCode) {
        this.companyCode = companyCode;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        String oldCompanyCode = this.companyCode;
        this.companyCode = companyCode;
        // Firing after the assignment lets listeners read the new code through getCompanyCode().
        changeSupport.firePropertyChange("companyCode", oldCompanyCode, companyCode);
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        String oldCompanyName = this.companyName;
        this.companyName = companyName;
        // Listeners get the old and new name. Since toString returns the name, any text built from
        // the company changes with it.
        changeSupport.firePropertyChange("companyName", oldCompanyName, companyName);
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

    public String getDetail1() {
        return detail1;
    }

    public void setDetail1(String detail1) {
        String oldDetail1 = this.detail1;
        this.detail1 = detail1;
        changeSupport.firePropertyChange("detail1", oldDetail1, detail1);
    }

    public String getDetail2() {
        return detail2;
    }

    public void setDetail2(String detail2) {
        String oldDetail2 = this.detail2;
        this.detail2 = detail2;
        changeSupport.firePropertyChange("detail2", oldDetail2, detail2);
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

    // Overrides an accessor declared by the base type, so inherited code can set the audit fields;
    // it fires an event like every setter here.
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

    @Override
    public int hashCode() {
        // Uses only the key, matching equals; a company with no code yet hashes to 0.
        return companyCode != null ? companyCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Company)) {
            return false;
        }
        Company other = (Company) object;
        // With a null code only the same instance counts as equal; otherwise codes are compared,
        // e.g. two instances with code "C01" are equal whatever their names.
        return this.companyCode == null ? other.companyCode == null && this == other : this.companyCode.equals(other.companyCode);
    }

    @Override
    public String toString() {
        // Shows the name rather than the code, and null while the name is unset.
        return companyName;
    }

    @Override
    public Object getPrimarykey() {
        return companyCode;
    }

    @Override
    public String getSaveError() {
        // The code is trimmed first, so "  " is rejected as missing.
        if (companyCode == null || companyCode.trim().isEmpty()) {
            return msgValueRequired("Company Code");
        }
        // The name is not trimmed, so "  " passes while null or "" fails; the code check runs
        // first.
        if (companyName == null || companyName.isEmpty()) {
            return msgValueRequired("Company Name");
        }
        return msgNoError();
    }
}
