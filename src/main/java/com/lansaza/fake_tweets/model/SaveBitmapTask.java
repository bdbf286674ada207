/*
 * Saves a bitmap through AppUtils.saveBitmap off the main thread, using the first Context passed
 * to execute. It then recycles the bitmap and gives the listener the saved path or URI string, or
 * null on failure.
 */
package com.lansaza.fake_tweets.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

public class SaveBitmapTask extends AsyncTask<Context, Context, String> {

    private OnImageSavedListener listener;
    private Bitmap bitmap;


    public interface OnImageSavedListener{
        void onImageSaved(String savedPath);
    }

    public SaveBitmapTask(Bitmap bitmap,OnImageSavedListener listener) {
        this.listener = listener;
        this.bitmap = bitmap;
    }

    @Override
    protected String doInBackground(Context... contexts) {
        return AppUtils.saveBitmap(contexts[0],bitmap);
    }

    @Override
    protected void onPostExecute(String savedPath) {
        super.onPostExecute(savedPath);
        // After recycling, the bitmap can no longer be drawn, so callers must not reuse it once
        // the task finishes.
        bitmap.recycle();
        if(listener!=null){
            listener.onImageSaved(savedPath);
        }
    }
}
