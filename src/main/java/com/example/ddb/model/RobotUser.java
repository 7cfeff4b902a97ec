/*
 * Chat-contact entry whose username is lowercased with the default locale before it reaches
 * EaseUser; a null name throws NullPointerException.
 */
package com.example.ddb.model;

import com.hyphenate.easeui.domain.EaseUser;

/**
 *  机器人
 *
 */
public class RobotUser extends EaseUser {

	public RobotUser(String username) {
		super(username.toLowerCase());
	}

}
