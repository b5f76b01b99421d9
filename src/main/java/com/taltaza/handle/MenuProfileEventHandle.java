/*
 * Handles clicks in a profile popup menu. The edit and settings items each show a short toast and
 * open their screen, and the feedback item only shows a toast.
 */
package com.taltaza.handle;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;
import android.widget.Toast;

import com.taltaza.R;
import com.taltaza.activity.EditProfileActivity;
import com.taltaza.activity.SettingActivity;

public class MenuProfileEventHandle implements PopupMenu.OnMenuItemClickListener {
    /**
     * Used both for the toasts and to start activities; startActivity is called without
     * FLAG_ACTIVITY_NEW_TASK, which Android requires when the context is not an Activity.
     */
    Context context;

    public MenuProfileEventHandle(Context context) {
        this.context =context;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // True marks the click as handled for the three known items; any other item id returns
        // false.
        boolean flag =true;
        if (menuItem.getItemId() == R.id.edit){
            Toast.makeText(context, "Edit Profile", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(context, EditProfileActivity.class);
            context.startActivity(i);
        }else if (menuItem.getItemId() == R.id.settings){
            Toast.makeText(context, "Settings", Toast.LENGTH_SHORT).show();
            Intent i = new Intent(context, SettingActivity.class);
            context.startActivity(i);
        }else if (menuItem.getItemId() == R.id.feedback){
            Toast.makeText(context, "Feedback", Toast.LENGTH_SHORT).show();
        }else {
            flag=false;
        }
        return flag;
    }
}
