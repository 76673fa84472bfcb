/*
 * Maps one user group row: a code that is the primary key, a description, a one-character status,
 * audit user IDs and timestamps, and two lists of rows that point back at the group through their
 * groupCode field. Setters for scalar fields record the old value and then fire a property-change
 * event through the inherited changeSupport, so bound views follow each change; the two list
 * setters fire nothing. Identity rests entirely on groupCode: equals, hashCode, toString and
 * getPrimarykey all read it, and getSaveError refuses a blank code.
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
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Entity class for usergroup table: a group of users and the access codes granted to it
 */
@Entity
@Table(name = "usergroup")
@NamedQueries({
    // Loads every group with no filter or ordering.
    @NamedQuery(name = "Usergroup.findAll", query = "SELECT u FROM Usergroup u")})
public class Usergroup extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    // Required key of at most 15 characters; equals and hashCode depend on it, so it should be set
    // before the group goes into a hashed collection.
    @Id
    @Basic(optional = false)
    @Column(name = "GroupCode", nullable = false, length = 15)
    private String groupCode;

    @Column(name = "GroupDesc", length = 45)
    private String groupDesc;

    // A primitive char, so it is never null in Java; the no-argument constructor sets it to 'A'.
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status;

    @Column(name = "CreatedID", length = 15)
    private String createdID;

    // TIMESTAMP keeps both the date and the time of day.
    @Column(name = "CreatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;

    @Column(name = "UpdatedID", length = 15)
    private String updatedID;

    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;

    // No cascade: saving or removing a group does not touch its users, and because the relation is
    // owned by the groupCode field of each user, editing this list alone does not change any row.
    @OneToMany(mappedBy = "groupCode")
    private List<User> userList;

    // CascadeType.ALL makes persist, merge, remove and refresh of the group carry on to each of
    // its access entries.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "groupCode")
    private List<Usergroupaccess> usergroupaccessList;

    // create() runs first, then the default status and two empty, mutable lists are set.
    public Usergroup() {
        create();
        status = 'A';
        userList = new ArrayList<>();
        usergroupaccessList = new ArrayList<>();
    }

    public Usergroup(String groupCode) {
        this.groupCode = groupCode;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        String oldGroupCode = this.groupCode;
        this.groupCode = groupCode;
        // PropertyChangeSupport fires nothing when the old and new values are equal and non-null,
        // so setting the same code twice notifies listeners only once.
        changeSupport.firePropertyChange("groupCode", oldGroupCode, groupCode);
    }

    public String getGroupDesc() {
        return groupDesc;
    }

    public void setGroupDesc(String groupDesc) {
        String oldGroupDesc = this.groupDesc;
        this.groupDesc = groupDesc;
        changeSupport.firePropertyChange("groupDesc", oldGroupDesc, groupDesc);
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        // Both chars are boxed to Character for the event, so equal statuses also fire no event.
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

    public List<User> getUserList() {
        return userList;
    }

    public void setUserList(List<User> userList) {
        // Replaces the list without firing an event, unlike the scalar setters.
        this.userList = userList;
    }

    public List<Usergroupaccess> getUsergroupaccessList() {
        return usergroupaccessList;
    }

    public void setUsergroupaccessList(List<Usergroupaccess> usergroupaccessList) {
        this.usergroupaccessList = usergroupaccessList;
    }

    @Override
    public int hashCode() {
        // A null code hashes to 0, which stays consistent with equals below.
        return groupCode != null ? groupCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Usergroup)) {
            return false;
        }
        Usergroup other = (Usergroup) object;
        // With a null code only the very same instance is equal; otherwise codes are compared, so
        // two distinct objects both holding "ADMIN" are equal.
        return this.groupCode == null ? other.groupCode == null && this == other : this.groupCode.equals(other.groupCode);
    }

    @Override
    public String toString() {
        // Returns null while no code is set.
        return groupCode;
    }

    @Override
    public Object getPrimarykey() {
        return groupCode;
    }

    @Override
    public String getSaveError() {
        // A code of "   " trims to empty and fails here just like null; msgNoError() is returned
        // only when a non-blank code is present.
        if (groupCode == null || groupCode.trim().isEmpty()) {
            return msgValueRequired("Group Code");
        }
        return msgNoError();
    }
}
