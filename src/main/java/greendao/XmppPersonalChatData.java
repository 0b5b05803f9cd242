/*
 * Holds one person-to-person chat message as a serializable record. It stores the message fields
 * plus a flat copy of the sender's and receiver's profile as plain string columns. setFromUser and
 * setToUser copy an XmppUser's fields into those columns. getFromUser and getToUser build a fresh
 * XmppUser from the columns on each call, so edits to a returned user are not written back.
 */
package greendao;

import com.ds.xmpp.extend.node.XmppUser;

import java.io.Serializable;

public class XmppPersonalChatData implements Serializable {
	private static final long serialVersionUID = -1849217510679515918L;
	// 间隔3分钟显示时间
	public static final int SHOW_TIME_INTERVAL = 3 * 60 * 1000;

	/**
	 * Boxed Long, so a record can exist with no id assigned.
	 */
	private Long id;
	private int chatType;
	private String chatContent;
	private long timestamp;
	private boolean isShowTime;
	/** 发送者UID */
	private String fromUid;
	/** 接收者UID */
	private String toUid;
	/** 用户的UID */
	private Long uid;

	/**
	 * Flattened sender profile, filled by setFromUser or by the full constructor.
	 */
	private String fromUserUid;
	private String fromUserName;
	private String fromUserNick;
	private String fromUserHeadimg;
	private String fromUserLevel;
	private String fromUserAffiliation;
	private String fromUserSex;

	/**
	 * Flattened receiver profile, filled the same way by setToUser.
	 */
	private String toUserUid;
	private String toUserName;
	private String toUserNick;
	private String toUserHeadimg;
	private String toUserLevel;
	private String toUserAffiliation;
	private String toUserSex;

	private XmppUser fromUser;
	private XmppUser toUser;

	/**
	 * Takes every stored column in declaration order. The isSHowTime argument fills isShowTime.
	 */
	public XmppPersonalChatData(Long id, int chatType, String chatContent,
			long timestamp, boolean isSHowTime, String fromUid, String toUid,
			Long uid, String fromUserUid, String fromUserName,
			String fromUserNick, String fromUserHeadimg, String fromUserLevel,
			String fromUserAffiliation, String fromUserSex, String toUserUid,
			String toUserName, String toUserNick, String toUserHeadimg,
			String toUserLevel, String toUserAffiliation, String toUserSex) {
		this.id = id;
		this.chatType = chatType;
		this.chatContent = chatContent;
		this.timestamp = timestamp;
		this.isShowTime = isSHowTime;
		this.fromUid = fromUid;
		this.toUid = toUid;
		this.uid = uid;
		this.fromUserUid = fromUserUid;
		this.fromUserName = fromUserName;
		this.fromUserNick = fromUserNick;
		this.fromUserHeadimg = fromUserHeadimg;
		this.fromUserLevel = fromUserLevel;
		this.fromUserAffiliation = fromUserAffiliation;
		this.fromUserSex = fromUserSex;
		this.toUserUid = toUserUid;
		this.toUserName = toUserName;
		this.toUserNick = toUserNick;
		this.toUserHeadimg = toUserHeadimg;
		this.toUserLevel = toUserLevel;
		this.toUserAffiliation = toUserAffiliation;
		this.toUserSex = toUserSex;
	}

	/**
	 * No-argument constructor; every field keeps its default until set.
	 */
	public XmppPersonalChatData() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public int getChatType() {
		return chatType;
	}

	public void setChatType(int chatType) {
		this.chatType = chatType;
	}

	public String getChatContent() {
		return chatContent;
	}

