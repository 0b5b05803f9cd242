/*
 * Concrete Result subtype with its type argument fixed to a single NoticeStatus.
 */
package com.lorratec.http.rs;

import com.lorratec.model.NoticeStatus;

public class GetNoticeResult extends Result<NoticeStatus> {

}
