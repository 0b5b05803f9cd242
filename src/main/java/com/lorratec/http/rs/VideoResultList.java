package com.lorratec.http.rs;

import com.lorratec.model.User;
import java.util.ArrayList;

/**
 * Result typed with ArrayList of User, the shape the video lists use.
 */
public class VideoResultList extends Result<ArrayList<User>> {
}
