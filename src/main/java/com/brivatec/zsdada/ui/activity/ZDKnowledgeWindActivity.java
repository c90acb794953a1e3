/*
 * Lists question-and-answer bouts for the user's profession and lets each row be shared to WeChat
 * or opened for comments. onCreate registers the WeChat API, stores a MyHandler in App, starts
 * WindListTask and routes row button taps through the adapter's listener. A share tap opens a
 * popup that picks the chat or timeline scene, and sendtoWX then builds and sends a webpage
 * message. The WeChat result arrives in MyHandler as message 3, and on success it records a
 * support for the row saved in currentshareindex. A comment tap opens
 * ZDKnowledgeWindCommentViewController for a result, and onActivityResult writes the returned
 * comment count into the row saved in currentselectcommentindex.
 */
package com.brivatec.zsdada.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.SealUserInfoManager;
import com.brivatec.zsdada.ZDUseCommon;
import com.brivatec.zsdada.model.ZDFightQuestionBodyModel;
import com.brivatec.zsdada.server.network.http.HttpException;
import com.brivatec.zsdada.server.response.EditTopicResponse;
import com.brivatec.zsdada.server.response.KnowledgeWindResponse;
import com.brivatec.zsdada.server.response.ZDUMAnalysizeConfig;
import com.brivatec.zsdada.ui.adapter.KnowledgeWindListAdapter;
import com.brivatec.zsdada.ui.widget.RewritePopwindow;
import com.brivatec.zsdada.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class ZDKnowledgeWindActivity extends BaseActivity {
    private ArrayList<ZDFightQuestionBodyModel> modelList;
    private ListView listView;
    private KnowledgeWindListAdapter listAdapter;
    private IWXAPI api;
    /**
     * Scene set by the popup just before sendtoWX reads it; it starts as the chat session.
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneSession;
    private RewritePopwindow mPopwindow;
    private View.OnClickListener itemsOnClick;
    /**
     * Row that was last shared. The WeChat result comes back later through MyHandler, so the row
     * must be kept here rather than passed along.
     */
    private int currentshareindex = 0;
    private MyHandler handler = null;
    private TextView nodataView;
    /**
     * Row whose comments were opened, read back in onActivityResult.
     */
    private int currentselectcommentindex = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zdknowledge_wind);
        MainActivity.zdAnalysizeOnEvent(getApplicationContext(),ZDUMAnalysizeConfig.UM_WIND_PAGE,null);
        // Set to 3 for as long as this screen is open; both ways of leaving reset it to 0.
        App.getZDuserinfo().setSelfcurrentstatus(3);
        setTitle("知识风");
        api = WXAPIFactory.createWXAPI(this, ZDUseCommon.APP_ID);
        api.registerApp(ZDUseCommon.APP_ID);
        handler = new MyHandler();
        // The handler is published through App so that the WeChat share result can be posted to
        // this screen.
        App.setMhandler_wind(handler);
        modelList = new ArrayList<ZDFightQuestionBodyModel>();
        listView =findViewById(R.id.wind_listview);
        nodataView =findViewById(R.id.wind_nodata_v);
        // The adapter is built on modelList, and later loads clear and refill this same list
        // object rather than replacing it.
        listAdapter = new KnowledgeWindListAdapter(modelList,getApplicationContext());
        listView.setAdapter(listAdapter);
        // The argument is not read: doInBackground takes the profession id from App again.
        new WindListTask().execute(App.getZDuserinfo().getProfessionid()+"");
        listAdapter.setButtonClickListener(new KnowledgeWindListAdapter.OnButtonClickListener() {
            @Override
            public void onButtonClick(int buttonCode,int tid,ImageButton button, final int index) {
                Log.e("TAG","----position-----"+buttonCode+"----tid----"+tid+"---index----"+ index);
                // Final copy so the popup listener built below can capture the tapped row.
                final int indexsend =index;
                // buttonCode says which button in the row was tapped: 0 only logs an event, 1 shares
                // the row, 2 opens its comments.
                if (buttonCode==0){
                    MainActivity.zdAnalysizeOnEvent(getApplicationContext(),ZDUMAnalysizeConfig.UM_WIND_SUPPORT,null);
                }else if(buttonCode ==1){
                    MainActivity.zdAnalysizeOnEvent(getApplicationContext(),ZDUMAnalysizeConfig.UM_WIND_SHARE,null);
                    // The listener is rebuilt on every share tap so it holds this tap's row index.
                    itemsOnClick = new View.OnClickListener() {
                        public void onClick(View v) {
                            mPopwindow.dismiss();
                            // Restores full window opacity after the popup closes.
                            mPopwindow.backgroundAlpha(ZDKnowledgeWindActivity.this,1f);
                            switch (v.getId()) {
                                case R.id.weixinghaoyou:
                                    mTargetScene = SendMessageToWX.Req.WXSceneSession;
                                    sendtoWX( indexsend);

                                    break;
                                case R.id.pengyouquan:
                                    mTargetScene = SendMessageToWX.Req.WXSceneTimeline;
                                    sendtoWX(indexsend);

                                    break;
                                default:
                                    break;
                            }
                        }
                    };
                    mPopwindow = new RewritePopwindow(ZDKnowledgeWindActivity.this, itemsOnClick);
                    mPopwindow.showAtLocation(ZDKnowledgeWindActivity.this.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }else  if(buttonCode ==2){
                    MainActivity.zdAnalysizeOnEvent(getApplicationContext(),ZDUMAnalysizeConfig.UM_WIND_COMMENT,null);
                    Intent intent = new Intent(ZDKnowledgeWindActivity.this,ZDKnowledgeWindCommentViewController.class);
                    intent.putExtra("tid",tid+"");
                    startActivityForResult(intent, 1);
                    // onActivityResult reads this index when the comment screen returns with
                    // request code 1.
                    currentselectcommentindex =index;
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The comment screen sets result code 1 and data only when a comment was added. Otherwise
        // data is null and the row is left alone.
        if (data != null) {
            if (requestCode == 1 && resultCode == 1) {
                // If the extra is missing, the row's current count is used as the default, so the
                // count stays unchanged.
                modelList.get(currentselectcommentindex).setCommentnum(data.getIntExtra("commentnum", modelList.get(currentselectcommentindex).getCommentnum()));
                listAdapter.updateListView(modelList);
                nodataView.setVisibility(View.GONE);
                currentselectcommentindex=0;
            }
        }
    }
    @Override
    public void onHeadLeftButtonClick(View v) {
        App.getZDuserinfo().setSelfcurrentstatus(0);
        finish();
    }

    @Override
    public void onBackPressed() {
        App.getZDuserinfo().setSelfcurrentstatus(0);
        finish();
    }
    class WindListTask extends AsyncTask<String ,String,List<ZDFightQuestionBodyModel>>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Progress updates are used only to show the network error toast from doInBackground.
            Toast.makeText(ZDKnowledgeWindActivity.this, values[0], Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onPostExecute(List<ZDFightQuestionBodyModel> zdFightQuestionBodyModels) {
            super.onPostExecute(zdFightQuestionBodyModels);
            // The cast assumes the list from the response is an ArrayList.
            ArrayList<ZDFightQuestionBodyModel> tempmodelList =( ArrayList<ZDFightQuestionBodyModel>)zdFightQuestionBodyModels;
            // An empty result clears the list and sets the calm empty-state text. A non-empty one
            // fills the list and hides that text view.
            if (tempmodelList.size()==0){
                modelList.clear();
                listAdapter.updateListView(modelList);
                nodataView.setText("当前风平浪静，快去散播知识吧！");
            }else{
                modelList.clear();
                modelList.addAll(tempmodelList);
                listAdapter.updateListView(modelList);
                nodataView.setVisibility(View.GONE);
            }
        }



        @Override
        protected List<ZDFightQuestionBodyModel> doInBackground(String... strings) {
            KnowledgeWindResponse knowledgeWindResponse;
            try {
                knowledgeWindResponse =  action.getWindListResponse(App.getZDuserinfo().getProfessionid()+"");
            } catch (HttpException e) {
                // The empty list shows the calm text; the user is told that the load failed.
                knowledgeWindResponse = new KnowledgeWindResponse();
                // The error toast is posted from the background thread through publishProgress.
                publishProgress("请检查网络");
            }

            return knowledgeWindResponse.getResult();
        }
    }
    /**
     * Does nothing but show a toast when WeChat is not installed. It also records the row so
     * MyHandler can find it once the result arrives.
     */
    private void sendtoWX(int index){
        if( !api.isWXAppInstalled() ) {
            Toast.makeText( this, "尚未安装微信，请先安装后再分享", Toast.LENGTH_SHORT ).show();
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl =  "http://www.share.example/index/share/topic?id=" + modelList.get(index).getTid();
            WXMediaMessage msg = new WXMediaMessage(webpage);
            currentshareindex=index;
            // A topic with no text gets a fixed title that points the reader to the link.
            if (!TextUtils.isEmpty(modelList.get(index).getTopic())) {
                msg.title = modelList.get(index).getTopic();
            } else {
                msg.title = "点击链接，查看问题图片";
            }
            Log.e("test", "test0***********");
            String player1 = App.nonullusernickname(modelList.get(index).getTopicuserid(), modelList.get(index).getTopicusernickname());
            String player2 = App.nonullusernickname(modelList.get(index).getAnsweruserid(), modelList.get(index).getAnswerusernickname());

            msg.description = player1 + "和" + player2 + "的知识切磋被分享99次，快来围观吧";
            // The app logo is used as the thumbnail for every shared row.
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.logoicon);
            Log.e("test", "test1***********");
            msg.thumbData = Util.bmpToByteArray(bmp, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction id is "webpage" followed by the current time in milliseconds, so
            // each request gets a fresh id.
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // The scene is whatever the popup chose last, chat session or timeline.
            req.scene = mTargetScene;
            Log.e("test", "test2***********");
            api.sendReq(req);
        }
    }
    private String buildTransaction(final String type) {
        // A null type gives the bare millisecond value.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    // 定义一个内部Handler类
    public final class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 3 carries the WeChat response code boxed in obj. Other message codes are
            // ignored.
            if (msg.what == 3) {
                int wechatsharecode = (int) msg.obj;
                Log.e("wechatpaycode", "wechatpaycode:" + wechatsharecode);
                switch (wechatsharecode) {
                    case BaseResp.ErrCode.ERR_OK:
                        Log.e("wechatshare", "分享成功:" + wechatsharecode);
                        Toast.makeText(ZDKnowledgeWindActivity.this, "分享成功" , Toast.LENGTH_SHORT).show();
                        // Only a successful share records a support for the shared topic. When the
                        // server accepts it, the adapter updates that row's share text, and a
                        // server error is ignored.
                        SealUserInfoManager.getInstance().addSupport("" + modelList.get(currentshareindex).getTid(), new SealUserInfoManager.ResultCallback<EditTopicResponse>() {
                            @Override
                            public void onSuccess(EditTopicResponse response) {

                                listAdapter.setsharetext(currentshareindex);
                            }

                            @Override
                            public void onError(String errString) {

                            }
                        });
                    break;
                    default:
                        Log.e("wechatpaycode", "分享失败:" + wechatsharecode);
                        Toast.makeText(ZDKnowledgeWindActivity.this, "分享失败" , Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    }
}
