/*
 * Lays out every screen as a shared header above a container that receives the subclass's layout.
 * onCreate inflates the frame, finds the header views and creates a SealAction for this screen.
 * Subclasses must therefore call super.onCreate before setContentView, setTitle or any use of
 * action. The left header button goes through onHeadLeftButtonClick, which finishes the screen
 * unless a subclass overrides it.
 */
package com.brivatec.zsdada.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brivatec.zsdada.R;
import com.brivatec.zsdada.server.SealAction;

/**
 * A screen with the app's header: back button, title and a right button (mBtnRight). The
 * subclass's layout is put below the header.
 */
public class BaseActivity extends FragmentActivity {

    protected Context mContext;
    protected SealAction action;
    protected Button mBtnRight;
    private View mHeadLayout;
    private TextView mHeadTitle;
    private ViewGroup mContentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super is called here because this class overrides setContentView to fill the container.
        // Calling the override at this point would hit a null mContentLayout.
        super.setContentView(R.layout.layout_base);
        mContext = this;
        action = new SealAction(this);
        mHeadLayout = findViewById(R.id.layout_head);
        mHeadTitle = (TextView) findViewById(R.id.text_title);
        mBtnRight = (Button) findViewById(R.id.btn_right);
        mContentLayout = (ViewGroup) findViewById(R.id.layout_container);
        findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeadLeftButtonClick(v);
            }
        });
    }

    @Override
    public void setContentView(int layoutResID) {
        // Clears the container first, so a second call replaces the layout rather than stacking a
        // new one under the first.
        mContentLayout.removeAllViews();
        getLayoutInflater().inflate(layoutResID, mContentLayout);
    }

    public void setTitle(String title) {
        mHeadTitle.setText(title);
    }

    public void setHeadVisibility(int visibility) {
        mHeadLayout.setVisibility(visibility);
    }

    public void onHeadLeftButtonClick(View v) {
        finish();
    }
}
