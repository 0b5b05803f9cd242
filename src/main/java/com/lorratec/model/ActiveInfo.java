/*
 * Holds one activity: its text, dates, title, image, link and the list of videos shown with it.
 */
package com.lorratec.model;

import java.io.Serializable;
import java.util.List;

public class ActiveInfo implements Serializable {
	public String content;
	public String start_date;
	public String end_date;
	public String activity_id;
	public String title;
	public String image;
	public String url;
	public List<User> activity_video_list;
}
