package com.dratemex.doctor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratemex.doctor.BackendTest;
import com.dratemex.doctor.R;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the prescription screens as the doctor does: each screen a screen starts for a result is
 * opened with the intent it was started with, and its result is handed back when it closes.
 */
public abstract class PrescriptionTest extends BackendTest {
    private record Start(Activity by, int requestCode) {
    }

    private final Map<Activity, Start> starts = new HashMap<>();

    @Before
    public void logInTheDoctor() {
        logIn("13800000001", "123456");
    }

    /** Opens the screen that `from` started last for a result, which must be a `type`. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, started.intent).setup().get();
        starts.put(screen, new Start(from, started.requestCode));
        return screen;
    }

    /** Hands the result of a screen that has closed to the screen that started it. */
    protected void back(Activity screen) {
        assertTrue(screen.isFinishing());
        Start start = starts.get(screen);
        shadowOf(start.by()).callOnActivityResult(start.requestCode(), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
    }

    protected static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Taps the text on the list once the list shows it: the view that takes the tap, or its row. */
    protected static void tap(AdapterView<?> list, String text) {
        waitUntil(() -> find(list, text) != null);
        View view = find(list, text);
        while (view.getParent() != list && !view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        if (view.hasOnClickListeners()) {
            view.performClick();
            return;
        }
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
    }

    /** The text view under the view that shows exactly the text, or null. */
    protected static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Adds a group of one drug to a prescription screen: the drug found by the query, its dose,
     * the usage "po" (when a usage screen is given) and the rate; the quantity is typed when
     * given, else left as the screen works it out.
     */
    protected void addGroup(Activity advice, Class<? extends Activity> searchType, Class<? extends Activity> addType,
            Class<? extends Activity> usageType, Class<? extends Activity> rateType, String query, String drug,
            String dose, String quantity, String rate) {
        advice.findViewById(R.id.addMedicine).performClick();
        Activity search = next(advice, searchType);
        ListView drugs = search.findViewById(R.id.lv_medicineSearch);
        waitUntil(() -> drugs.getAdapter() != null);
        type(search, R.id.et_jiansuo, query);
        tap(drugs, drug);
        search.findViewById(R.id.bt_medicineSearch_ok).performClick();
        Activity add = next(search, addType);
        waitUntil(() -> "1".equals(text(add, R.id.et_usageDay)));
        View row = ((ListView) add.findViewById(R.id.lv_addDrug)).getChildAt(0);
        EditText doseField = row.findViewById(R.id.et_medicineDoseNum);
        doseField.requestFocus();
        doseField.setText(dose);
        if (usageType != null) {
            pick(add, R.id.ll_medicineUsage, usageType, "po");
        }
        pick(add, R.id.ll_usageRate, rateType, rate);
        if (quantity != null) {
            ((EditText) row.findViewById(R.id.et_medicineNum)).setText(quantity);
        }
        add.findViewById(R.id.bt_addDrug_ok).performClick();
        back(add);
        back(search);
    }

    /** Picks an item on the picker that the view opens. */
    protected void pick(Activity screen, int view, Class<? extends Activity> pickerType, String item) {
        screen.findViewById(view).performClick();
        Activity picker = next(screen, pickerType);
        tap(picker.findViewById(R.id.lv_simpleListview), item);
        back(picker);
    }

    /** Adds the groups of the doctor's favourite with the name, as the favourites screen opens it. */
    protected void addFavourite(Activity advice, String name) {
        advice.findViewById(R.id.collectMedicines).performClick();
        ActivityCollectMedicines favourites = next(advice, ActivityCollectMedicines.class);
        tap(favourites.findViewById(R.id.CollectMedicinesList), name);
        DoctorDrugItemListActivity groups = next(favourites, DoctorDrugItemListActivity.class);
        ListView list = groups.findViewById(R.id.lv_drugGroup);
        waitUntil(() -> list.getAdapter() != null);
        groups.findViewById(R.id.bt_ok).performClick();
        back(groups);
        back(favourites);
    }

    /** Keeps the groups on a prescription screen as a favourite under the name. */
    protected void keep(Activity advice, String name) {
        advice.findViewById(R.id.collectAndSendMedicines).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "收藏成功！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The last row of a backend table. */
    protected static JsonObject last(String table) {
        List<JsonObject> rows = backend().rows(table);
        return rows.get(rows.size() - 1);
    }
}
