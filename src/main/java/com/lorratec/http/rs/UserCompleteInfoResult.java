package com.lorratec.http.rs;

import com.lorratec.model.UserCompleteInfo;

/**
 * Result whose data is a UserCompleteInfo.
 */
public class UserCompleteInfoResult extends Result<UserCompleteInfo> {
}
