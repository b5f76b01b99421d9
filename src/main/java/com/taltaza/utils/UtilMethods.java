package com.taltaza.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.taltaza.R;
import com.taltaza.activity.LoginActivity;

/**
 * Small UI helpers shared by the screens.
 */
public class UtilMethods {
    public static String TAG = "UtilMethods".toUpperCase();
    /**
     * Scheme of the links that shareUrlDeeplink appends: DEEPLINK + type + "/" + id.
     */
    public static final String DEEPLINK = "taltaza://";

    /**
     * Shows the message in a Snackbar, green for a success and red otherwise. Does nothing when
     * there is no view to attach it to (getCurrentFocus() may be null).
     */
    public static void showSnackBar(View view, String message, boolean isSuccess) {
        if (view == null) {
            Log.wtf(TAG, "no view for snackbar: " + message);
            return;
        }
        Snackbar snackbar = Snackbar.make(view, message == null ? "" : message, Snackbar.LENGTH_LONG);
        snackbar.getView().setBackgroundColor(ContextCompat.getColor(view.getContext(),
                isSuccess ? R.color.colorPrimary : R.color.snackbar_fail));
        snackbar.show();
    }

    public static void showToast(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) view = activity.getWindow().getDecorView();
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftKeyboard(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (imm != null && view != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The height the view takes at its current width (the screen width before layout), with its
     * present content.
     */
    public static int getHeight(View view) {
        int width = view.getWidth();
        if (width <= 0) width = view.getResources().getDisplayMetrics().widthPixels;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * A dialog with a title, a message and an OK button.
     */
    public static void getInforDialog(Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public static void shareText(Activity activity, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * Shares the text followed by a link to the project ("post") or user ("user") with that id;
     * without a type or id only the text is shared.
     */
    public static void shareUrlDeeplink(Activity activity, String type, String text, String id) {
        String body = text;
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(id)) {
            body = text + "\n" + DEEPLINK + type + "/" + Uri.encode(id);
        }
        shareText(activity, activity.getString(R.string.app_name), body);
    }

    public static void mailTo(Activity activity, String to) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", to, null));
        try {
            activity.startActivity(Intent.createChooser(intent, to));
        } catch (ActivityNotFoundException e) {
            showToast(activity, to);
        }
    }

    /**
     * Clears the session kept in Pref and opens LoginActivity as the only screen.
     */
    public static void logout(Activity activity) {
        Pref pref = new Pref(activity);
        pref.setUSER_ID("null");
        pref.setUSER_NAME_ID("null");
        pref.setUSER_NAME("null");
        pref.setUSER_PASS("");
        pref.setUSER_AVATA("null");
        pref.setUSER_AVATA_TEMP("null");
        pref.setUSER_ROLE(false);
        pref.setFIRST_LOGIN(false);
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
