/*
 * Empty class with no fields or methods; it carries only its type.
 */
package com.lorratec.model;

public class Checkin {
}
