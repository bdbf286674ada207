package com.lansaza.fake_tweets.model;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.lansaza.FakeTweetsApplication;

import java.io.File;

class MediaScannerHelper implements MediaScannerConnection.MediaScannerConnectionClient {

    private MediaScannerConnection connection;
    private String pendingPath;
    private static MediaScannerHelper instance;

    private MediaScannerHelper(Context context) {
        this(context, null);
    }

    private MediaScannerHelper(Context context, String s) {
        pendingPath = s;
        // Built from the application context, so the singleton keeps no reference to an activity.
        connection = new MediaScannerConnection(context.getApplicationContext(), this);
    }

    public synchronized static MediaScannerHelper getInstance(Context context) {
        if (instance == null) {
            instance = new MediaScannerHelper(context);
        }
        return instance;
    }

    private void connect() {
        if (connection != null) {
            connection.connect();
        }
    }

    void scanPath(String path) {
        pendingPath = path;
        connect();
    }

    @Override
    public void onMediaScannerConnected() {
        connection.scanFile(pendingPath, "image/*");
    }

    @Override
    public void onScanCompleted( String path,  Uri uri) {
        connection.disconnect();
        AppUtils.scanMediaFile(FakeTweetsApplication.getInstance().getApplicationContext(), new File(path));
    }
}
