package com.lorratec.model;

public class ActiveInfo {
}
