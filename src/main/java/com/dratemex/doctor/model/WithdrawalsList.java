/*
 * Keeps one static list of Withdrawals, empty when the class loads, and run returns that same
 * shared list.
 */
package com.dratemex.doctor.model;

import java.util.ArrayList;

public class WithdrawalsList extends Withdrawals{

    public static ArrayList<Withdrawals> arraylist;

    static{
        arraylist= new ArrayList<Withdrawals>();
    }

    /**
     * Returns the shared instance, not a copy, so changes made by one caller are seen by all.
     */
    public static ArrayList<Withdrawals> run()
    {
        return arraylist;
    }
}
