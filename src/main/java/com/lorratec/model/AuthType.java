package com.lorratec.model;

public class AuthType {
}
