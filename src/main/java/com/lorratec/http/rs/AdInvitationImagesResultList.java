package com.lorratec.http.rs;

import java.util.ArrayList;

/**
 * 广告机邀请结果图片。
 */
public class AdInvitationImagesResultList extends Result<ArrayList<AdInvitationImagesResult>> {
	
}
