package com.melviTo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.react.ReactActivity;

import files.FilePathHelper;
import splash.SplashScreenHelper;

public class MainActivity extends ReactActivity {

    @Override
    protected String getMainComponentName() {
        return "Shift";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        SplashScreenHelper.show(this);
        super.onCreate(null);
        keepFilePath(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        keepFilePath(intent);
    }

    /**
     * A file the app is opened with is handed to JS through getFilePath: a file: URI as its path,
     * any other URI as it is written.
     */
    private void keepFilePath(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data != null) {
            FilePathHelper.setFilePath("file".equals(data.getScheme()) ? data.getPath() : data.toString());
        }
    }
}
