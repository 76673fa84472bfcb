/*
 * Shared static state and helpers: one EntityManager on the persistence unit "PU", two shared
 * entity lists, and totals over a contract's payment summaries. getNearestDate and getPaidAmount
 * each pick one Paymentsummary and add up the paid amounts of its payments, returning 0 when none
 * is picked. getPaidAmount overwrites billList on every call, so that list holds the bills of the
 * last contract passed in.
 */
package common;

import entity.Bill;
import entity.Contract;
import entity.Payment;
import entity.Paymentsummary;

import java.beans.Beans;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.Persistence;

/**
 * All variables supposed to be used here
 */
public class Variables {

    /**
     * Created once when the class loads, except in design time (Beans.isDesignTime), when it stays
     * null and no persistence unit is opened.
     */
    public static EntityManager entityManager =
            (Beans.isDesignTime() ? null : Persistence.createEntityManagerFactory("PU").createEntityManager());
    public static List<Bill> billList = new ArrayList();
    public static List<Payment> paymentList = new ArrayList();

    /**
     * Chooses the payment date strictly after currentDate that is closest to it, then totals the
     * first summary carrying that date. For example, summaries 2 days before, 3 days after and 9
     * days after currentDate select the one 3 days after.
     */
    public static Double getNearestDate(List<Paymentsummary> psList, Date currentDate){
        long min = -1;
        long currentDateTime = currentDate.getTime();
        Date minDate = null;
        Date date;
        for(int k=0;k<psList.size();k++){
            date = psList.get(k).getPaymentDate();
            if(currentDate.before(date)){
                long diff = Math.abs(currentDateTime-date.getTime());
                // -1 means no candidate yet; the strict < keeps the earlier-listed date on a tie.
                if(min == -1 || diff < min){
                    min = diff;
                    minDate = date;
                }
            }
        }
        for(Paymentsummary ps: psList){
            if(minDate != null && minDate.equals(ps.getPaymentDate())){
                Double amt = 0D;
                for(Payment p: ps.getPaymentList()){
                    amt += p.getPaidAmount();
                }
                return amt;

            }

        }
        return 0D;
    }

    /**
     * To derive the primary keys from comma delimited text.
     */
    public static List<Long> getPrimaryKeys(String commaDelimited){
        // "12,7" gives [12, 7], and a trailing comma adds nothing, but an empty piece as in
        // "12,,7" or a space beside a number makes Long.valueOf throw NumberFormatException.
        char[] characters = commaDelimited.toCharArray();
        StringBuilder bld = new StringBuilder();
        List<Long> primaryKeys = new ArrayList<Long>();
        for(char c: characters){
            
            if(c == ','){
                
                Long val = Long.valueOf(bld.toString().replace(",",""));
                primaryKeys.add(val);
                bld.setLength(0);

            }else{
                bld.append(c);

            }
            
        }
        if(bld.length() != 0){
            Long val = Long.valueOf(bld.toString().replace(",",""));
            primaryKeys.add(val);
            
        }

        return primaryKeys;


    }

    /**
     * Pairs bills with payment summaries by position: the bill's index among the contract's sorted
     * bills picks the summary at that same index. With sorted bills [B1, B2, B3] and bill B2, the
     * second summary is totalled.
     */
    public static Double getPaidAmount(Contract c, Bill bill){
        Double amt;
        billList.clear();
        billList.addAll(c.getBillList());
        Collections.sort(billList);

        int billIndex = 0;
        Bill b;
        for(int k=0; k<billList.size(); k++){
            b = billList.get(k);

            // Ids are compared as strings; with no match billIndex stays 0, so the first summary
            // is used.
            if(bill.getBillID().toString().equals(b.getBillID().toString())){
                billIndex = k;

            }

        }

        // An index past the end of the summary list returns 0.
        for(int r=0; r<c.getPaymentsummaryList().size(); r++){
            if(r == billIndex){
                amt = 0D;
                for(Payment p: c.getPaymentsummaryList().get(r).getPaymentList()){
                    amt += p.getPaidAmount();

                }
                return amt;

            }

        }

        return 0D;


    }

}
