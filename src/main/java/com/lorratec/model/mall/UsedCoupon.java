package com.lorratec.model.mall;

/**
 * One used coupon of the mall's used list; nothing reads its fields yet.
 */
public class UsedCoupon {
}
