/*
 * Read-only receipt row for one fee payment: receipt number and date, the received, penalty and
 * discount totals, and the payment mode. The totals are strings, so summing them means parsing
 * each one, and non-numeric text throws during parsing.
 */
package com.galdeza.models;

public class Installment {
    String fld_receipt_no;
    String fld_receipt_date;
    String fld_received_total;
    String fld_penalty_total;
    String fld_discount_total;
    String fld_payment_mode;

    public String getFld_receipt_no() {
        return fld_receipt_no;
    }

    public String getFld_receipt_date() {
        return fld_receipt_date;
    }

    public String getFld_received_total() {
        return fld_received_total;
    }

    public String getFld_penalty_total() {
        return fld_penalty_total;
    }

    public String getFld_discount_total() {
        return fld_discount_total;
    }

    public String getFld_payment_mode() {
        return fld_payment_mode;
    }
}
