/*
 * Declares an empty class with no fields, methods or declared superclass.
 */
package com.lorratec.http.rs;

public class GoddessNewsResult {

}
