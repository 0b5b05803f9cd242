package com.lorratec.model;

/**
 * Declares no fields or methods, so its instances carry no data.
 */
public class AnchorInfo {
}
