/*
 * Built by ProfileActivity from one "data" entry of the withdrawals answer. Its four values are
 * set once in the constructor and only read back through the getters, with the amount as a double.
 */
package com.sytanex.puzzle.Model;

/** A withdrawal of this player; the status is "paid", "rejected" or "pending". */
public class Withdrawal {
    private String status;
    private String payment_method;
    private double amount;
    private String date;

    public Withdrawal(String status, String payment_method, double amount, String date) {
        this.status = status;
        this.payment_method = payment_method;
        this.amount = amount;
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public String getPayment_method() {
        return payment_method;
    }

    public double getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }
}
