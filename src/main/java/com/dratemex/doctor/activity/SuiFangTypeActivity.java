/*
 * Offers the follow-up categories: hypertension, diabetes, postpartum, newborn, and one entry that
 * opens FaceActivity. The caller's suifang_tag sets how the first two behave: "1" opens an
 * existing patient's note list using extras read once in inti, while "2" starts a new follow-up
 * directly. Postpartum and newborn open a web page in ChanFuOrXinShengErActivity built from
 * GlobalVar.zZ and the signed-in doctor's id. One onClick serves all six views, told apart by id.
 */
package com.dratemex.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dratemex.doctor.R;
import com.dratemex.doctor.util.GlobalVar;

/**
 * 描述：类型分类的activity
 */
public class SuiFangTypeActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_hbp;
    private RelativeLayout rl_gly;
    private RelativeLayout rl_chanfu;
    private ImageButton typ_back;

    private RelativeLayout rl_xinshenger;

    private RelativeLayout rl_gongweisf;

    /**
     * Set in inti; mark, type, userPatientId and customer_main_id hold values only when
     * suifang_tag is "1".
     */
    private String suifang_tag, mark, type, userPatientId, customer_main_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sui_fang_type);
        inti();

    }

    private void inti() {
        rl_hbp = (RelativeLayout) findViewById(R.id.rl_hbp);
        rl_gly = (RelativeLayout) findViewById(R.id.rl_gly);
        typ_back = (ImageButton) findViewById(R.id.typ_back);
        rl_chanfu = (RelativeLayout) findViewById(R.id.rl_chanfu);
        rl_xinshenger = (RelativeLayout) findViewById(R.id.rl_xinshenger);
        rl_gongweisf = (RelativeLayout) findViewById(R.id.rl_gongweisf);
        rl_xinshenger.setOnClickListener(this);
        rl_chanfu.setOnClickListener(this);
        typ_back.setOnClickListener(this);
        rl_hbp.setOnClickListener(this);
        rl_gly.setOnClickListener(this);
        rl_gongweisf.setOnClickListener(this);

        // The suifang_tag extra is required, since equals is called on it here and in onClick;
        // under any tag other than "1" the other four extras are not read.
        suifang_tag = getIntent().getStringExtra("suifang_tag");
        if (suifang_tag.equals("1")) {
            mark = getIntent().getStringExtra("mark");
            type = getIntent().getStringExtra("type");
            userPatientId = getIntent().getStringExtra("userPatientId");
            customer_main_id = getIntent().getStringExtra("customer_main_id");
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent_chanfu, intent_xinshenger;
        switch (v.getId()) {
            case R.id.typ_back: // 后退
                finish();
                break;
            case R.id.rl_hbp: // 高血压的点击、、、
                // With tag "1" the note list opens only for type "2", with mark forwarded only
                // when it is "0" (not yet filed); other types get a "cannot follow up" toast. A
                // tag other than "1" or "2" makes this click do nothing.
                if (suifang_tag.equals("1")) {
                    if (type.equals("2")) {
                        Intent intent = new Intent();
                        intent.setClass(this, HyperFlupNoteListActivity.class);
                        intent.putExtra("userPatientId", userPatientId);
                        intent.putExtra("customer_main_id", customer_main_id);
                        if ("0".equals(mark)) {// 标示符 0 表示没有建档，不能进行随访了
                            intent.putExtra("mark", "0");
                        }
                        startActivity(intent);
                    } else {
                        Toast.makeText(this, "暂时不能随访", Toast.LENGTH_SHORT).show();
                    }

                } else if (suifang_tag.equals("2")) {// 直接进行随访
                    Intent intent = new Intent(this, HyperSuiFangPatientActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_gly: // 糖尿病的点击、、、
                // With tag "1" diabetes forwards only customer_main_id and has no type check; tag
                // "2" opens the new follow-up screen with no extras.
                if (suifang_tag.equals("1")) {
                    Intent intent = new Intent();
                    intent.setClass(this, GlyFlupNoteListActivity.class);
                    intent.putExtra("customer_main_id", customer_main_id);
                    startActivity(intent);
                } else if (suifang_tag.equals("2")) {// 直接进行随访
                    Intent intent = new Intent(this, GlySuiFangPatientActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.rl_chanfu:// 产后
                intent_chanfu = new Intent(this, ChanFuOrXinShengErActivity.class);
                // GlobalVar.doctor must be set; for example a doctor id of 7 gives zZ +
                // "lifecycle-web/.../loadMcWomanPostPartum.action?userId=7".
                String url_chanfu = GlobalVar.zZ + "lifecycle-web/http/config/appmcwomannewborn/loadMcWomanPostPartum.action?userId=" + GlobalVar.doctor.getDoctorId();
                intent_chanfu.putExtra("URL", url_chanfu);
                intent_chanfu.putExtra("title", "产后随访");
                startActivity(intent_chanfu);
                break;
            case R.id.rl_xinshenger:// 新生儿
                intent_xinshenger = new Intent(this, ChanFuOrXinShengErActivity.class);
                // Same page host and parameter as the postpartum case, with the loadMcNewBorn
                // action instead.
                String url_xinshenger = GlobalVar.zZ + "lifecycle-web/http/config/appmcwomannewborn/loadMcNewBorn.action?userId=" + GlobalVar.doctor.getDoctorId();
                intent_xinshenger.putExtra("URL", url_xinshenger);
                intent_xinshenger.putExtra("title", "新生儿随访");
                startActivity(intent_xinshenger);
                break;
            case R.id.rl_gongweisf:
                Intent intent = new Intent(this, FaceActivity.class);
                // FaceActivity gets only the signed-in doctor's id, whatever the suifang_tag.
                intent.putExtra("doctorId", GlobalVar.doctor.getDoctorId());
                startActivity(intent);
                break;
        }

    }
}
