package com.prisaren.photoeffect.tasks;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

/**
 * AsyncTask that tells a delegate when it starts (the delegate may hand back a progress bar,
 * shown while the task runs) and hands its result to another delegate when it ends.
 */
public abstract class MAsyncTask extends AsyncTask<Object, Void, Object> {
    private OnPreExecuteDelegate onPreExecuteDelegate;
    private OnPostExecuteDelegate onPostExecuteDelegate;
    /**
     * Kept from onPreExecute so onPostExecute can hide it; stays null with no delegate or when the
     * delegate returns none.
     */
    private ProgressBar progressBar;

    public void setOnPreExecuteDelegate(OnPreExecuteDelegate onPreExecuteDelegate) {
        this.onPreExecuteDelegate = onPreExecuteDelegate;
    }

    public void setOnPostExecuteDelegate(OnPostExecuteDelegate onPostExecuteDelegate) {
        this.onPostExecuteDelegate = onPostExecuteDelegate;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (onPreExecuteDelegate != null) {
            progressBar = onPreExecuteDelegate.actionPre(this);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (progressBar != null) {
            // Hidden before the delegate runs, so the delegate already sees the bar gone.
            progressBar.setVisibility(View.GONE);
        }
        if (onPostExecuteDelegate != null) {
            onPostExecuteDelegate.actionPost(this, result);
        }
    }

    public interface OnPreExecuteDelegate {
        ProgressBar actionPre(MAsyncTask task);
    }

    public interface OnPostExecuteDelegate {
        void actionPost(MAsyncTask task, Object result);
    }
}
