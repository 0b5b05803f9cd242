package com.lorratec.http;

import com.lorratec.http.rs.Result;
import com.lorratec.model.Fans;
import java.util.List;

/**
 * Result typed with List of Fans.
 */
public class FansListResult extends Result<List<Fans>> {
}
