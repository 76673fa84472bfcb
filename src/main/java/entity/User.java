/*
 * Holds one row of the user table as a bean whose setters fire property-change events through the
 * inherited changeSupport. LoginInfo.login finds a user by code, accepts it only with status 'A'
 * and an equal password, and keeps it as the logged-in user. LoginInfo.hasRights then reads that
 * user's group code to look up granted access. The user code is the key for equality, hashing and
 * display, and getSaveError checks code, password and group.
 */
package entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Entity class for user table: a user logs in with a password and has the rights of its group
 */
@Entity
@Table(name = "user")
@NamedQueries({
    @NamedQuery(name = "User.findAll", query = "SELECT u FROM User u")})
public class User extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    // Primary key of up to 15 characters; entityManager.find in LoginInfo.login looks users up by
    // it.
    @Id
    @Basic(optional = false)
    @Column(name = "UserCode", nullable = false, length = 15)
    private String userCode;

    @Column(name = "UserName", length = 100)
    private String userName;

    // LoginInfo.login compares this with the typed text using equals, so the match is exact and
    // case-sensitive.
    @Basic(optional = false)
    @Column(name = "Password", nullable = false, length = 45)
    private String password;

    // Required group, mapped as a non-optional join. LoginInfo.hasRights reads its group code, so
    // a logged-in user needs one.
    @JoinColumn(name = "GroupCode", referencedColumnName = "GroupCode", nullable = false)
    @ManyToOne(optional = false)
    private Usergroup groupCode;

    // Only 'A' lets LoginInfo.login accept the user; any other char refuses the login.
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

    // Calls the inherited create() and starts the user at 'A', so a new user passes the status
    // check in LoginInfo.login.
    public User() {
        create();
        status = 'A';
    }

    // Key-only instance that skips create() and leaves status and every other field unset.
    public User(String userCode) {
        this.userCode = userCode;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        String oldUserCode = this.userCode;
        this.userCode = userCode;
        changeSupport.firePropertyChange("userCode", oldUserCode, userCode);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        String oldUserName = this.userName;
        this.userName = userName;
        changeSupport.firePropertyChange("userName", oldUserName, userName);
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        String oldPassword = this.password;
        this.password = password;
        // Like every setter here, the change event passes the old and new password to each
        // registered listener.
        changeSupport.firePropertyChange("password", oldPassword, password);
    }

    public Usergroup getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(Usergroup groupCode) {
        Usergroup oldGroupCode = this.groupCode;
        this.groupCode = groupCode;
        // hasRights reads the group from the object kept by LoginInfo, so a change on that same
        // object affects the next rights check.
        changeSupport.firePropertyChange("groupCode", oldGroupCode, groupCode);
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
        // Key only; a user with no code yet hashes to 0.
        return userCode != null ? userCode.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof User)) {
            return false;
        }
        User other = (User) object;
        // With a null code only the same instance is equal; otherwise codes decide, e.g. two
        // instances with code "U01" are equal.
        return this.userCode == null ? other.userCode == null && this == other : this.userCode.equals(other.userCode);
    }

    @Override
    public String toString() {
        // Displays the code, not the user name.
        return userCode;
    }

    @Override
    public Object getPrimarykey() {
        return userCode;
    }

    @Override
    public String getSaveError() {
        // The code is not trimmed, so "  " passes. Checks run in the order code, password, group,
        // and the first failure is returned.
        if (userCode == null || userCode.isEmpty()) {
            return msgValueRequired("User Code");
        }
        if (password == null || password.isEmpty()) {
            return msgValueRequired("Password");
        }
        if (groupCode == null) {
            return msgValueRequired("Group");
        }
        return msgNoError();
    }
}
