package com.example.ddb.ui.login;

/**
 * 第三方登录得到的用户资料，传给OnLoginListener.onRegister
 */
public class UserInfo {
}
