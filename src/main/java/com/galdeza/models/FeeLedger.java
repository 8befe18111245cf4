/*
 * One fee ledger line, carrying ids for the academic year, organisation, branch, medium, student
 * and admission. It also holds the debit, credit, discount, penalty, grand total, receipt number,
 * narration and balance. Amounts are strings, so any arithmetic must parse them first, and parsing
 * fails on null or non-numeric text. Only totalBalance has a setter; every other field is
 * read-only.
 */
package com.galdeza.models;

public class FeeLedger
{
    private String fld_id;
    private String fld_date;
    private String fld_Acyear_Id;
    private String fld_org_id;
    private String fld_branch_id;
    private String fld_medium;
    private String fld_std_Id;
    private String fld_Stud_Id;
    private String fld_Adm_Id;
    /**
     * These amounts are not checked against each other here; nothing ties the grand total to the
     * debit, credit, discount or penalty.
     */
    private String fld_debit;
    private String fld_credit;
    private String fld_discount;
    private String fld_penalty;
    private String fld_grand_total;
    private String fld_receipt_no;
    private String fld_narration;
    private String fld_balance;
    /**
     * This is a boxed Double that stays null until setTotalBalance is called. Unboxing it before
     * then throws NullPointerException.
     */
    private Double totalBalance;

    public Double getTotalBalance() {
        return totalBalance;
    }

    public void setTotalBalance(Double totalBalance) {
        this.totalBalance = totalBalance;
    }

    public String getFld_balance() {
        return fld_balance;
    }

    public String getFld_id() {
        return fld_id;
    }

    public String getFld_type() {
        return fld_type;
    }

    public String getFld_date() {
        return fld_date;
    }

    public String getFld_Acyear_Id() {
        return fld_Acyear_Id;
    }

    public String getFld_org_id() {
        return fld_org_id;
    }

    public String getFld_branch_id() {
        return fld_branch_id;
    }

    public String getFld_medium() {
        return fld_medium;
    }

    public String getFld_std_Id() {
        return fld_std_Id;
    }

    public String getFld_Stud_Id() {
        return fld_Stud_Id;
    }

    public String getFld_Adm_Id() {
        return fld_Adm_Id;
    }

    public String getFld_debit() {
        return fld_debit;
    }

    public String getFld_credit() {
        return fld_credit;
    }

    public String getFld_discount() {
        return fld_discount;
    }

    public String getFld_penalty() {
        return fld_penalty;
    }

    public String getFld_grand_total() {
        return fld_grand_total;
    }

    public String getFld_receipt_no() {
        return fld_receipt_no;
    }

    public String getFld_narration() {
        return fld_narration;
    }

    public String getDate() {
        return date;
    }

    private String fld_type;
    /**
     * Separate from fld_date: getDate reads this field and getFld_date reads the other.
     */
    private String date;
}
