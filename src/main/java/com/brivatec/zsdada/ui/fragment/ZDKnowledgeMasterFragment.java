/*
 * Lists the masters of the user's profession, grouped by city in an expandable list where only one
 * city is open at a time. loadMasters fetches the list, regroups it by city and re-expands the
 * open city. Expanding a group collapses the others and feeds that city's masters to the adapter.
 * Tapping a master opens a card dialog with challenge, follow, friend request and like actions, or
 * goes to login when there is no rctoken. The list reloads whenever the fragment is shown again.
 */
package com.brivatec.zsdada.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.SealUserInfoManager;
import com.brivatec.zsdada.server.response.KnowledgeMasterResponse;
import com.brivatec.zsdada.server.response.WindCommentAddResponse;
import com.brivatec.zsdada.server.response.ZDUMAnalysizeConfig;
import com.brivatec.zsdada.server.utils.NToast;
import com.brivatec.zsdada.ui.activity.LoginActivity;
import com.brivatec.zsdada.ui.activity.MainActivity;
import com.brivatec.zsdada.ui.activity.ZDKnowldegeRangeActivity;
import com.brivatec.zsdada.ui.adapter.KnowledgeMasterExpandableListAdapter;

import io.rong.imageloader.core.ImageLoader;
import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ContactNotificationMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 开始互搏: the masters of the user's profession grouped by city (one city open at a time), the
 * master card a tap on one opens, and the opener of 天下榜.
 */
public class ZDKnowledgeMasterFragment extends Fragment {

