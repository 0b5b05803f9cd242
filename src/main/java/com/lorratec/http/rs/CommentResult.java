/*
 * Concrete Result subtype with its type argument fixed to a single Comment.
 */
package com.lorratec.http.rs;

import com.lorratec.model.Comment;

public class CommentResult extends Result<Comment> {

}
