package com.zenbenia.dandelion.old.account;

import com.zenbenia.dandelion.activity.LoginActivity;

/** The phone-number step of login (extra phoneNumber prefills it): the same screen as activity.LoginActivity. */
public class InputPhoneActivity extends LoginActivity {
}
