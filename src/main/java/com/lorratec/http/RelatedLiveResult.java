package com.lorratec.http;

import com.lorratec.http.rs.Result;
import com.lorratec.model.RelatedLive;
import java.util.List;

/**
 * Result typed with List of RelatedLive.
 */
public class RelatedLiveResult extends Result<List<RelatedLive>> {
}
