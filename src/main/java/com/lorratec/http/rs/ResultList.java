package com.lorratec.http.rs;

import java.util.ArrayList;

/**
 * A page of items sent as {"result":[...]}.
 */
public class ResultList<T> {
    private ArrayList<T> result;

    public ArrayList<T> getResult() {
        return result;
    }
}
