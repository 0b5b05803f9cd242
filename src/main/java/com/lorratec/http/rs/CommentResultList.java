/*
 * Concrete Result subtype with its type argument fixed to ArrayList of Comment.
 */
package com.lorratec.http.rs;

import com.lorratec.model.Comment;

import java.util.ArrayList;

public class CommentResultList extends Result<ArrayList<Comment>> {

}
