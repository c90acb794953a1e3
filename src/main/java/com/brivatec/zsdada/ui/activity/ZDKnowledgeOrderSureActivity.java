/*
 * Shows the order confirmation screen for a store item and pays for it with the user's gold and
 * knowledge points before submitting the order. The list adapter renders the order model passed in
 * as "CONFIG_MODEL". Its +/- buttons change the gold and knowledge amounts in that model, and
 * tapping a row opens an address editor whose result replaces the model's address. The footer pay
 * button chains SealUserInfoManager calls: a gold charge, then a knowledge charge when the chosen
 * gold is below the price, then order submission, each step starting only from the previous step's
 * success callback. Each successful charge copies the returned balances into App's shared user
 * info; a failed step dismisses the loading dialog and shows a toast, and a refused knowledge
 * charge first returns the gold.
 */
package com.brivatec.zsdada.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.brivatec.zsdada.App;
import com.brivatec.zsdada.R;
import com.brivatec.zsdada.SealUserInfoManager;
import com.brivatec.zsdada.model.ZDOrderConfigModel;
import com.brivatec.zsdada.server.response.OnlookerAddResponse;
import com.brivatec.zsdada.server.response.UserReadResponse;
import com.brivatec.zsdada.server.response.ZDUMAnalysizeConfig;
import com.brivatec.zsdada.server.widget.LoadDialog;
import com.brivatec.zsdada.ui.adapter.KnowledgeOrderSureListAdapter;

//订单确认页
public class ZDKnowledgeOrderSureActivity extends BaseActivity
{
    /**
     * Order being confirmed, read from the intent in onCreate and mutated in place by the +/-
     * handler and the address result; the pay click, adapter refreshes and the completion screen
     * all share this one instance.
     */
    private ZDOrderConfigModel m_oOrderConfigModel;

    /**
     * Order detail rows, with the pay-button footer attached below them.
     */
    private ListView              m_oListView;
    /**
     * Built from the order model; it reports +/- taps and edit validity back through the two
     * listeners registered in onCreate.
     */
    private KnowledgeOrderSureListAdapter m_oKnowledgeOrderSureListAdapter;

