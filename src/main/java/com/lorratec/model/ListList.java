/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.lorratec.model;

public class ListList {

}