	public void setChatContent(String chatContent) {
		this.chatContent = chatContent;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Uses the getIsShowTime name rather than isIsShowTime.
	 */
	public boolean getIsShowTime() {
		return isShowTime;
	}

	public void setIsShowTime(boolean isShowTime) {
		this.isShowTime = isShowTime;
	}

	public String getFromUid() {
		return fromUid;
	}

	public void setFromUid(String fromUid) {
		this.fromUid = fromUid;
	}

	public String getToUid() {
		return toUid;
	}

	public void setToUid(String toUid) {
		this.toUid = toUid;
	}

	public Long getUid() {
		return uid;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

	public String getFromUserUid() {
		return fromUserUid;
	}

	public void setFromUserUid(String fromUserUid) {
		this.fromUserUid = fromUserUid;
	}

	public String getFromUserName() {
		return fromUserName;
	}

	public void setFromUserName(String fromUserName) {
		this.fromUserName = fromUserName;
	}

	public String getFromUserNick() {
		return fromUserNick;
	}

	public void setFromUserNick(String fromUserNick) {
		this.fromUserNick = fromUserNick;
	}

	public String getFromUserHeadimg() {
		return fromUserHeadimg;
	}

	public void setFromUserHeadimg(String fromUserHeadimg) {
		this.fromUserHeadimg = fromUserHeadimg;
	}

	public String getFromUserLevel() {
		return fromUserLevel;
	}

	public void setFromUserLevel(String fromUserLevel) {
		this.fromUserLevel = fromUserLevel;
	}

	public String getFromUserAffiliation() {
		return fromUserAffiliation;
	}

	public void setFromUserAffiliation(String fromUserAffiliation) {
		this.fromUserAffiliation = fromUserAffiliation;
	}

	public String getFromUserSex() {
		return fromUserSex;
	}

	public void setFromUserSex(String fromUserSex) {
		this.fromUserSex = fromUserSex;
	}

	public String getToUserUid() {
		return toUserUid;
	}

	public void setToUserUid(String toUserUid) {
		this.toUserUid = toUserUid;
	}

	public String getToUserName() {
		return toUserName;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

	public String getToUserNick() {
		return toUserNick;
	}

	public void setToUserNick(String toUserNick) {
		this.toUserNick = toUserNick;
	}

	public String getToUserHeadimg() {
		return toUserHeadimg;
	}

	public void setToUserHeadimg(String toUserHeadimg) {
		this.toUserHeadimg = toUserHeadimg;
	}

	public String getToUserLevel() {
		return toUserLevel;
	}

	public void setToUserLevel(String toUserLevel) {
		this.toUserLevel = toUserLevel;
	}

	public String getToUserAffiliation() {
		return toUserAffiliation;
	}

	public void setToUserAffiliation(String toUserAffiliation) {
		this.toUserAffiliation = toUserAffiliation;
	}

	public String getToUserSex() {
		return toUserSex;
	}

	public void setToUserSex(String toUserSex) {
		this.toUserSex = toUserSex;
	}

	/**
	 * A null user leaves all sender columns unchanged. Affiliation is stored as its string form,
	 * or null when the user has none.
	 */
	public void setFromUser(XmppUser xmppUser) {
		if (xmppUser != null) {
			setFromUserUid(xmppUser.getUid());
			setFromUserName(xmppUser.getXmpp_username());
			setFromUserNick(xmppUser.getNick());
			setFromUserHeadimg(xmppUser.getHeadimg());
			setFromUserLevel(xmppUser.getLevel());
			setFromUserAffiliation(xmppUser.getAffiliation() == null ? null
					: xmppUser.getAffiliation().toString());
			setFromUserSex(xmppUser.getSex());
		}
	}

	/**
	 * The uid comes from fromUid rather than fromUserUid. Affiliation is always null, so the
	 * stored affiliation string is not carried back into the user.
	 */
	public XmppUser getFromUser() {
		XmppUser user = new XmppUser();
		user.setUid(getFromUid());
		user.setUsername(getFromUserName());
		user.setNick(getFromUserNick());
		user.setHeadimg(getFromUserHeadimg());
		user.setLevel(getFromUserLevel());
		user.setAffiliation(null);
		user.setSex(getFromUserSex());
		return user;
	}

	/**
	 * Unlike setFromUser, this always clears the receiver's affiliation column to null, whatever
	 * the user holds. A null user changes nothing.
	 */
	public void setToUser(XmppUser xmppUser) {
		if (xmppUser != null) {
			setToUserUid(xmppUser.getUid());
			setToUserName(xmppUser.getXmpp_username());
			setToUserNick(xmppUser.getNick());
			setToUserHeadimg(xmppUser.getHeadimg());
			setToUserLevel(xmppUser.getLevel());
			setToUserAffiliation(null);
			setToUserSex(xmppUser.getSex());
		}
	}

	/**
	 * Built the same way as getFromUser: the uid is taken from toUid and affiliation is left null.
	 */
	public XmppUser getToUser() {
		XmppUser user = new XmppUser();
		user.setUid(getToUid());
		user.setUsername(getToUserName());
		user.setNick(getToUserNick());
		user.setHeadimg(getToUserHeadimg());
		user.setLevel(getToUserLevel());
		user.setAffiliation(null);
		user.setSex(getToUserSex());
		return user;
	}

}
