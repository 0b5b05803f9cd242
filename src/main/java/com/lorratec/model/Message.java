/*
 * Serializable message record of nine strings and one int, res. Every field except from_uid and
 * is_shop has a setter, so a message can be built locally as well as filled reflectively.
 */
package com.lorratec.model;

import java.io.Serializable;

public class Message implements Serializable {
	private String add_time;
	private String content;
	private String from_nick;
	private String from_uid;
	private String head_image_url;
	private String id;
	private String is_shop;
	private String msg_type;
	/**
	 * The only numeric field; it reads 0 when never set, which callers cannot tell apart from an
	 * explicit 0.
	 */
	private int res;
	private String status;

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFrom_nick() {
		return from_nick;
	}

	public void setFrom_nick(String from_nick) {
		this.from_nick = from_nick;
	}

	/**
	 * No setter: from_uid changes after creation only reflectively.
	 */
	public String getFrom_uid() {
		return from_uid;
	}

	public String getHead_image_url() {
		return head_image_url;
	}

	public void setHead_image_url(String head_image_url) {
		this.head_image_url = head_image_url;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIs_shop() {
		return is_shop;
	}

	public String getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}

	public int getRes() {
		return res;
	}

	public void setRes(int res) {
		this.res = res;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
