package com.brivatec.zsdada.wxapi;

/**
 * WeChat opens this screen with the result of a share; its errCode (0 shared) goes to the open
 * screen's handler (知识风, watching, fighting) as Message what 3.
 */
public class WXEntryActivity extends WXPayEntryActivity {

    @Override
    int what() {
        return 3;
    }
}
