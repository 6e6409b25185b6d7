package com.dratemex.doctor.util;

/**
 * A bank card's information (its bank and number). EnchashmentActivity only declares a field of
 * this type and reads no member of it: withdrawals go to Alipay accounts.
 */
public class BankInfo {
}
