package com.calranix.glass.util;

import android.app.Activity;
import android.os.AsyncTask;

/**
 * Runs work.doWork() on a background thread, then hands its result to callback.onResult() on the
 * main thread. After cancel() the callback is not called.
 */
public class BackgroundTask extends AsyncTask<Void, Void, Boolean> {

    public interface Work {
        boolean doWork();
    }

    public interface Callback {
        void onResult(boolean result);
    }

    public Work work;
    public Callback callback;

    /**
     * Both callers pass the activity and false; nothing in the app reads either of them.
     */
    public BackgroundTask(Activity activity, boolean flag) {
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // work must be set before execute(). A null work throws on the background thread.
        return work.doWork();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }

    public void cancel() {
        // false lets a running doWork() finish. AsyncTask then calls onCancelled instead of
        // onPostExecute, so callback is skipped.
        cancel(false);
    }
}
