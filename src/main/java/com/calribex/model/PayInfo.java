package com.calribex.model;

/** What the game asks to be paid: the amount and its own order serial. */
public class PayInfo {
    public String amount;
    public String purchase_serial;
}
