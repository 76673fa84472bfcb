/*
 * Maps the series table to a persistent entity keyed by its code, holding a description, a length
 * and a last value, plus created and updated audit fields. Most setters store the new value and
 * then report the old and new values through the inherited changeSupport, so bound listeners can
 * follow edits; the two date setters assign directly instead. getSaveError checks the fields in a
 * fixed order and returns the first message, while equals and hashCode depend on the code alone.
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
 * series table
 *
 */
@Entity
@Table(name = "series")
@NamedQueries({
        // The named query returns every row of the table with no filter or ordering.
        @NamedQuery(name = "Series.findAll", query = "SELECT s FROM Series s")})
public class Series extends BaseEntity implements Serializable {

    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    // getSaveError rejects only zero here, so any other int, negative included, passes validation.
    @Basic(optional = false)
    @Column(name = "SeriesLength", nullable = false)
    private int seriesLength;
    @Basic(optional = false)
    @Column(name = "SeriesDesc", nullable = false, length = 45)
    private String seriesDesc;
    // Held as a long; getSaveError refuses values below zero, so 0 is the smallest accepted value.
    @Basic(optional = false)
    @Column(name = "LastSeries", nullable = false)
    private long lastSeries;
    private static final long serialVersionUID = 1L;
    // The primary key; equals, hashCode and getPrimarykey all read this field, so changing it on
    // an instance already held in a hashed collection changes its identity there.
    @Id
    @Basic(optional = false)
    @Column(name = "SeriesCode", nullable = false, length = 15)
    private String seriesCode;
    @Basic(optional = false)
    @Column(name = "CreatedID", length = 15)
    private String createdID;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;

    /**
     * default constructor
     */
    public Series() {
        create();
    }

    /**
     * get series code
     * 
     * @return series code
     */
    public String getSeriesCode() {
        return seriesCode;
    }

    /**
     * set series code
     * 
     * @param seriesCode series code
     */
    public void setSeriesCode(String seriesCode) {
        // The previous value is captured before assignment so the change event can carry both the
        // old and the new code.
        String oldSeriesCode = this.seriesCode;
        this.seriesCode = seriesCode;
        changeSupport.firePropertyChange("seriesCode", oldSeriesCode, seriesCode);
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
     * get series length
     * 
     * @return series length
     */
    public int getSeriesLength() {
        return seriesLength;
    }

    /**
     * set series length
     * 
     * @param seriesLength series length
     */
    public void setSeriesLength(int seriesLength) {
        int oldSeriesLength = this.seriesLength;
        this.seriesLength = seriesLength;
        changeSupport.firePropertyChange("seriesLength", oldSeriesLength, seriesLength);
    }

    @Override
    public int hashCode() {
        int hash = 0;
        // A null code contributes 0, keeping the hash consistent with equals, which treats two
        // null codes as equal.
        hash += (seriesCode != null ? seriesCode.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Series)) {
            return false;
        }
        Series other = (Series) object;
        // Two instances match when both codes are null or the codes are equal strings; the
        // description, length and other fields are ignored.
        if ((this.seriesCode == null && other.seriesCode != null) || (this.seriesCode != null && !this.seriesCode.equals(other.seriesCode))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows the description rather than the code, so it returns null when no description is
        // set.
        return seriesDesc;
    }

    /**
     * get series description
     * 
     * @return series description
     */
    public String getSeriesDesc() {
        return seriesDesc;
    }

    /**
     * set series description
     * 
     * @param seriesDesc series description
     */
    public void setSeriesDesc(String seriesDesc) {
        String oldSeriesDesc = this.seriesDesc;
        this.seriesDesc = seriesDesc;
        changeSupport.firePropertyChange("seriesDesc", oldSeriesDesc, seriesDesc);
    }

    /**
     * get last series
     * 
     * @return latest series
     */
    public long getLastSeries() {
        return lastSeries;
    }

    /**
     * set latest series
     * 
     * @param lastSeries latest series
     */
    public void setLastSeries(long lastSeries) {
        long oldLastSeries = this.lastSeries;
        this.lastSeries = lastSeries;
        changeSupport.firePropertyChange("lastSeries", oldLastSeries, lastSeries);
    }

    @Override
    public Object getPrimarykey() {
        return seriesCode;
    }

    @Override
    public String getSaveError() {
        // Checks run in the order code, description, last series, then length, and the first
        // failure wins; an empty string counts as missing. For code "S1", description "Sales",
        // last series 5 and length 0, the first three checks pass and the Length message is
        // returned.
        if (seriesCode == null || seriesCode.isEmpty()) {
            return msgValueRequired("Code");
        }

        if (seriesDesc == null || seriesDesc.isEmpty()) {
            return msgValueRequired("Description");
        }

        if (lastSeries < 0) {
            return msgValueCannotBeNegative("Last Series");
        }

        if (seriesLength == 0) {
            return msgValueCannotBeZero("Length");
        }

        // Reached only when all four checks pass.
        return msgNoError();
    }

    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        // Assigns without firing a change event, unlike the other setters, so listeners are not
        // told of this change; setUpdatedDate below behaves the same way.
        this.createdDate = createdDate;
    }

    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    @Override
    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }
}
