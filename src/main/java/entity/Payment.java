/*
 * Records one payment line that settles part of a bill within a payment summary, keyed by an ID
 * the database generates. Bank, cheque number and deposit date are kept only while paymentType is
 * 'C'. Their setters store null otherwise, and switching the type away from 'C' clears all three,
 * so set the type before these fields. Changing the paid amount fires a balance change on the
 * summary's contract and has the summary recompute its totals. getSaveError checks the period, the
 * type and, for 'C', the three cheque fields.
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
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * Entity class for payment table
 */
@Entity
@Table(name = "payment")
@NamedQueries({
    @NamedQuery(name = "Payment.findAll", query = "SELECT p FROM Payment p")})
public class Payment extends BaseEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    // The database identity column assigns the ID on insert, so it is null until the row is saved.
    // hashCode, equals and getPrimarykey all read it.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Basic(optional = false)
    @Column(name = "PaymentID", nullable = false)
    private Long paymentID;
    // Contract.getBalance leaves payments with bill type 'F' out of its deduction.
    @Column(name = "BillType")
    private char billType;
    @Basic(optional = false)
    @Column(name = "PaymentType", nullable = false)
    private char paymentType;
    @JoinColumn(name = "BankCode", referencedColumnName = "BankCode")
    @ManyToOne
    private Bank bankCode;
    @Column(name = "CheckNo", length = 45)
    private String checkNo;
    @Column(name = "DepositDate")
    @Temporal(TemporalType.TIMESTAMP)
    private Date depositDate;
    @Column(name = "PaidAmount", length = 45)
    private double paidAmount;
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
    // setPaidAmount reaches the contract through this summary link, so the link must be set before
    // the amount changes.
    @JoinColumn(name = "PaymentNo", referencedColumnName = "PaymentNo", nullable = false)
    @ManyToOne(optional = false)
    private Paymentsummary paymentNo;
    @JoinColumn(name = "BillID", referencedColumnName = "BillID", nullable = false)
    @ManyToOne(optional = false)
    private Bill billID;
    @Basic(optional = false)
    @Column(name = "Period", nullable = false, length = 6)
    private String period;

    // A new payment starts with amount 0 and type 'M' after the inherited create(). Because 'M' is
    // not 'C', any bank, cheque number or deposit date set before the type changes is stored as
    // null.
    public Payment() {
        create();
        paidAmount = 0;
        paymentType = 'M';
    }

    // Sets only the given fields. create() is not called, and paymentType keeps char's default
    // value; the constructor below does the same.
    public Payment(Long paymentID) {
        this.paymentID = paymentID;
    }

    public Payment(Long paymentID, String createdID, Date createdDate) {
        this.paymentID = paymentID;
        this.createdID = createdID;
        this.createdDate = createdDate;
    }

    public Long getPaymentID() {
        return paymentID;
    }

    public void setPaymentID(Long paymentID) {
        Long oldPaymentID = this.paymentID;
        this.paymentID = paymentID;
        changeSupport.firePropertyChange("paymentID", oldPaymentID, paymentID);
    }

    public char getBillType() {
        return billType;
    }

    public void setBillType(char billType) {
        char oldBillType = this.billType;
        this.billType = billType;
        changeSupport.firePropertyChange("billType", oldBillType, billType);
    }

    public char getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(char paymentType) {
        char oldPaymentType = this.paymentType;
        this.paymentType = paymentType;
        changeSupport.firePropertyChange("paymentType", oldPaymentType, paymentType);

        // Leaving cheque mode clears the three cheque fields through their setters, each of which
        // fires its own change. Setting 'C' leaves them untouched.
        if (this.paymentType != 'C') {
            setBankCode(null);
            setCheckNo(null);
            setDepositDate(null);
        }
    }

    public Bank getBankCode() {
        return bankCode;
    }

    public void setBankCode(Bank bankCode) {
        // A value passed while the type is not 'C' is replaced by null before assignment, so both
        // the stored value and the fired new value are null. setCheckNo and setDepositDate apply
        // the same rule.
        if (paymentType != 'C') {
            bankCode = null;
        }

        Bank oldBankCode = this.bankCode;
        this.bankCode = bankCode;
        changeSupport.firePropertyChange("bankCode", oldBankCode, bankCode);
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        String oldPeriod = this.period;
        this.period = period;
        changeSupport.firePropertyChange("period", oldPeriod, period);
    }

    public String getCheckNo() {
        return checkNo;
    }

    public void setCheckNo(String checkNo) {
        if (paymentType != 'C') {
            checkNo = null;
        }

        String oldCheckNo = this.checkNo;
        this.checkNo = checkNo;
        changeSupport.firePropertyChange("checkNo", oldCheckNo, checkNo);
    }

    public Date getDepositDate() {
        return depositDate;
    }

    public void setDepositDate(Date depositDate) {
        if (paymentType != 'C') {
            depositDate = null;
        }

        Date oldDepositDate = this.depositDate;
        this.depositDate = depositDate;
        changeSupport.firePropertyChange("depositDate", oldDepositDate, depositDate);
    }

    public double getPaidAmount() {
        return paidAmount;
    }

    public void setPaidAmount(double paidAmount) {

        // get the old balance
        double oldBalance = paymentNo.getContractNo().getBalance();

        // change the paid amount
        double oldPaidAmount = this.paidAmount;
        // The old balance is read before this assignment, so the balance change carries before and
        // after values. If this payment is in its summary's list, the summary is not in status 'C'
        // and billType is not 'F', the balance falls by the increase: a balance of 120 with the
        // amount raised from 30 to 50 becomes 100. paymentNo and its contract must be set, or the
        // method throws a NullPointerException.
        this.paidAmount = paidAmount;
        changeSupport.firePropertyChange("paidAmount", oldPaidAmount, paidAmount);

        // fire the change of the balance of the contract
        paymentNo.getContractNo().changeSupport.firePropertyChange("balance", oldBalance, paymentNo.getContractNo().getBalance());

        // re-compute the totals of the payment summary
        paymentNo.recomputeTotalAmount();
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

    public Paymentsummary getPaymentNo() {
        return paymentNo;
    }

    public void setPaymentNo(Paymentsummary paymentNo) {
        Paymentsummary oldPaymentNo = this.paymentNo;
        this.paymentNo = paymentNo;
        changeSupport.firePropertyChange("paymentNo", oldPaymentNo, paymentNo);
    }

    public Bill getBillID() {
        return billID;
    }

    public void setBillID(Bill billID) {
        Bill oldBillID = this.billID;
        this.billID = billID;
        changeSupport.firePropertyChange("billID", oldBillID, billID);
    }

    @Override
    public int hashCode() {
        // Hashes on paymentID only, so every unsaved payment hashes to 0. This agrees with equals,
        // which never treats payments with different IDs as equal.
        int hash = 0;
        hash += (paymentID != null ? paymentID.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Payment)) {
            return false;
        }

        Payment other = (Payment) object;

        // The first test requires matching paymentIDs, where both null counts as a match.
        if ((this.paymentID == null && other.paymentID != null) || (this.paymentID != null && !this.paymentID.equals(other.paymentID))) {
            return false;
        }
        // The second test also requires equal bills whenever this payment has one. When both IDs
        // are null and only the other payment has a bill, they are not equal.
        if ((this.paymentID == null && other.paymentID == null && this.billID == null && other.billID != null) || (this.billID != null && !this.billID.equals(other.billID))) {
            return false;
        }

        return true;

    }

    @Override
    public String toString() {
        return "entity.Payment[ paymentID=" + paymentID + " ]";
    }

    @Override
    public Object getPrimarykey() {
        return paymentID;
    }

    @Override
    public String getSaveError() {

        // The checks run in order: period, payment type, then for type 'C' the bank, cheque number
        // and deposit date. The first missing value is reported. A blank ' ' counts as no payment
        // type.
        if (period == null) {
            return msgValueRequired("Period");
        }

        if (paymentType == ' ') {
            return msgValueRequired("Payment Type");
        }

        // Cheque fields are checked only for type 'C', since their setters store null for every
        // other type.
        if (paymentType == 'C') {
            if (bankCode == null) {
                return msgValueRequired("Bank");
            }

            if (checkNo == null) {
                return msgValueRequired("Check No.");
            }

            if (depositDate == null) {
                return msgValueRequired("Deposit Date");
            }
        }

        return msgNoError();
    }
}
