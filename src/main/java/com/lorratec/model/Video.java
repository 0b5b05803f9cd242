/*
 * Serializable record of one video clip. It carries the clip's file facts (icon, name, location,
 * creation time, duration and size), its upload state (status code and progress), its sharing
 * title, description and link, its category and tag, and its remote storage keys. Apart from the
 * public activityID, every field is reached through plain getters and setters. Identity rests only
 * on the six file facts: equals and hashCode ignore upload, share and category state, so a clip
 * keeps matching itself in a collection while those fields change.
 */
package com.lorratec.model;

import java.io.Serializable;

public class Video implements Serializable{
	/**
	 * Changing this value makes Video objects serialized under the old value fail to deserialize
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = -3557567090879823210L;
	
	/**
	 * Public and written directly rather than through an accessor, and left out of equals,
	 * hashCode and toString.
	 */
	public String activityID;
	
	private String videoIconUrl;//视频截图
	private String videoName;//视频名称
	private String videoUrl;//视频地址
	private long videoCreateTime;//视频产生的时间，拍摄或者录制开始的时间
	private long videoDuration;//视频时长
	private long videoSize;
	private String videoId;
	
	/**分享状态，0，草稿(录制或拍摄完成)
	 * 1，上传中，2，上传完成 , 3上传失败
	 */
	private int status = -1; 
	private String videoNewName; 
	
	private String videoTitle;
	private String videoDesc;
	private String videoShareUrl;
	private int ownerId;
	
	/**服务端传过来的不分类分为 Cid=0*/
	private String cid;
	//1为视频云；2为导播台；3为摇控器
	private String tag;
	private String tagName;
	//指定七牛的保存key
	private String qnKeyForVideo;
	private String qnPersistentID;
	
	private float uploadProgress;//上传进度
	
	
	/**
	 * Unlike the six-argument constructor, this leaves cid null rather than "0". Status stays at
	 * its initial -1 and every other field keeps its Java default.
	 */
	public Video(){
		
	}
	
	/**
	 * Sets exactly the six fields that equals and hashCode compare, so two clips built from the
	 * same file values are equal from the start.
	 */
	public Video(String videoIconUrl, String videoName, String videoUrl,
			long videoCreateTime, long videoDuration, long videoSize) {
		super();
		this.videoIconUrl = videoIconUrl;
		this.videoName = videoName;
		this.videoUrl = videoUrl;
		this.videoCreateTime = videoCreateTime;
		this.videoDuration = videoDuration;
		this.videoSize = videoSize;
		//一开始无论是系统相册还是嘻嘻的录制都无分类
		this.cid = "0";
	}
	

	
	public String getVideoIconUrl() {
		return videoIconUrl;
	}

	public void setVideoIconUrl(String videoIconUrl) {
		this.videoIconUrl = videoIconUrl;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public long getVideoCreateTime() {
		return videoCreateTime;
	}

	public void setVideoCreateTime(long videoCreateTime) {
		this.videoCreateTime = videoCreateTime;
	}

	public long getVideoDuration() {
		return videoDuration;
	}

	public void setVideoDuration(long videoDuration) {
		this.videoDuration = videoDuration;
	}
	
	

	public long getVideoSize() {
		return videoSize;
	}

	public void setVideoSize(long videoSize) {
		this.videoSize = videoSize;
	}

	public String getVideoTitle() {
		return videoTitle;
	}
	

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public String getVideoDesc() {
		return videoDesc;
	}

	public void setVideoDesc(String videoDesc) {
		this.videoDesc = videoDesc;
	}

	public String getVideoShareUrl() {
		return videoShareUrl;
	}

	public void setVideoShareUrl(String videoShareUrl) {
		this.videoShareUrl = videoShareUrl;
	}
	
	
	
	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public float getUploadProgress() {
		return uploadProgress;
	}

	public void setUploadProgress(float uploadProgress) {
		this.uploadProgress = uploadProgress;
	}

	/**
	 * The share-type accessors read and write the status field, so values follow the status codes
	 * listed above it, with -1 meaning not yet set.
	 */
	public int getShareType() {
		return status;
	}

	public void setShareType(int shareType) {
		this.status = shareType;
	}

	public String getVideoNewName() {
		return videoNewName;
	}

	public void setVideoNewName(String videoNewName) {
		this.videoNewName = videoNewName;
	}


	public int getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (videoCreateTime ^ (videoCreateTime >>> 32));
		result = prime * result + (int) (videoDuration ^ (videoDuration >>> 32));
		result = prime * result + (videoIconUrl == null ? 0 : videoIconUrl.hashCode());
		result = prime * result + (videoName == null ? 0 : videoName.hashCode());
		result = prime * result + (int) (videoSize ^ (videoSize >>> 32));
		result = prime * result + (videoUrl == null ? 0 : videoUrl.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Video other = (Video) obj;
		if (videoCreateTime != other.videoCreateTime) {
			return false;
		}
		if (videoDuration != other.videoDuration) {
			return false;
		}
		if (videoIconUrl == null) {
			if (other.videoIconUrl != null) {
				return false;
			}
		} else if (!videoIconUrl.equals(other.videoIconUrl)) {
			return false;
		}
		if (videoName == null) {
			if (other.videoName != null) {
				return false;
			}
		} else if (!videoName.equals(other.videoName)) {
			return false;
		}
		if (videoSize != other.videoSize) {
			return false;
		}
		if (videoUrl == null) {
			if (other.videoUrl != null) {
				return false;
			}
		} else if (!videoUrl.equals(other.videoUrl)) {
			return false;
		}
		return true;
	}
	
	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}
	
	public String getQnKeyForVideo() {
		return qnKeyForVideo;
	}

	public void setQnKeyForVideo(String qnKeyForVideo) {
		this.qnKeyForVideo = qnKeyForVideo;
	}

	public String getQnPersistentID() {
		return qnPersistentID;
	}

	public void setQnPersistentID(String qnPersistentID) {
		this.qnPersistentID = qnPersistentID;
	}

	@Override
	public String toString() {
		// Lists every instance field except activityID, and prints null fields as "null".
		return "Video [videoIconUrl=" + videoIconUrl + ", videoName="
				+ videoName + ", videoUrl=" + videoUrl + ", videoCreateTime="
				+ videoCreateTime + ", videoDuration=" + videoDuration
				+ ", videoSize=" + videoSize + ", videoId=" + videoId
				+ ", uploadProgress=" + uploadProgress + ", status=" + status
				+ ", videoNewName=" + videoNewName + ", videoTitle="
				+ videoTitle + ", videoDesc=" + videoDesc + ", videoShareUrl="
				+ videoShareUrl + ", ownerId=" + ownerId + ", cid=" + cid
				+ ", tag=" + tag + ", tagName=" + tagName + ", qnKeyForVideo="
				+ qnKeyForVideo + ", qnPersistentID=" + qnPersistentID + "]";
	}

	
	
	
}