    /**
     * Group titles for the adapter, rebuilt from cityMasters' keys on each load.
     */
    private final ArrayList<String> cityList = new ArrayList<>();
    /**
     * A LinkedHashMap keeps cities in the order they first appear in the response, so group
     * positions follow the server's order.
     */
    private final Map<String, List<KnowledgeMasterResponse.KnowledgeMasterModel>> cityMasters = new LinkedHashMap<>();
    /**
     * The adapter holds a single child list, which is replaced whenever a group expands.
     */
    private KnowledgeMasterExpandableListAdapter adapter;
    /**
     * Read by the listeners and by loadMasters, so it is set before any of them can run.
     */
    private ExpandableListView listView;
    /** The city whose masters are shown; at first the user's own. */
    private String openCity = App.getZDuserinfo().getCity();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.zdknowledge_master_fragment, container, false);
        ArrayList<List<KnowledgeMasterResponse.KnowledgeMasterModel>> masterList = new ArrayList<>();
        // Starts with one empty child list, so the adapter has something to show before the first
        // load.
        masterList.add(new ArrayList<KnowledgeMasterResponse.KnowledgeMasterModel>());
        adapter = new KnowledgeMasterExpandableListAdapter(cityList, masterList, getActivity());
        listView = (ExpandableListView) view.findViewById(R.id.master_listview);
        listView.setAdapter(adapter);
        listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // every group shows the adapter's one child list: the open city's masters
                MainActivity.zdAnalysizeOnEvent(getActivity(), ZDUMAnalysizeConfig.UM_MASTER_AREA_CHANGE, null);
                // Only one city stays open, because the single child list can show only one city's
                // masters.
                for (int i = 0; i < cityList.size(); i++) {
                    if (i != groupPosition) {
                        listView.collapseGroup(i);
                    }
                }
                openCity = cityList.get(groupPosition);
                // The child list is replaced by the chosen city's masters.
                adapter.updataListView(cityMasters.get(openCity));
            }
        });
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // the open city's header shows 刷新: a tap reads its masters anew
                if (listView.isGroupExpanded(groupPosition)) {
                    loadMasters();
                    return true;
                }
                return false;
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // not signed in (no rctoken): login first, as the other tabs do
                if (TextUtils.isEmpty(App.getZDuserinfo().getRctoken())) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    // The adapter's child is a master model; the cast relies on the adapter's list
                    // holding these models.
                    popMasterDetailView((KnowledgeMasterResponse.KnowledgeMasterModel) adapter.getChild(groupPosition, childPosition));
                }
                // Returning true marks every child tap as handled.
                return true;
            }
        });
        view.findViewById(R.id.master_rank_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.zdAnalysizeOnEvent(getActivity(), ZDUMAnalysizeConfig.UM_GO_RANK_OF_WORLD, null);
                startActivity(new Intent(getActivity(), ZDKnowldegeRangeActivity.class));
            }
        });
        loadMasters();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloads each time the fragment is shown again through a hide/show transaction, not when
        // it is hidden.
        if (!hidden) {
            loadMasters();
        }
    }

    /** Reads the masters anew and opens the open city (or the first). */
    private void loadMasters() {
        // The profession id is sent as a string; the callback may arrive after the fragment has
        // left its activity.
        SealUserInfoManager.getInstance().GetMasterList("" + App.getZDuserinfo().getProfessionid(), new SealUserInfoManager.ResultCallback<KnowledgeMasterResponse>() {
            @Override
            public void onSuccess(KnowledgeMasterResponse response) {
                // A failed status, a null result or a detached fragment leaves the current list
                // untouched.
                if (response.getStatus() != 1 || response.getResult() == null || getActivity() == null) {
                    return;
                }
                cityMasters.clear();
                for (KnowledgeMasterResponse.KnowledgeMasterModel model : response.getResult()) {
                    // Masters with no city are grouped under 其他地区.
                    String city = TextUtils.isEmpty(model.getCity()) ? "其他地区" : model.getCity();
                    if (!cityMasters.containsKey(city)) {
                        cityMasters.put(city, new ArrayList<KnowledgeMasterResponse.KnowledgeMasterModel>());
                    }
                    cityMasters.get(city).add(model);
                }
                cityList.clear();
                cityList.addAll(cityMasters.keySet());
                adapter.notifyDataSetChanged();
                // indexOf gives -1 when the open city is gone, so Math.max falls back to group 0;
                // for openCity "Beijing" and cities [Shanghai, 其他地区], group 0 (Shanghai) opens.
                int open = Math.max(0, cityList.indexOf(openCity));
                if (!cityList.isEmpty()) {
                    // expandGroup on an already open group does not fire the expand listener, so
                    // collapsing first makes it fire and push the fresh masters to the adapter.
                    listView.collapseGroup(open);
                    listView.expandGroup(open);
                }
            }

            @Override
            public void onError(String errString) {
                // Only toasts while attached, since getActivity() would be null.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络连接失败，请检查网络", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** The master card: who the master is, and 切磋, 关注, 加好友, 点赞. */
    private void popMasterDetailView(final KnowledgeMasterResponse.KnowledgeMasterModel model) {
        // The dialog uses the activity as its context; each tap builds a new dialog and a new set
        // of action buttons.
        final Dialog dialog = new Dialog(getActivity(), R.style.NormalDialogStyle);
        View detailView = View.inflate(getActivity(), R.layout.zdknowledge_master_detail_view, null);
        dialog.getWindow().setContentView(detailView);
        detailView.findViewById(R.id.master_detail_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        ImageLoader.getInstance().displayImage(model.getAvatar(), (ImageView) detailView.findViewById(R.id.master_detail_image), App.getZDOptions());
        ((ImageView) detailView.findViewById(R.id.master_detail_sexicon)).setImageResource(model.getSex() != 1 ? R.drawable.icon_nan_nor : R.drawable.icon_nv_nor);
        ((TextView) detailView.findViewById(R.id.master_detail_level)).setText(App.getlevel(model.getLevel()));
        ((TextView) detailView.findViewById(R.id.master_detail_nick)).setText(App.nonullusernickname(model.getUid(), model.getNickname()));
        ((TextView) detailView.findViewById(R.id.master_detail_prefission_name)).setText(model.getProfessionname());
        ((TextView) detailView.findViewById(R.id.master_detail_sign)).setText(TextUtils.isEmpty(model.getSignature()) ? "暂无签名" : model.getSignature());
        ((TextView) detailView.findViewById(R.id.master_detail_fans)).setText("" + model.getFans());
        // Compares the master's uid with the signed-in user's id to detect the user's own card.
        final boolean self = model.getUid() == App.getZDuserinfo().getUserid();
        // Toasts in the network callbacks use the application context, which stays valid after the
        // fragment detaches.
        final Context appContext = getActivity().getApplicationContext();
        Button fightButton = (Button) detailView.findViewById(R.id.master_detail_fightting);
        fightButton.setText("切 磋");
        // Challenge is disabled on the user's own card and when the master's status is "20".
        fightButton.setEnabled(!self && !"20".equals(model.getStatus()));
        fightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.zdAnalysizeOnEvent(getActivity(), ZDUMAnalysizeConfig.UM_MASTER_SEN_FIGHTTING, null);
                ((MainActivity) getActivity()).askforcompetition(model);
                dialog.dismiss();
            }
        });
        LinearLayout actionsLayout = (LinearLayout) detailView.findViewById(R.id.master_detail_actions_layout);
        // INVISIBLE rather than GONE keeps the row's space on the user's own card.
        actionsLayout.setVisibility(self ? View.INVISIBLE : View.VISIBLE);
        final String[] labels = {"关注", "加好友", "点赞"};
        // A label's index is its action: 0 follow, 1 friend request, 2 like.
        for (int i = 0; i < labels.length; i++) {
            // The final copy lets each button's listener keep its own index.
            final int action = i;
            Button button = new Button(getActivity());
            button.setText(labels[i]);
            // Zero width with weight 1 gives the three buttons equal widths.
            actionsLayout.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button is disabled on the first tap and stays disabled for this dialog
                    // whatever the result.
                    view.setEnabled(false);
                    if (action == 0) {
                        MainActivity.zdAnalysizeOnEvent(getActivity(), ZDUMAnalysizeConfig.UM_MASTER_ADD_FOUCS, null);
                        SealUserInfoManager.getInstance().FanUser(App.getZDuserinfo().getUserid(), model.getUid(), new SealUserInfoManager.ResultCallback<WindCommentAddResponse>() {
                            @Override
                            public void onSuccess(WindCommentAddResponse response) {
                                // Status 1 counts as followed; any other status shows the failure
                                // toast.
                                NToast.shortToast(appContext, response.getStatus() == 1 ? "已关注" : "关注失败");
                            }

                            @Override
                            public void onError(String errString) {
                                NToast.shortToast(appContext, "网络连接失败，请检查网络");
                            }
                        });
                    } else if (action == 1) {
                        MainActivity.zdAnalysizeOnEvent(getActivity(), ZDUMAnalysizeConfig.UM_MASTER_ADD_FRIEND, null);
                        // the one asked sees it in 会话 and accepts it there (ZDConversationListActivity)
                        ContactNotificationMessage request = ContactNotificationMessage.obtain("Request", "" + App.getZDuserinfo().getUserid(), "" + model.getUid(), "REQUESTFORFRIEND");
                        // The request goes as a private message to the master, with "添加好友请求" as
                        // both the push content and the push data.
                        RongIM.getInstance().sendMessage(Message.obtain("" + model.getUid(), Conversation.ConversationType.PRIVATE, request), "添加好友请求", "添加好友请求", new IRongCallback.ISendMessageCallback() {
                            @Override
                            public void onAttached(Message message) {
                            }

                            @Override
                            public void onSuccess(Message message) {
                                NToast.shortToast(appContext, "好友请求已发送");
                            }

                            @Override
                            public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                                NToast.shortToast(appContext, "好友请求发送失败");
                            }
                        });
                    } else {
                        // Liking only logs the analytics event and shows a toast; no request is
                        // sent here.
                        MainActivity.zdAnalysizeOnEvent(getActivity(), ZDUMAnalysizeConfig.UM_MASTER_SUPPORT, null);
                        Toast.makeText(getActivity(), "已点赞", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        // The dialog is shown only after all its views and listeners are set up.
        dialog.show();
    }
}
