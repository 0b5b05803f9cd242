package com.lorratec.http.rs;

import com.lorratec.model.Tag;
import java.util.ArrayList;

/**
 * Result typed with ArrayList of Tag.
 */
public class TagResultList extends Result<ArrayList<Tag>> {
}
