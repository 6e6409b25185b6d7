/*
 * Loads today's exercise records into a ranking list and adds pull-to-refresh to it. getStep sends
 * a GET request. On success the JSON array is parsed into RunStepList and message 0 is posted to
 * the handler. The handler then runs setRunStep to build a new StepAdapter, and message 1 installs
 * the refresh listener through refrsh. A pull sets the refreshing flag and calls getStep again
 * from a background task. finishRefresh clears the flag, ends the pull state and, when data
 * arrived, posts message 2 to show a toast.
 */
package com.dratemex.doctor.activity;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.quamevia.doctor.preferences.ExerciseTest;
import com.quamevia.doctor.preferences.MyListView;
import com.quamevia.doctor.preferences.Step;
import com.quamevia.doctor.preferences.StepAdapter;
import com.quamevia.doctor.preferences.StepList;
import com.dratemex.doctor.R;
import com.dratemex.doctor.interfaces.AsyncTaskInterface;
import com.dratemex.doctor.util.GlobalVar;
import com.dratemex.doctor.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class RankingActivity extends Activity {

    ImageView im_back;
    StepAdapter stepAdapter;
    MyListView listView;
    Context context;
    ArrayList<Step> arrayList = StepList.run();

    private ArrayList<ExerciseTest> RunStepList;
    /**
     * True only between a pull-to-refresh gesture and the next finishRefresh call. While it is
     * false, finishRefresh returns at once, so the first load from onCreate neither ends a refresh
     * nor shows the latest-ranking toast.
     */
    private boolean refreshing;
    /**
     * 处理Handler 发过来的消息，并进行页面处理
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes: 0 builds the list from RunStepList, 1 registers the pull-to-refresh
            // listener again, and 2 shows the refreshed toast. The no-argument Handler binds to
            // the thread that builds the activity's fields, so these view updates run on the main
            // thread.
            switch (msg.what) {
                case 0:
                    setRunStep();
                    break;
                case 1:
                    refrsh();
                    break;
                case 2:
                    Toast.makeText(context, "已获取最新排名", Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking);
        context = RankingActivity.this;
        listView = (MyListView) findViewById(R.id.list_step);
        // context and listView must already be set here, because the request callbacks and
        // setRunStep use both.
        getStep();
        im_back = (ImageView) findViewById(R.id.im_back);
        im_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 获取今日的运动记录
     * 结果交给Handler设置列表
     */
    public void getStep() {
        String url = GlobalVar.httpUrl + "exerciseTestController/getExerciseTestOnToday.html";
        Utils.get(context, url, new AsyncTaskInterface.OnHttpCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(String result, Boolean isSuccess, String msg) {
                if (isSuccess) {
                    // Gson fills RunStepList from a JSON array. Each successful load replaces the
                    // whole list rather than merging into it.
                    RunStepList = (ArrayList<ExerciseTest>) new Gson().fromJson(result, new TypeToken<List<ExerciseTest>>() {
                    }.getType());
                    Message msg1 = new Message();
                    msg1.what = 0;
                    handler.sendMessage(msg1);
                } else {
                    Toast.makeText(context, "获取数据失败", Toast.LENGTH_LONG).show();
                    finishRefresh(false);
                }
            }

            @Override
            public void onCancelled() {
                finishRefresh(false);
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                Toast.makeText(context, "获取数据失败", Toast.LENGTH_LONG).show();
                finishRefresh(false);
            }
        });
    }

    /**
     * 设置Adapter 并通知Handler 进行页面渲染（刷新）
     */
    public void setRunStep() {
        // Each load creates a fresh adapter instead of updating the old one. The message 1 sent
        // below then registers the refresh listener again after every load.
        stepAdapter = new StepAdapter(context, RunStepList);
        listView.setAdapter(stepAdapter);
        Message msg = new Message();
        msg.what = 1;
        handler.sendMessage(msg);
        // Passing true lets finishRefresh post message 2, but only if this load was started by a
        // pull.
        finishRefresh(true);
    }

    private void finishRefresh(boolean gotData) {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        // 结束下拉刷新状态
        listView.onRefreshComplete();
        if (gotData) {
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);
        }
    }

    /**
     * 为列表MyListView设置下拉刷新
     */
    public void refrsh() {
        listView.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Set before the request starts, so the first of getStep's success, failure or
                // cancel callbacks to run ends the pull state, and later calls return early.
                refreshing = true;
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {
                        try {
                            // Waits one second on the background thread before requesting again.
                            // An interruption is only printed, and the request still goes out.
                            Thread.sleep(1000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        getStep();
                        return null;
                    }
                    @Override
                    protected void onPostExecute(Void result) {
                        stepAdapter.notifyDataSetChanged();
                    }
                }.execute();   // 执行
            }
        });
    }

}