    /**
     * Inflated footer row holding the pay button; added to the list before the adapter is set.
     */
    private View footer;
    /**
     * Enabled or greyed out by the adapter's edit listener.
     */
    private Button m_oOrderPayBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_zdknowledge_order_sure);
        this.setTitle("订单确认");
        
        //统计订单结算
        MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.UM_STORE_ORDER_SURE, null);

        // The footer must be added and its button found before the adapter is attached, so the
        // click listener exists by the time the list first shows.
        m_oListView = findViewById(R.id.order_sure_list_view);
        footer = View.inflate(this, R.layout.zdknowledge_order_sure_footer, null);
        m_oListView.addFooterView(footer);

        m_oOrderPayBtn = footer.findViewById(R.id.orderpay);
        // The handler reads m_oOrderConfigModel only when tapped, so the model can safely be
        // assigned further down in onCreate.
        m_oOrderPayBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                
                // A null address blocks payment before any dialog or charge; the address comes
                // from the incoming model or from the editor result.
                if (m_oOrderConfigModel.getAddress() == null){
                	Toast.makeText(ZDKnowledgeOrderSureActivity.this, "收货地址不能为空哦!", Toast.LENGTH_SHORT).show();
                }else{
                	
                	//统计订单结算--提交
                	MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.UM_ORDER_GO_PAY, null);
                	
                // The dialog stays up across the chained network calls and is dismissed in
                // whichever callback ends the chain.
                LoadDialog.show(ZDKnowledgeOrderSureActivity.this, "正在支付...", false);
                int Moneyj = Integer.parseInt(m_oOrderConfigModel.getKnowledgeuserpay())*10 + Integer.parseInt(m_oOrderConfigModel.getGolduserpay());//知识值折算成金币后的总额
                // The gold and knowledge fields and the price must be integer strings, because
                // Integer.parseInt throws NumberFormatException otherwise; the gold is the amount
                // the user chose on this screen, not their balance.
                int Moneyjin = Integer.parseInt(m_oOrderConfigModel.getGolduserpay());
                int MoneyS = Integer.parseInt(m_oOrderConfigModel.getKnowledgeuserpay());
                // Whole price in gold units; one knowledge point counts as 10 gold in the split
                // below.
                int Money = Integer.parseInt(m_oOrderConfigModel.getPrice());//商品价格
                
            	//如果只是需要扣金币
            	if(Moneyjin >= Money){
            		// Gold-only path: charges exactly the price in gold even when the chosen gold
            		// is higher, so for gold 80 and price 57 the user is charged 57.
            		SealUserInfoManager.getInstance().userAssactChangeResult(App.getZDuserinfo().getUserid() + "","GN",Money + "","购买商品",new SealUserInfoManager.ResultCallback<UserReadResponse>()
                    {
            			
                        @Override
                        public void onSuccess(UserReadResponse userReadResponse)
                        {
                            // Any status other than 1 counts as a refusal and is handled by
                            // refused without submitting the order.
                            if (userReadResponse.getStatus() == 1)
                            {
                                Log.e("success", "DisputePayAction");
                                
		                        // Refreshes the shared user info from the server's response so
		                        // that later screens and the +/- limits on this screen see the new
		                        // balances.
		                        App.getZDuserinfo().setProfessionid(userReadResponse.getResult().getProfessionid());//职业id:
		                        App.getZDuserinfo().setLevel(userReadResponse.getResult().getLevel()); //等级
		                        App.getZDuserinfo().setVirtuallevel(userReadResponse.getResult().getVirtuallevel());//虚拟等级
		                        App.getZDuserinfo().setKnowledge(userReadResponse.getResult().getKnowledge()); //知识值
		                        App.getZDuserinfo().setLockknowledge(userReadResponse.getResult().getLockknowledge()); //锁定知识值
		                        App.getZDuserinfo().setVirtualknowledge(userReadResponse.getResult().getVirtualknowledge());//虚拟知识值
		                        App.getZDuserinfo().setGold(userReadResponse.getResult().getGold()); //金币:
		                        App.getZDuserinfo().setLockgold(userReadResponse.getResult().getLockgold());//锁定金币:
                                //提交订单及收货地址
                                SealUserInfoManager.getInstance().orderaddResult(App.getZDuserinfo().getUserid() + "",
                            		m_oOrderConfigModel.getAddress().getUserName(),m_oOrderConfigModel.getAddress().getAreaName()+m_oOrderConfigModel.getAddress().getAddressName(),
                                    m_oOrderConfigModel.getAddress().getUserPhone(),m_oOrderConfigModel.getGid()+"", m_oOrderConfigModel.getGoodsname(),
                                    m_oOrderConfigModel.getDetaillink(),m_oOrderConfigModel.getSpec(), m_oOrderConfigModel.getPrice(), m_oOrderConfigModel.getPrice(),"0",m_oOrderConfigModel.getComment(),
                                    m_oOrderConfigModel.getShipper(),m_oOrderConfigModel.getCouriercode(),new SealUserInfoManager.ResultCallback<OnlookerAddResponse>()
                                    {

										@Override
										public void onSuccess(OnlookerAddResponse onlookerAddResponse)
										{
											 // The order is submitted with the price as both the
											 // amount and the gold paid, and "0" for knowledge.
											 if (onlookerAddResponse.getStatus() == 1)
				                             {
				                                 Log.e("success", "DisputePayAction");
                                                 LoadDialog.dismiss(ZDKnowledgeOrderSureActivity.this);
				                                 // Hands the same model to the completion screen
				                                 // under "COMPLETE_MODEL"; this screen itself stays
				                                 // open.
				                                 Intent intent = new Intent(ZDKnowledgeOrderSureActivity.this, ZDOrderCompleteViewController.class);
				                                 intent.putExtra("COMPLETE_MODEL", m_oOrderConfigModel);
				                                 ZDKnowledgeOrderSureActivity.this.startActivity(intent);
				                             }
				                             else refused("订单提交未完成，请联系客服（我-设置-咨询客服）处理");
										}

										@Override
										public void onError(String errString)
										{
											// Network failure of the order call, reached after the
											// gold charge has already succeeded.
											LoadDialog.dismiss(ZDKnowledgeOrderSureActivity.this);
											Toast.makeText(ZDKnowledgeOrderSureActivity.this, "订单提交未完成，请联系客服（我-设置-咨询客服）处理", Toast.LENGTH_SHORT).show();
										}
                                    	
                                    });

                            }
                            else refused("支付未完成，请重新购买");

                        }

                        @Override
                        public void onError(String errString)
                        {
                            LoadDialog.dismiss(ZDKnowledgeOrderSureActivity.this);
                            Toast.makeText(ZDKnowledgeOrderSureActivity.this, "支付未完成，请重新购买", Toast.LENGTH_SHORT).show();
                        }
                    });
            	}else{
            		// Splits the shortfall between gold and knowledge. Example: price 57, gold 20
            		// gives shortfall 37 and remainder 7, so 4 knowledge (40) is needed, 3 gold
            		// (10 − 7) is handed back, and the charge is 17 gold + 40 = 57.
            		int yu = (Money - Moneyjin) % 10;//差额除以10的余数
                    int xuyaozhishi;
                    // Stays 0 when the shortfall is a whole multiple of 10, so all the chosen gold
                    // is charged.
                    int xuyaojin = 0;
            		if(yu == 0){
            			xuyaozhishi = ((Money - Moneyjin) / 10);//需要添多少
            		}else{
            			// Rounds the knowledge up to cover the remainder; the rounding overshoot
            			// is then taken off the gold charge.
            			xuyaozhishi = (((Money - Moneyjin - yu) / 10) + 1);//需要添多少
            			// The capped value keeps the gold charge from going negative. Example:
            			// price 57, gold 1 gives shortfall 56, 6 knowledge, and min(4, 1) = 1, so
            			// 0 gold is charged.
            			xuyaojin = Math.min(10 - yu, Moneyjin);//添加多少金币,不多于所付金币
            		}
            		
            		// Final copies so that the anonymous callbacks below can read the split.
            		final int xuyaozhishih = xuyaozhishi;
            		final int xuyaojinh = xuyaojin;
            		//先扣金币
                    SealUserInfoManager.getInstance().userAssactChangeResult(App.getZDuserinfo().getUserid() + "","GN",(Moneyjin - xuyaojin) + "","购买商品",new SealUserInfoManager.ResultCallback<UserReadResponse>()
                    {
                        @Override
                        public void onSuccess(UserReadResponse userReadResponse)
                        {
                            // Gold is charged first, and the knowledge charge is sent only from
                            // this success branch, so a refused gold charge leaves knowledge
                            // untouched.
                            if (userReadResponse.getStatus() == 1)
                            {
                                Log.e("success", "DisputePayAction");
		                        App.getZDuserinfo().setProfessionid(userReadResponse.getResult().getProfessionid());//职业id:
		                        App.getZDuserinfo().setLevel(userReadResponse.getResult().getLevel()); //等级
		                        App.getZDuserinfo().setVirtuallevel(userReadResponse.getResult().getVirtuallevel());//虚拟等级
		                        App.getZDuserinfo().setKnowledge(userReadResponse.getResult().getKnowledge()); //知识值
		                        App.getZDuserinfo().setLockknowledge(userReadResponse.getResult().getLockknowledge()); //锁定知识值
		                        App.getZDuserinfo().setVirtualknowledge(userReadResponse.getResult().getVirtualknowledge());//虚拟知识值
		                        App.getZDuserinfo().setGold(userReadResponse.getResult().getGold()); //金币:
		                        App.getZDuserinfo().setLockgold(userReadResponse.getResult().getLockgold());//锁定金币:
                                //再扣知识值
			                    SealUserInfoManager.getInstance().userAssactChangeResult(App.getZDuserinfo().getUserid() + "","KN",xuyaozhishih + "","购买商品",new SealUserInfoManager.ResultCallback<UserReadResponse>()
			                    {	
			                		
			                        @Override
			                        public void onSuccess(UserReadResponse userReadResponse)
			                        {
			                            // A status other than 1 on the knowledge charge calls
			                            // refundGold with the same gold amount charged above,
			                            // which dismisses the dialog once the refund answers.
			                            if (userReadResponse.getStatus() == 1)
			                            {
			                                Log.e("success", "DisputePayAction");
					                        // The balances are copied again because the knowledge
					                        // charge changed them after the gold step.
					                        App.getZDuserinfo().setProfessionid(userReadResponse.getResult().getProfessionid());//职业id:
					                        App.getZDuserinfo().setLevel(userReadResponse.getResult().getLevel()); //等级
					                        App.getZDuserinfo().setVirtuallevel(userReadResponse.getResult().getVirtuallevel());//虚拟等级
					                        App.getZDuserinfo().setKnowledge(userReadResponse.getResult().getKnowledge()); //知识值
					                        App.getZDuserinfo().setLockknowledge(userReadResponse.getResult().getLockknowledge()); //锁定知识值
					                        App.getZDuserinfo().setVirtualknowledge(userReadResponse.getResult().getVirtualknowledge());//虚拟知识值
					                        App.getZDuserinfo().setGold(userReadResponse.getResult().getGold()); //金币:
					                        // The gold field sent is golduserpay re-read from the
					                        // model minus the gold handed back, and the knowledge
					                        // field is the computed knowledge count, not the count
					                        // chosen on screen.
					                        App.getZDuserinfo().setLockgold(userReadResponse.getResult().getLockgold());//锁定金币:
			                                //提交订单,带上实际支付的金币数和知识值
			                                SealUserInfoManager.getInstance().orderaddResult(App.getZDuserinfo().getUserid() + "",
			                                		m_oOrderConfigModel.getAddress().getUserName(),m_oOrderConfigModel.getAddress().getAreaName()+m_oOrderConfigModel.getAddress().getAddressName(),
			                                        m_oOrderConfigModel.getAddress().getUserPhone(), m_oOrderConfigModel.getGid()+"", m_oOrderConfigModel.getGoodsname(),
			                                        m_oOrderConfigModel.getDetaillink(),m_oOrderConfigModel.getSpec(), m_oOrderConfigModel.getPrice(), (Integer.parseInt(m_oOrderConfigModel.getGolduserpay()) - xuyaojinh) + "", xuyaozhishih + "",m_oOrderConfigModel.getComment(),
			                                        m_oOrderConfigModel.getShipper(),m_oOrderConfigModel.getCouriercode(),new SealUserInfoManager.ResultCallback<OnlookerAddResponse>()
			                                        {

														@Override
														public void onSuccess(OnlookerAddResponse onlookerAddResponse)
														{
															 // Only this path records the pay-success and
															 // pay-failure analytics events.
															 if (onlookerAddResponse.getStatus() == 1)
								                             {
								                                 Log.e("success", "DisputePayAction");
                                                                 LoadDialog.dismiss(ZDKnowledgeOrderSureActivity.this);
								                                 Intent intent = new Intent(ZDKnowledgeOrderSureActivity.this, ZDOrderCompleteViewController.class);
								                                 intent.putExtra("COMPLETE_MODEL", m_oOrderConfigModel);
								                                 ZDKnowledgeOrderSureActivity.this.startActivity(intent);
				                                                 
					                                             //统计订单结算--提交成功--知识值金币支付成功
				                                                 MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.UM_ORDER_PAY_SUCCESS, null);
					                                             
								                             }else{
								                            	 
								                            	 //失败
			                                                 	 MainActivity.zdAnalysizeOnEvent(getApplicationContext(), ZDUMAnalysizeConfig.UM_ORDER_PAY_FALSE, null);
			                                                 	 refused("订单提交未完成，请联系客服（我-设置-咨询客服）处理");

								                            }
														}

														@Override
														public void onError(String errString)
														{
															LoadDialog.dismiss(ZDKnowledgeOrderSureActivity.this);
															Toast.makeText(ZDKnowledgeOrderSureActivity.this, "订单提交未完成，请联系客服（我-设置-咨询客服）处理", Toast.LENGTH_SHORT).show();
														}
			                                        	
			                                        });
			                            }
			                            else refundGold(Moneyjin - xuyaojinh);
			                        }
			                        
			                        //第二个失败
			                        @Override
			                        public void onError(String errString)
			                        {	
			                        	// Network failure of the knowledge charge; this branch
			                        	// dismisses and toasts without calling refundGold.
			                        	LoadDialog.dismiss(ZDKnowledgeOrderSureActivity.this);
			                        	Toast.makeText(ZDKnowledgeOrderSureActivity.this, "订单提交未完成，请联系客服（我-设置-咨询客服）处理", Toast.LENGTH_SHORT).show();
			                        }
			                    });
			                    
			                    
                            }
                            else refused("支付未完成，请重新购买");
                        }
                        
                        //第一个失败
                        @Override
                        public void onError(String errString)
                        {
                            // Network failure of the first gold charge, so nothing has been taken
                            // yet.
                            LoadDialog.dismiss(ZDKnowledgeOrderSureActivity.this);
                            Toast.makeText(ZDKnowledgeOrderSureActivity.this, "支付未完成，请重新购买", Toast.LENGTH_SHORT).show();
                        }
                    });
            	}
                }
                
            }
        });
        //订单详情
        m_oOrderConfigModel = (ZDOrderConfigModel) getIntent().getSerializableExtra("CONFIG_MODEL");
        // The intent must carry a ZDOrderConfigModel under "CONFIG_MODEL", because the adapter and
        // every handler dereference it.
        m_oKnowledgeOrderSureListAdapter = new KnowledgeOrderSureListAdapter(m_oOrderConfigModel,getApplicationContext());
        m_oListView.setAdapter(m_oKnowledgeOrderSureListAdapter);
        //知识值商品加(+),减(-)商品,点击-,+执行此方法,详情,见知识值适配器
        
        m_oKnowledgeOrderSureListAdapter.setButtonClickListener(new KnowledgeOrderSureListAdapter.OnButtonClickListener()
        {
            @Override
            public void onButtonClick(int type, int jinbi, int zhishi, boolean flag)
            {
                // Type 2 is the gold row and type 3 the knowledge row; flag true means +1 and
                // false means −1, applied to the current value the adapter passes in.
                Log.e("TAG" , type + "---" + jinbi + "---" + zhishi + "---" + flag );
                // Each early return skips the list refresh, so the shown value stays unchanged;
                // any other type falls through to the refresh alone.
                if (type == 2)
                {
                    //金币不能减到负数
                    if (jinbi <= 0 && flag == false)
                    {
                        // Blocks −1 at zero, so the chosen gold never goes below 0.
                        return;
                    }
                    
                    //输入的金币数已达到用户拥有的金币数时提示
                    if (!TextUtils.isEmpty(App.getZDuserinfo().getGold()) && jinbi >= ((int) Float.parseFloat(App.getZDuserinfo().getGold())) && flag == true)
                    {
                    	// The balance string is parsed as a float and truncated. With a balance of
                    	// "12.5", increments stop once the chosen gold reaches 12; with an empty
                    	// balance there is no upper limit.
                    	Toast.makeText(ZDKnowledgeOrderSureActivity.this,  "你现在只拥有" + App.getZDuserinfo().getGold() + "金币",  Toast.LENGTH_SHORT).show();
                        return;
                    }
                     
                    //更新使用的金币数
                    m_oOrderConfigModel.setGolduserpay((jinbi + (flag ? 1 : -1)) + "");

                } else if (type == 3)
                {
                	//知识值不能减到负数
                    if (zhishi <= 0 && flag == false)
                    {
                        // Blocks −1 at zero, mirroring the gold row.
                        return;
                    }
                    
                    //输入的知识值已达到用户拥有的知识值时提示
                    if (!TextUtils.isEmpty(App.getZDuserinfo().getKnowledge()) && zhishi >= ((int) Float.parseFloat(App.getZDuserinfo().getKnowledge())) && flag == true)
                    {
                    	// The same truncated limit applies against the user's knowledge balance.
                    	Toast.makeText(ZDKnowledgeOrderSureActivity.this,  "你现在只拥有" + App.getZDuserinfo().getKnowledge() + "知识值",  Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Stores the new count back into the model as a string, which the pay button
                    // later parses.
                    m_oOrderConfigModel.setKnowledgeuserpay((zhishi + (flag ? 1 : -1)) + "");
                }
                //刷新列表
                m_oKnowledgeOrderSureListAdapter.updateListView(m_oOrderConfigModel);
            }
        });

        m_oKnowledgeOrderSureListAdapter.setOnTextEditListener(new KnowledgeOrderSureListAdapter.OnTextEditListener()
        {
            @Override
            public void OnTextEditListener(boolean ableClick)
            {
                // setClickable alone gates taps; the colour only signals the state, red when
                // payment is allowed and grey when it is not.
                m_oOrderPayBtn.setClickable(ableClick);
                if (ableClick)
                {
                    m_oOrderPayBtn.setBackgroundColor(Color.parseColor("#FF0033"));
                } else
                {
                    m_oOrderPayBtn.setBackgroundColor(Color.GRAY);
                }
            }
        });

        // Any row tap opens the address editor with the current address, which may be null.
        m_oListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(ZDKnowledgeOrderSureActivity.this,ZDKnowledgeAddressEditActivity.class);
                intent.putExtra("ADDRESS_MODEL", m_oOrderConfigModel.getAddress());

                // The result comes back through onActivityResult, which matches on the returned
                // data rather than on request code 1.
                startActivityForResult(intent,1);
            }
        });
    }

    /** A refused knowledge payment: the gold taken before it goes back, then the user is told. */
    private void refundGold(int gold)
    {
        // Returns the given gold through the "NG" change code, using the same call as the charges.
        SealUserInfoManager.getInstance().userAssactChangeResult(App.getZDuserinfo().getUserid() + "", "NG", gold + "", "购买商品退款", new SealUserInfoManager.ResultCallback<UserReadResponse>()
        {
            @Override
            public void onSuccess(UserReadResponse userReadResponse)
            {
                // The user sees "支付未完成" only when the refund succeeds; a refused or failed refund
                // shows the contact-support message instead.
                if (userReadResponse.getStatus() == 1)
                {
                    // Only the gold balance is refreshed here, unlike the charge callbacks, which
                    // copy all eight fields.
                    App.getZDuserinfo().setGold(userReadResponse.getResult().getGold()); //金币:
                    refused("支付未完成，请重新购买");
                }
                else refused("订单提交未完成，请联系客服（我-设置-咨询客服）处理");
            }

            @Override
            public void onError(String errString)
            {
                // Both outcomes end in refused, so the paying dialog is always dismissed.
                refused("订单提交未完成，请联系客服（我-设置-咨询客服）处理");
            }
        });
    }

    /** A refused payment or order: the paying dialog goes and the user is told. */
    private void refused(String message)
    {
        // Shared end point for refused steps, so that the dialog and the message stay in one
        // place.
        LoadDialog.dismiss(this);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null result intent replaces the address, whatever the request and result codes
        // are; a cancelled editor that returns no intent leaves it unchanged.
        if (data != null){
            m_oOrderConfigModel.setAddress((ZDOrderConfigModel.ZDOrderAddressModel) data.getSerializableExtra("RESULT_ADDRESS"));
            // Refreshes the rows so the new address shows before the next pay tap checks it.
            m_oKnowledgeOrderSureListAdapter.updateListView(m_oOrderConfigModel);
            //保存最新的收货地址
            App.getZDuserinfo().setAddressuserName(m_oOrderConfigModel.getAddress().getUserName());
            // Copies the chosen address into the shared user info so that it is current outside
            // this screen as well.
            App.getZDuserinfo().setAddressuserPhone(m_oOrderConfigModel.getAddress().getUserPhone());
            App.getZDuserinfo().setAddressareaName(m_oOrderConfigModel.getAddress().getAreaName());
            App.getZDuserinfo().setAddressaddressName(m_oOrderConfigModel.getAddress().getAddressName());
        }
    }
}
