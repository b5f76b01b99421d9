/*
 * Wraps an AsyncTask in a blocking progress dialog; subclasses supply doInBackground. onPreExecute
 * runs on the UI thread before the background work and shows the dialog in pDialog. onPostExecute
 * or onCancelled, whichever ends the task, dismisses it through dismissDialog.
 */
package com.taltaza.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.taltaza.R;

/**
 * An AsyncTask that shows a progress dialog with the given message while it runs. Subclasses
 * that override onPreExecute, onPostExecute or onCancelled call super.
 */
public abstract class LcAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    private static final String TAG = "LcAsyncTask".toUpperCase();
    private Activity activity;
    private String message;
    private ProgressDialog pDialog;

    public LcAsyncTask(Activity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // With no activity, or one that is closing, no dialog is made. pDialog stays null and
        // dismissDialog skips it.
        if (activity == null || activity.isFinishing()) return;
        pDialog = new ProgressDialog(activity, R.style.StyledProgessDialog);
        pDialog.setIndeterminate(true);
        pDialog.setIndeterminateDrawable(activity.getResources().getDrawable(R.drawable.progestbar));
        pDialog.setMessage(message);
        // Back cannot dismiss the dialog; only finishing or cancelling the task removes it.
        pDialog.setCancelable(false);
        pDialog.show();
    }

    @Override
    protected void onPostExecute(Result result) {
        dismissDialog();
        super.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        dismissDialog();
        super.onCancelled();
    }

    private void dismissDialog() {
        try {
            // dismiss can throw once the activity's window is gone, e.g. after a rotation. That
            // failure is only logged.
            if (pDialog != null && pDialog.isShowing()) pDialog.dismiss();
        } catch (Exception e) {
            Log.wtf(TAG, e.toString() + " -- ");
        }
        // Cleared so that a second call does nothing.
        pDialog = null;
    }
}
