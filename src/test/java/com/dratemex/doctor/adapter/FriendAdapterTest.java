/*
 * Checks the text a friend adapter puts on a child row's sex-and-age line. sexAndAge builds a
 * single group holding one friend parsed from JSON, asks the adapter for that child's row and
 * reads the line, so the test can compare a friend that has a sex name with one that has none.
 */
package com.dratemex.doctor.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.dratemex.doctor.model.FriendRelation;
import com.dratemex.doctor.view.IphoneTreeView;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FriendAdapterTest {

    /** The sex and age line of a friend's row, as ContactFragment's tree shows it. */
    private static String sexAndAge(String friendJson) {
        // A set-up Activity gives both the tree view and the adapter a real context; the tree is
        // built without attributes.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IphoneTreeView tree = new IphoneTreeView(activity, null);
        FriendRelation friend = new Gson().fromJson(friendJson, FriendRelation.class);
        List<List<FriendRelation>> friends = Collections.singletonList(Collections.singletonList(friend));
        // Each per-group list passed here holds exactly one entry, matching the single group of
        // friends, so child (0, 0) below is the parsed friend.
        FriendAdapter adapter = new FriendAdapter(activity, new HashMap<>(), tree, null, Arrays.asList("同事"),
                Collections.singletonList(Arrays.asList("李华")), Collections.singletonList(Arrays.asList((String) null)),
                friends);
        TextView line = adapter.getChildView(0, 0, true, null, tree).findViewById(R.id.cpntact_list_item_state);
        return line.getText().toString();
    }

    @Test
    public void aFriendWithoutSexNameShowsNoNullText() {
        assertEquals("女 35岁", sexAndAge("{\"sexName\":\"女\",\"sex\":\"2\",\"age\":\"35\"}"));
        // Without sexName the line is empty even though sex and age are present, rather than
        // showing the text null.
        assertEquals("", sexAndAge("{\"sex\":\"2\",\"age\":\"35\"}"));
    }
}
