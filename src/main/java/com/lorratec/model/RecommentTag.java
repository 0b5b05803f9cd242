/*
 * An empty model type; it declares no fields, methods or constructors.
 */
package com.lorratec.model;

public class RecommentTag {
}
