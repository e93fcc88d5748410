package com.zenbenia.dandelion.activity;

/** Base of the login password screen: the old screens' loading dialog and logout. */
public class LoginBaseActivity extends com.zenbenia.dandelion.old.base.BaseActivity {
}
