package com.lorratec.model;

import java.util.List;

public class ActiveInfo {
	public String title;
	public List<User> activity_video_list;
}
