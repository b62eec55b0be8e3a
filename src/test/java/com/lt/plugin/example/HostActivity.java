package com.lt.plugin.example;

import com.lt.plugin.BaseActivity;

/** The host app's activity: the launcher activity that the plug-ins run in. */
public class HostActivity extends BaseActivity {
    @Override
    public boolean onRequestHandled(int requestCode, boolean isComplete) {
        return false;
    }
}
