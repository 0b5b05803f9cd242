/*
 * Typed Result whose payload is a list of Category items.
 */
package com.lorratec.Shopping.Category;

import com.lorratec.Data.Shopping.Category;
import com.lorratec.http.rs.Result;

import java.util.ArrayList;

public class CategoryListResult extends Result<ArrayList<Category>> {
}
