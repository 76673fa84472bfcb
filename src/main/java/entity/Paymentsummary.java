package entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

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
 * Header entity of payment
 *
 * @see Payment
 * @see Contract
 */
@Entity
@Table(name = "paymentsummary")
@NamedQueries({
    @NamedQuery(name = "Paymentsummary.findAll", query = "SELECT p FROM Paymentsummary p")})
public class Paymentsummary extends BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @Basic(optional = false)
    @Column(name = "PaymentNo", nullable = false, length = 15)
    private String paymentNo;
    @Column(name = "PaymentDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date paymentDate;
    @JoinColumn(name = "ApprovedBy", referencedColumnName = "UserCode")
    @ManyToOne(optional = false)
    private User approvedBy;
    @Column(name = "ApprovedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date approvedDate;
    @Column(name = "TotalAmount", precision = 22)
    private Double totalAmount;
    @Basic(optional = false)
    @Column(name = "Status", nullable = false)
    private char status ;
    @Basic(optional = false)
    @Column(name = "CreatedID", nullable = false, length = 15)
    private String createdID;
    @Basic(optional = false)
    @Column(name = "CreatedDate", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    private Date createdDate;
    @Column(name = "UpdatedID", length = 15)
    private String updatedID;
    @Column(name = "Remarks", length = 45)
    private String remarks;

    @Column(name = "UpdatedDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date updatedDate;
    // Persist, merge and remove on a header cascade to its payments. The link column is owned by
    // Payment through its paymentNo field.
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "paymentNo")
    private List<Payment> paymentList;
    @JoinColumn(name = "ContractNo", referencedColumnName = "ContractNo")
    @ManyToOne
    private Contract contractNo;

    /**
     * Default constructor
     */
    public Paymentsummary() {
        // create() runs first, so the defaults set below override anything it assigns to status,
        // paymentDate or paymentList.
        create();
        // A new header starts with status 'N', today's payment date and an empty payment list, so
        // recomputeTotalAmount() gives 0.0 straight away.
        status = 'N';
        paymentDate = new Date(); 
        paymentList = new ArrayList<>();
    }

    /**
     * Constructor with parameter
     *
     * @param paymentNo value of paymentNo
     */
    public Paymentsummary(String paymentNo) {
        this.paymentNo = paymentNo;
    }

    /**
     * Get value of paymentNo
     *
     * @return value of paymentNo
     */
    public String getPaymentNo() {
        return paymentNo;
    }

    /**
     * Set value of paymentNo
     *
     * @param paymentNo value of paymentNo
     */
    public void setPaymentNo(String paymentNo) {
        String oldPaymentNo = this.paymentNo;
        this.paymentNo = paymentNo;
        changeSupport.firePropertyChange("paymentNo", oldPaymentNo, paymentNo);
    }

    /**
     * Get value of remarks
     *
     * @return value of remarks
     */
    public String getRemarks() {
        return remarks;
    }

    /**
     * Set value of remarks
     *
     * @param remarks value of remarks
     */
    public void setRemarks(String remarks) {
        String oldRemarks = this.remarks;
        this.remarks = remarks;
        changeSupport.firePropertyChange("remarks", oldRemarks, remarks);
    }

    /**
     * Get value of paymentDate
     *
     * @return value of paymentDate
     */
    public Date getPaymentDate() {
        return paymentDate;
    }

    /**
     * Set value of paymentDate
     *
     * @param paymentDate value of paymentDate
     */
    public void setPaymentDate(Date paymentDate) {
        Date oldPaymentDate = this.paymentDate;
        this.paymentDate = paymentDate;
        changeSupport.firePropertyChange("paymentDate", oldPaymentDate, paymentDate);
    }

    /**
     * Get value of approvedBy
     *
     * @return value of approvedBy
     */
    public User getApprovedBy() {
        return approvedBy;
    }

    /**
     * Set value of approvedBy
     *
     * @param approvedBy value of approvedBy
     */
    public void setApprovedBy(User approvedBy) {
        User oldApprovedBy = this.approvedBy;
        this.approvedBy = approvedBy;
        changeSupport.firePropertyChange("approvedBy", oldApprovedBy, approvedBy);
    }

    /**
     * Get value of approvedDate
     *
     * @return value of approvedDate
     */
    public Date getApprovedDate() {
        return approvedDate;
    }

    /**
     * Set value of approvedDate
     *
     * @param approvedDate value of approvedDate
     */
    public void setApprovedDate(Date approvedDate) {
        Date oldApprovedDate = this.approvedDate;
        this.approvedDate = approvedDate;
        changeSupport.firePropertyChange("approvedDate", oldApprovedDate, approvedDate);
    }

    /**
     * Get value of totalAmount
     *
     * @return value of totalAmount
     */
    public Double getTotalAmount() {
        return totalAmount;
    }

    /**
     * Set value of totalAmount
     *
     * @param totalAmount value of totalAmount
     */
    public void setTotalAmount(Double totalAmount) {
        Double oldTotalAmount = this.totalAmount;
        this.totalAmount = totalAmount;
        changeSupport.firePropertyChange("totalAmount", oldTotalAmount, totalAmount);
    }

    /**
     * recompute Total Amount
     * @return computed total amount
     */
    public Double recomputeTotalAmount() {
        // Sums the paid amount of every payment line and stores the result through the setter, so
        // listeners see the new total. For example, lines of 100.0 and 250.5 give 350.5. A null or
        // empty list gives 0.0.
        Double totalPaidAmount = 0d;
        if (paymentList != null) {
            for (int i = 0; i < paymentList.size(); i++) {
                totalPaidAmount += paymentList.get(i).getPaidAmount();
            }
        }
        this.setTotalAmount(totalPaidAmount);
        return totalPaidAmount;
    }

    /**
     * Get value of status
     *
     * @return value of status
     */
    public char getStatus() {
        return status;
    }

    /**
     * Set value of status
     *
     * @param status value of status
     */
    public void setStatus(char status) {
        char oldStatus = this.status;
        this.status = status;
        changeSupport.firePropertyChange("status", oldStatus, status);
    }

    /**
     * Get value of createdID
     *
     * @return value of createdID
     */
    @Override
    public String getCreatedID() {
        return createdID;
    }

    /**
     * Set value of createdID
     *
     * @param createdID value of createdID
     */
    @Override
    public void setCreatedID(String createdID) {
        String oldCreatedID = this.createdID;
        this.createdID = createdID;
        changeSupport.firePropertyChange("createdID", oldCreatedID, createdID);
    }

    /**
     * Get value of createdDate
     *
     * @return value of createdDate
     */
    @Override
    public Date getCreatedDate() {
        return createdDate;
    }

    /**
     * Set value of createdDate
     *
     * @param createdDate value of createdDate
     */
    @Override
    public void setCreatedDate(Date createdDate) {
        Date oldCreatedDate = this.createdDate;
        this.createdDate = createdDate;
        changeSupport.firePropertyChange("createdDate", oldCreatedDate, createdDate);
    }

    /**
     * Get value of updatedID
     *
     * @return value of updatedID
     */
    @Override
    public String getUpdatedID() {
        return updatedID;
    }

    /**
     * Set value of updatedID
     *
     * @param updatedID value of updatedID
     */
    @Override
    public void setUpdatedID(String updatedID) {
        String oldUpdatedID = this.updatedID;
        this.updatedID = updatedID;
        changeSupport.firePropertyChange("updatedID", oldUpdatedID, updatedID);
    }

    /**
     * Get value of updatedDate
     *
     * @return value of updatedDate
     */
    @Override
    public Date getUpdatedDate() {
        return updatedDate;
    }

    /**
     * Set value of updatedDate
     *
     * @param updatedDate value of updatedDate
     */
    @Override
    public void setUpdatedDate(Date updatedDate) {
        Date oldUpdatedDate = this.updatedDate;
        this.updatedDate = updatedDate;
        changeSupport.firePropertyChange("updatedDate", oldUpdatedDate, updatedDate);
    }

    /**
     * Get value of paymentList
     *
     * @return value of paymentList
     */
    public List<Payment> getPaymentList() {
        // Returns the held list itself, so a caller's adds and removes change this header's lines.
        return paymentList;
    }

    /**
     * Set value of paymentList
     *
     * @param paymentList value of paymentList
     */
    public void setPaymentList(List<Payment> paymentList) {
        // Unlike the other setters, this one fires no property change event.
        this.paymentList = paymentList;
    }

    /**
     * Get value of contractNo
     *
     * @return value of contractNo
     */
    public Contract getContractNo() {
        return contractNo;
    }

    /**
     * Set value of contractNo
     *
     * @param contractNo value of contractNo
     */
    public void setContractNo(Contract contractNo) {
        Contract oldContractNo = this.contractNo;
        this.contractNo = contractNo;
        changeSupport.firePropertyChange("contractNo", oldContractNo, contractNo);
        // the receipt counts in its contract's balance; without a number it is only itself
        Predicate<Paymentsummary> isThis = ps -> ps == this || paymentNo != null && ps.equals(this);
        // Detaches from the previous contract's list only when the contract really changes and
        // that list is loaded.
        if (oldContractNo != null && oldContractNo != contractNo && oldContractNo.getPaymentsummaryList() != null) {
            oldContractNo.getPaymentsummaryList().removeIf(isThis);
        }
        // Adds to the new contract's list only if it is not already there, so a repeated call
        // leaves no duplicate. A contract whose list is null is left untouched.
        if (contractNo != null && contractNo.getPaymentsummaryList() != null && contractNo.getPaymentsummaryList().stream().noneMatch(isThis)) {
            contractNo.getPaymentsummaryList().add(this);
        }
    }

    // The hash depends only on paymentNo, with 0 for null. Changing paymentNo while the header
    // sits in a hash-based collection makes it unfindable there.
    @Override
    public int hashCode() {
        int hash = 0;
        hash += (paymentNo != null ? paymentNo.hashCode() : 0);
        return hash;
    }

    // Equality is by paymentNo alone. Any two headers that both lack a number are equal.
    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Paymentsummary)) {
            return false;
        }
        Paymentsummary other = (Paymentsummary) object;
        if ((this.paymentNo == null && other.paymentNo != null) || (this.paymentNo != null && !this.paymentNo.equals(other.paymentNo))) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "entity.Paymentsummary[ paymentNo=" + paymentNo + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return paymentNo;
    }

    @Override
    public String getSaveError() {
        // The total is recomputed before any check, so totalAmount reflects the current lines even
        // when validation fails.
        recomputeTotalAmount();
        // Checks run in a fixed order and the first failure's message is returned: contract, then
        // payment date, then the payment lines.
        if (contractNo == null) {
            return msgValueRequired("Contract No.");
        } 
        if (paymentDate == null) {
            return msgValueRequired("Payment Date");
        }
        return getSaveError(paymentList);
    }

}
