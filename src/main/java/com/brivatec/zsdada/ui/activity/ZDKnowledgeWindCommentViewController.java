/*
 * Shows the comments for one topic, whose tid arrives as a string extra, and lets the user add
 * comments. getcommentdata fills the list from the server when the screen opens. The send button
 * posts a comment and, on success, puts it at the top of the list and updates the header count. On
 * leaving, result code 1 with the comment count is returned only if a comment was added in this
 * visit. Touches outside the focused input box hide the soft keyboard.
 */
package com.brivatec.zsdada.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.SealUserInfoManager;
import com.brivatec.zsdada.server.response.TopicCommentResponse;
import com.brivatec.zsdada.server.response.WindCommentAddResponse;
import com.brivatec.zsdada.ui.adapter.KnowledgWindCommentViewListAdapter;

import java.util.ArrayList;

public class ZDKnowledgeWindCommentViewController extends BaseActivity {
    private View header;
    private ListView listView;
    private KnowledgWindCommentViewListAdapter knowledgWindCommentViewListAdapter;
    private ArrayList<TopicCommentResponse.ResultEntity> modelList;
    private TextView headertext;
    private EditText editText;
    private Button sendbutton;
    private String tid;
    /**
     * True once a comment has been added; it decides whether leaving returns a result.
     */
    private boolean haschangedcomment =false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zdknowledge_wind_comment);
        setTitle("评论");
        listView =findViewById(R.id.order_sure_list_view);
        header = View.inflate(this,R.layout.zdknowledge_wind_comment_header,null);
        headertext = header.findViewById(R.id.comment_num);
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(header);
        editText =findViewById(R.id.inputtext);
        sendbutton=findViewById(R.id.sendcomment);
        sendbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input sends nothing.
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    SealUserInfoManager.getInstance().addwindcomment(tid, App.getZDuserinfo().getUserid() + "", editText.getText().toString(), new SealUserInfoManager.ResultCallback<WindCommentAddResponse>() {
                        @Override
                        public void onSuccess(WindCommentAddResponse response) {
                            // Only status 1 adds the comment locally. Any other status, and
                            // onError, leave the list and input unchanged.
                            if (response.getStatus()==1){
                                TopicCommentResponse.ResultEntity model =new TopicCommentResponse.ResultEntity();
                                // The new id arrives as a string and must parse as an int.
                                model.setId(Integer.parseInt(response.getResult().getId()));
                                model.setUserid(App.getZDuserinfo().getUserid());
                                // The text is read again from the box, which is cleared only after
                                // the list is updated.
                                model.setContent(editText.getText().toString());
                                model.setAvatar(App.getZDuserinfo().getAvatar());
                                model.setCtime(0L);
                                model.setNickname(App.getZDuserinfo().getNickname());
                                // Inserted at position 0 so the newest comment shows first. The
                                // header count is the list size.
                                modelList.add(0,model);
                                knowledgWindCommentViewListAdapter.updateListView(modelList);
                                headertext.setText("评论（" + modelList.size() + "）");
                                editText.setText("");
                                haschangedcomment =true;
                            }
                        }

                        @Override
                        public void onError(String errString) {

                        }
                    });

                }
            }
        });
        // tid is read before getcommentdata runs and before any send can use it.
        tid = getIntent().getStringExtra("tid");
        modelList = new ArrayList<TopicCommentResponse.ResultEntity>();
        knowledgWindCommentViewListAdapter = new KnowledgWindCommentViewListAdapter(modelList,getApplicationContext());
        listView.setAdapter(knowledgWindCommentViewListAdapter);
        getcommentdata();
    }
    private void getcommentdata() {
        SealUserInfoManager.getInstance().GetCommentData(tid, new SealUserInfoManager.ResultCallback<TopicCommentResponse>() {
            @Override
            public void onSuccess(TopicCommentResponse response) {
                if (response.getStatus() == 1) {
                    // The server list replaces modelList. A null list (no comments yet) becomes an
                    // empty one, so a comment added next has a list to go into.
                    modelList = response.getResult() == null ? new ArrayList<TopicCommentResponse.ResultEntity>() : response.getResult();
                    knowledgWindCommentViewListAdapter.updateListView(modelList);
                    // The header shows 0 both for a null list and for an empty one.
                    if (modelList == null || modelList.size() == 0) {
                        headertext.setText("评论（0）");
                    } else {
                        headertext.setText("评论（" + modelList.size() + "）");
                    }
                }
            }

            @Override
            public void onError(String errString) {
                Toast.makeText(ZDKnowledgeWindCommentViewController.this, "请求失败,请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    public void onHeadLeftButtonClick(View v) {
        // The returned count is the whole list size: for example, 3 loaded comments plus 1 added
        // gives commentnum 4. Without a change no result is set, so the caller gets null data and
        // skips its update.
        if (modelList !=null&&haschangedcomment) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("commentnum", modelList.size());
            setResult(1, resultIntent);
        }
        haschangedcomment =false;
        finish();
    }

    @Override
    public void onBackPressed() {
        if (modelList != null&&haschangedcomment) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("commentnum", modelList.size());
            setResult(1, resultIntent);
        }
        haschangedcomment =false;
        finish();
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            // Example: a box at left 0, top 1800, size 1080 by 120 is hit when x is in (0, 1080)
            // and y is in (1800, 1920). Points on its edges count as outside.
            int[] leftTop = { 0, 0 };
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        // No focus, or focus on a view that is not an EditText, never hides the keyboard.
        return false;
    }
    private void hideKeyboard(IBinder token) {
        // Without a window token there is nothing to hide from.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
