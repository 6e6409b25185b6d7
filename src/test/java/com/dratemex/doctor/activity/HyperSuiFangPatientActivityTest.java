/*
 * Tests the doctor's hypertension task list, which loads ten rows per page through its footer and
 * can be filtered by name through a search dialog. A tapped task starts face recognition with the
 * patient's picture, or the photo check with isjumpToSuifang set. A patient marked as having no
 * head picture is asked for one first. The list has a header view, so row() and tap() add one to
 * each position, and the footer is the adapter's last item.
 */
package com.dratemex.doctor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dratemex.doctor.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class HyperSuiFangPatientActivityTest extends CheckTest {
    private HyperSuiFangPatientActivity screen;
    private ListView list;

    /** Opens the task list as the follow-up type screen does, once it has loaded. */
    private void open() {
        // The title extra "22" is what gives the hypertension task title asserted below.
        screen = Robolectric.buildActivity(HyperSuiFangPatientActivity.class,
                new Intent(context, HyperSuiFangPatientActivity.class).putExtra("title", "22")).setup().get();
        list = screen.findViewById(R.id.pf_flutPatientListView);
        waitUntil(() -> rows(list) > 0);
    }

    private String row(int position) {
        // Position + 1 skips the header view.
        View row = list.getAdapter().getView(position + 1, null, list);
        return ((TextView) row.findViewById(R.id.sf_paitentName)).getText() + " " + ((TextView) row.findViewById(R.id.sf_thisplan)).getText();
    }

    private TextView footer() {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // The last adapter item is the footer, and clicking its hint text loads the next page.
        return adapter.getView(adapter.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_hint_textview);
    }

    private void tap(int position) {
        // Both position and id are shifted past the header.
        list.performItemClick(list, position + 1, position + 1);
    }

    @Test
    public void theDoctorsTasksComeAPageAtATimeAndASearchFindsThemByName() {
        // Adds ten tasks for c2002, dated 2027-01-10 to 2027-01-19. With the two seeded tasks this
        // makes twelve: a first page of ten and a second page of two.
        for (int i = 10; i < 20; i++) {
            JsonObject task = new JsonObject();
            task.addProperty("type", "2");
            task.addProperty("customer_main_id", "c2002");
            task.addProperty("doctorId", "d1001");
            task.addProperty("start_time", "2027-01-" + i);
            backend().insert("hbpTasks", "id", task);
        }
        open();
        assertEquals("高血压随访任务", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(10, rows(list));
        assertEquals("张伟 2026-12-15", row(0));
        footer().performClick();
        waitUntil(() -> rows(list) == 12);
        // Row 11 is the last-added task, dated 2027-01-19, while row 0 is the seeded 2026-12-15
        // one.
        assertEquals("刘芳 2027-01-19", row(11));
        footer().performClick();
        // A third load finds nothing more, and the footer hint changes to say so.
        assertEquals("没有更多了", footer().getText().toString());

        screen.findViewById(R.id.im_search).performClick();
        AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(search).getView()).setText("张");
        search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The name search leaves one task.
        waitUntil(() -> rows(list) == 1);
        tap(0);
        assertEquals(FaceRecognitionActivity.class.getName(), started(screen).getComponent().getClassName());
    }

    @Test
    public void aTaskOpensTheCheckItAsksFor() {
        open();
        tap(0);
        Intent face = started(screen);
        assertEquals(FaceRecognitionActivity.class.getName(), face.getComponent().getClassName());
        assertEquals("t3001", face.getStringExtra("task_id"));
        assertEquals("张伟", face.getStringExtra("patientName"));
        assertEquals("2026-12-15", face.getStringExtra("startTime"));
        // The base64 passed on is the data of picture pic2001 as stored by the backend.
        assertEquals(backend().find("pictures", "id", "pic2001").get("data").getAsString(), face.getStringExtra("picBase64"));

        tap(1);
        Intent photos = started(screen);
        assertEquals(PhotoauthenticationActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals("t3002", photos.getStringExtra("task_id"));
        assertEquals("1", photos.getStringExtra("isjumpToSuifang"));
    }

    @Test
    public void aPatientWithoutAHeadPictureIsPhotographedFirst() {
        // haveTakePic set to "2" turns this task's tap into the no-head-picture prompt.
        backend().find("hbpTasks", "id", "t3002").addProperty("haveTakePic", "2");
        open();
        tap(1);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("此患者尚未拥有档案照，是否进行拍摄？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        takePicture(screen, picture("pic3002"));

        Intent face = started(screen);
        assertEquals(FaceRecognitionActivity.class.getName(), face.getComponent().getClassName());
        assertEquals("t3002", face.getStringExtra("task_id"));
        String headPic = backend().find("hbpCustomers", "customer_main_id", "c2002").get("headPic").getAsString();
        // The URL is built from the backend address and the headPic id saved after the upload.
        assertEquals(face.getStringExtra("picFullUrl"), "http://" + backend().address() + "/imessage/pictures/show.action?id=" + headPic);
    }
}
