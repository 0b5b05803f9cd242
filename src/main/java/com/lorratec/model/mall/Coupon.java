package com.lorratec.model.mall;

/**
 * One coupon of the mall's coupon list; nothing reads its fields yet.
 */
public class Coupon {
}
