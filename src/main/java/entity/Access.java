/*
 * Holds one row of the access table as a bean. Each setter stores the value and then fires a
 * property-change event through the inherited changeSupport, so bound fields see edits. The access
 * code is the only key and drives equality, hashing and display, while getSaveError checks it
 * before saving. The named query Access.findAll lists every row.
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
 * Entity class for access table: an access code that a user group may be granted
 */
@Entity
@Table(name = "access")
@NamedQueries({
    @NamedQuery(name = "Access.findAll", query = "SELECT a FROM Access a")})
public class Access extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    // Primary key of up to 100 characters. LoginInfo.hasRights matches a name such as "Unit Master
    // - Add" against it through Usergroupaccess.
    @Id
    @Basic(optional = false)
    @Column(name = "AccessCode", nullable = false, length = 100)
    private String accessCode;

    // Primitive char, so it can't be null; new rows are set to 'A'.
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

    // Calls the inherited create() and sets status 'A' directly on the field, so no change event
    // fires for the starting value.
    public Access() {
        create();
        status = 'A';
    }

    public String getAccessCode() {
        return accessCode;
    }

    public void setAccessCode(String accessCode) {
        String oldAccessCode = this.accessCode;
        this.accessCode = accessCode;
        // The event is fired after the field is set, so a listener reading getAccessCode() sees
        // the new value.
        changeSupport.firePropertyChange("accessCode", oldAccessCode, accessCode);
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

    @Override
    public int hashCode() {
        // Depends only on the key, matching equals; an instance with no code yet hashes to 0.
        return accessCode != null ? accessCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Access)) {
            return false;
        }
        Access other = (Access) object;
        // With a null code only the same instance is equal, so two unsaved rows stay distinct;
        // otherwise codes are compared, e.g. two instances of "Unit Master - Add" are equal.
        return this.accessCode == null ? other.accessCode == null && this == other : this.accessCode.equals(other.accessCode);
    }

    @Override
    public String toString() {
        // Displays the code itself, and null while the code is unset.
        return accessCode;
    }

    @Override
    public Object getPrimarykey() {
        return accessCode;
    }

    @Override
    public String getSaveError() {
        if (accessCode == null || accessCode.trim().isEmpty()) {
            // Trimming makes a code of only spaces count as missing.
            return msgValueRequired("Access Code");
        }
        return msgNoError();
    }
}
