/*
 * Gathers the endpoint addresses as static String constants on one class with no methods. Nearly
 * every value is a literal https URL on one host, split into paths such as api/user, api/fight,
 * api/topic and api/onlookers. The image base address alone is worked out at class load from a
 * system property.
 */
package com.brivatec.zsdada.server.response;

/**
 * 存放 项目 URL
 */

public class ZDUseURL {

	public static final String QINIUTESTDOMAIN = System.getProperty("zsdada.api", "http://images.api-host.example") + "/";// 图片空间 (zsdada.api: the stub server)

	/**
	 * Literal String constants like this one are copied into each calling class at compile time.
	 * Editing an address therefore means recompiling every class that uses it, not just this one.
	 */
	public static final String INVITE_CODE_CHECK = "https://www.api-host.example/api/code/check";// 邀请码
																												// 验证

	public static final String USERREAD = "https://www.api-host.example/api/user/read";// 个人中心api
	public static final String USERLOGIN = "https://www.api-host.example/api/user/login";// 登录
	public static final String QINIUTOKEN = "https://www.api-host.example/api/qiniu/uploadtoken";// 获取七牛上传权限token
	public static final String FIGHTCREATE = "https://www.api-host.example/api/fight/create";// 互搏-创建互搏
	public static final String FIGHTINDEX = "https://www.api-host.example/api/fight/index";// 互搏列表
	public static final String TOPICEDIT = "https://www.api-host.example/api/topic/edit";// 互搏-提交互搏
	public static final String TOPICADD = "https://www.api-host.example/api/topic/add";// 互搏-提交围观
	public static final String PROFESSION_LIST = "https://www.api-host.example/api/base/getProfession";// 专业列表
	public static final String USER_REGISTER = "https://www.api-host.example/api/user/register";// 注册
	public static final String MASTERLIST = "https://www.api-host.example/api/user/index";// 专家列表
	public static final String SERVERTIME = "https://www.api-host.example/api/base/getServerTime";// 获取服务器时间
	public static final String MASTERRANKLIST = "https://www.api-host.example/api/user/top10";// 排行榜url
	public static final String TOP_TEN_LIST = "https://www.api-host.example/api/topic/dispute";// top十页面
	public static final String WIND_LIST = "https://www.api-host.example/api/topic/forwarding";// 风向专业列表
	public static final String SHOPPING_LIST = "https://www.api-host.example/api/goods/index";// 商品列表

	/**
	 * Sits beside INVITE_CODE_CHECK under api/code but uses the invalid path, so the two are
	 * separate endpoints.
	 */
	public static final String HE_CHECK_CODE_INVALID = "https://www.api-host.example/api/code/invalid";// 检查邀请码是否有效
	public static final String HE_USER_INFOEDIT = "https://www.api-host.example/api/user/edit"; // 编辑用户资料
	public static final String HE_USER_FANSOMEBODY = "https://www.api-host.example/api/relation/add"; // 加关注

	public static final String JH_ASSET_SUPPORT = "https://www.api-host.example/api/asset/support"; // 赞助
	public static final String JH_CHANLLENGE_TOPIC_FIGHT = "https://www.api-host.example/api/topic/fight"; // 围观进入互搏
	public static final String JH_CHANLLENGE_ONLOOKERADD = "https://www.api-host.example/api/onlookers/add"; // 围观加入
	public static final String JH_KNOWLEDGE_YAZHU_URL = "https://www.api-host.example/api/onlookers/stake"; // 围观压注
	public static final String JH_KNOWLEDGE_OUTVISIT_URL = "https://www.api-host.example/api/onlookers/quit"; // 围观退出
	public static final String JH_BASE_GETAPPCONFIG = "https://www.api-host.example/api/base/getAppconfig"; // 异议基础分数获取
	public static final String JH_DISPUTETOPIC_TOPICJUDGE = "https://www.api-host.example/api/topic/judge"; // 异议
	public static final String JH_ASSET_CHANGE = "https://www.api-host.example/api/asset/change"; // 资产变化
	public static final String JH_ASSET_DISPUTELOCK = "https://www.api-host.example/api/asset/disputelock"; // 异议锁定
	public static final String JH_KNOWLEDGE_DISPUTEADD_URL = "https://www.api-host.example/api/dispute/add"; // 异议提交
	public static final String JH_KNOWLEDGE_FIGHT_EDIT_URL = "https://www.api-host.example/api/fight/edit"; // 互搏修改昵称
	public static final String JH_KNOWLEDGE_FIGHT_STATUS = "https://www.api-host.example/api/fight/status"; // 互搏对象状态更改
	public static final String JH_KNOWLEDGE_ADDCOMMENT_URL = "https://www.api-host.example/api/comment/add"; // 评论
																										// 添加
	public static final String JH_KNOWLEDGE_ADDLIKE_URL = "https://www.api-host.example/api/topic/increasethumb"; // 点赞

	public static final String JH_KNOWLEDGE_GETCOMMENT_URL = "https://www.api-host.example/api/comment/topic";
	public static final String JH_KNOWLEDGE_ADDSUPPORT_URL = "https://www.api-host.example/api/topic/increaseforwarding"; 
	public static final String JH_GETSERVER_DELIMAGE = "https://www.api-host.example/api/qiniu/deletefile";
	public static final String JH_KNOWLEDGE_WECHATPAY_URL = "https://www.api-host.example/api/pay/wxapppay";
	/**
	 * Unlike its neighbours, this points under index/share rather than api, so it sits outside the
	 * api path the other endpoints use.
	 */
	public static final String JH_KNOWLEDGE_SHARE_BASEURL = "https://www.api-host.example/index/share/topic";
	public static final String JH_USER_LOGOUT = "https://www.api-host.example/api/user/logout";
	public static final String JH_M_M = "YOUR_API_SECRET";
	public static final String JH_USER_FANSLIST = "https://www.api-host.example/api/relation/fans";
	public static final String JH_USER_FOLLOWLIST = "https://www.api-host.example/api/relation/follow";
	public static final String JH_USER_FRIENDSLIST = "https://www.api-host.example/api/relation/friends";
	public static final String JH_ORDER_ADD = "https://www.api-host.example/api/order/add";
	/**
	 * Changes a password at api/user/editpwd, while USER_RESETPWD below uses resetpwd, so the two
	 * endpoints must be kept distinct.
	 */
	public static final String PASSWORD_CHAGE = "https://www.api-host.example/api/user/editpwd";
	public static final String USER_RESETPWD = "https://www.api-host.example/api/user/resetpwd";//忘记密码
	

}
