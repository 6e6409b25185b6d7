package com.dratemex.doctor.util;

/**
 * The check of a bank card number. EnchashmentActivity only declares a field of this type and
 * calls no member of it: withdrawals go to Alipay accounts.
 */
public class BankInfoCheck {
}
