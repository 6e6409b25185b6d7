package com.dratemex.doctor.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dratemex.doctor.BackendTest;
import com.dratemex.doctor.R;

/**
 * A test that drives one open form: reads and types into its views and clicks them.
 */
abstract class FormTest extends BackendTest {
    protected Activity form;

    protected String text(int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    protected void type(int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    protected void click(int id) {
        form.findViewById(id).performClick();
    }

    protected boolean shown(int id) {
        return form.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Fills all four rows of advised drugs (the same views in both follow-up forms). */
    protected void adviseFourDrugs() {
        int[][] rows = { { R.id.ed_yaowu_1, R.id.ed_meiri_1, R.id.ed_meici_1 }, { R.id.ed_yaowu_2, R.id.ed_meiri_2, R.id.ed_meici_2 },
                { R.id.ed_yaowu_3, R.id.ed_meiri_3, R.id.ed_meici_3 }, { R.id.ed_yaowu_4, R.id.ed_meiri_4, R.id.ed_meici_4 } };
        for (int i = 0; i < rows.length; i++) {
            type(rows[i][0], "建议药" + i);
            type(rows[i][1], "1");
            type(rows[i][2], "5");
        }
    }
}
