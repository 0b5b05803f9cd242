package com.lorratec.User.UserVideos;

import com.lorratec.Data.User.UserVideo;
import com.lorratec.http.rs.Result;

import java.util.List;

/**
 * Result typed with List of UserVideo; the subclass keeps the type argument at runtime.
 */
public class UserVideoListResult extends Result<List<UserVideo>> {
}
