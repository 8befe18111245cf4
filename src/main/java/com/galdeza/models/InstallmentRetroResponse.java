/*
 * Fee summary of defined, paid and balance figures as strings, with the list of Installment
 * receipts behind them. The balance is stored, not computed here from the other two.
 */
package com.galdeza.models;

import java.util.ArrayList;

public class InstallmentRetroResponse {
    String definedFees;
    String paidFees;
    String balance;
    ArrayList<Installment> feeInstallment;

    public ArrayList<Installment> getFeeInstallment() {
        return feeInstallment;
    }

    public String getDefinedFees() {
        return definedFees;
    }

    public String getPaidFees() {
        return paidFees;
    }

    public String getBalance() {
        return balance;
    }
}
