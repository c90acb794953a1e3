/*
 * Drop-down popup menu anchored under a view, whose entries depend on currentitem. A nonzero value
 * shows only the message entry. Zero shows three entries: opening the profession selector for a
 * result, reporting "all professions" back through DataBackListener, and the message entry. The
 * message entry logs an analytics event and then checks the stored rctoken. With a token, it
 * fetches the user's friends and opens the friend picker in discussion-creation mode; without one,
 * it opens the login screen. Every entry dismisses the popup after acting.
 */
package com.brivatec.zsdada.ui.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.SealUserInfoManager;
import com.brivatec.zsdada.server.response.KnowledgeUserFriendsResponse;
import com.brivatec.zsdada.server.response.ZDUMAnalysizeConfig;
import com.brivatec.zsdada.ui.activity.LoginActivity;
import com.brivatec.zsdada.ui.activity.MainActivity;
import com.brivatec.zsdada.ui.activity.ZDKnowledgeProfissionSelectActivity;
import com.brivatec.zsdada.ui.activity.ZDSelectFriendsActivity;

public class MorePopWindow extends PopupWindow{
	@SuppressLint("InflateParams")
	public MorePopWindow(final Activity context,final int currentitem,final DataBackListener listener) {
		super();
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view;
		// The nonzero layout contains only re_scanner, so re_addfriends and re_chatroom are looked
		// up only after the full layout is inflated.
		if (currentitem!=0) {
			view = inflater.inflate(R.layout.popupwindow_add_onlymessage, null);
		}else {
			view = inflater.inflate(R.layout.popupwindow_add, null);
		}
		setContentView(view);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable plus outside-touchable lets a touch outside the popup or the back key close
		// it.
		setFocusable(true);
		setOutsideTouchable(true);
		update();

		// A non-null background is set because PopupWindow dismisses on outside touches only when
		// it has a background.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setAnimationStyle(R.style.AnimationPreview);
		if (currentitem!=0) {
			RelativeLayout re_scanner = view
					.findViewById(R.id.re_scanner);

			re_scanner.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity.zdAnalysizeOnEvent(context,ZDUMAnalysizeConfig.UM_SEND_MESSAGE, null);
					String rctoken= App.getZDuserinfo().getRctoken();
					// A null or empty token sends the user to login; in both branches the popup is
					// dismissed at once, before any network reply.
					if (rctoken!=null&&!TextUtils.isEmpty(rctoken)) {
						loadData(context);
						dismiss();
					}else {
						context.startActivity(new Intent(context,LoginActivity.class));
						dismiss();
					}
				}
			});
		}else {
			RelativeLayout re_addfriends = view
					.findViewById(R.id.re_addfriends);
			RelativeLayout re_chatroom = view
					.findViewById(R.id.re_chatroom);
			RelativeLayout re_scanner = view
					.findViewById(R.id.re_scanner);

			re_addfriends.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity.zdAnalysizeOnEvent(context,ZDUMAnalysizeConfig.UM_SELECT_PROFESSION_HOMEPAGE, null);
					Intent intent=new Intent(context,ZDKnowledgeProfissionSelectActivity.class);
					// Request code 100 is delivered to the hosting activity's onActivityResult,
					// not to this popup.
					context.startActivityForResult(intent, 100);
					dismiss();
				}
			});
			re_chatroom.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity.zdAnalysizeOnEvent(context,ZDUMAnalysizeConfig.UM_SELECT_ALL_PROFESSION, null);
					// An empty type together with the display name meaning "all industries" tells
					// the listener to clear the profession filter.
					listener.getData("", "所有行业");
					dismiss();
				}
			});
			re_scanner.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity.zdAnalysizeOnEvent(context,ZDUMAnalysizeConfig.UM_SEND_MESSAGE, null);
					String rctoken= App.getZDuserinfo().getRctoken();
					if (rctoken!=null&&!TextUtils.isEmpty(rctoken)) {
						loadData(context);
        				dismiss();
					}else {
						context.startActivity(new Intent(context,LoginActivity.class));
        				dismiss();
					}
				}
			});
			
		}
	}



	/**
	 * Toggles visibility: a second call while the popup is showing closes it.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			showAsDropDown(parent,0,0);
		} else {
			dismiss();
		}
	}
	/**
	 * The user id is turned into a string by concatenation. The callbacks use only the captured
	 * context because the popup is already dismissed when they run. Success passes the whole
	 * response to ZDSelectFriendsActivity as a Serializable extra; an error shows a network toast.
	 */
	private void loadData(final Context context) {
		SealUserInfoManager.getInstance()
                .getUserFriendsData(App.getZDuserinfo().getUserid()+"",new SealUserInfoManager.ResultCallback<KnowledgeUserFriendsResponse>() {

					@Override
					public void onSuccess(KnowledgeUserFriendsResponse Friends) {
						Intent intent = new Intent(context, ZDSelectFriendsActivity.class);
						intent.putExtra("createDiscussion", true);
						Bundle bundle = new Bundle();
						bundle.putSerializable("friends", Friends);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}

					@Override
					public void onError(String errString) {
						Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
					}
				});
	}
	/**
	 * Receives a type and a display name when a choice is made in the popup.
	 */
	public interface DataBackListener{
		void getData(String type,String name);
	}
}
