/*
 * Checks a round trip through NotifiDBHelper on Robolectric's application context: it opens the
 * database, saves two notifications, lists them, looks one up by post id and text, then deletes
 * one and lists again.
 */
package com.taltaza.sqlite;

import com.taltaza.entities.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class NotifiDBHelperTest {

    /**
     * Only the post id, description and time differ between notifications; the index is fixed at 3
     * so the list check can see it come back from storage.
     */
    private static Notification notification(String postid, String description, String time) {
        Notification n = new Notification();
        n.setPostid(postid);
        n.setUser_avatar("avatar.png");
        n.setTitle("title " + postid);
        n.setDescription(description);
        n.setIndex(3);
        n.setTime(time);
        n.setPost_avata("post.png");
        return n;
    }

    @Test
    public void savesListsFindsAndDeletesNotifications() {
        NotifiDBHelper db = new NotifiDBHelper(RuntimeEnvironment.getApplication()).createDatabase().open();
        db.isertSave(notification("7", "Alice liked your activity", "2026-12-01 10:00:00"));
        db.isertSave(notification("9", "Bob commented on the river clean-up", "2026-12-02 11:00:00"));

        ArrayList<Notification> all = db.getListNo();
        assertEquals(2, all.size());
        assertEquals(3, all.get(0).getIndex());

        // Post 9's description holds "river" but post 7's does not, so only the first lookup finds
        // a row.
        Notification found = db.getSearchNo("9", "river");
        assertEquals("title 9", found.getTitle());
        assertNull(db.getSearchNo("7", "river"));

        // The list is expected in saving order, so removing its first entry should leave post 9.
        db.deleteSave(all.get(0));
        ArrayList<Notification> left = db.getListNo();
        assertEquals(1, left.size());
        assertEquals("9", left.get(0).getPostid());
        db.close();
    }
}
