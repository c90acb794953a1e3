package com.brivatec.zsdada.server.response;

/**
 * 友盟 各页面自定义统计 注册
 *
 */
public class ZDUMAnalysizeConfig {

	/**
	 * Callers receive only the string value, so renaming a constant is harmless. Changing a value
	 * splits the event from what was already recorded under the old id. Every value must stay
	 * unique, because two constants with one id would count as one event. Numbers below 10 are
	 * zero-padded (ZSDD_01, not ZSDD_1), so new ids keep two digits up to 99.
	 */
	public static final String UM_ENTER_VISIT = "ZSDD_01";// 进入 围观 页面
	public static final String UM_SELECT_ALL_PROFESSION = "ZSDD_02";// 点击
																	// 全部专业
																	// 图标
	public static final String UM_SELECT_PROFESSION_HOMEPAGE = "ZSDD_03";// 从
																			// 主页
																			// 点击
																			// 某一
																			// 专业
	public static final String UM_SEND_MESSAGE = "ZSDD_04";// 点击
															// 发布留言
															// 按钮
	public static final String UM_MESSAGE_EDITE_PAGE = "ZSDD_05";// 进入 留言
																	// 页面
	public static final String UM_VISIT_YAZHU = "ZSDD_06";// 点击
															// 围观
															// 页面
															// 点击
															// “压注”
	public static final String UM_VISIT_YAZHU_SURE = "ZSDD_07";// 围观
																// 压注
																// 页面
																// 点击
																// 确定
	public static final String UM_VISIT_COMMENT = "ZSDD_08";// 进入 围观
															// 留言
															// 页面
	public static final String UM_VISIT_SHARE = "ZSDD_09";// 围观
															// 分享
	public static final String UM_VISIT_SUPPORT = "ZSDD_10";// 围观
															// 点赞
	public static final String UM_FIGHTTING_PAGE = "ZSDD_11";// 进入
																// 互搏
																// 页面
	public static final String UM_NO_RESPONSE_DISSOLVE = "ZSDD_12";// 对方
																	// 无响应
																	// ，解散
	public static final String UM_ANSWER_FIRST_QUESTION = "ZSDD_13";// 答题者
																	// 答第
																	// 一题
	public static final String UM_ANSWER_SECOND_QUESTION = "ZSDD_14";// 答题者
																		// 答第
																		// 二题
	public static final String UM_NO_QUESTION_FINISH = "ZSDD_15";// 没题目
																	// 完成
	public static final String UM_ONE_QUESTION_FINISH = "ZSDD_16";// 一题
																	// 完成
	public static final String UM_TWO_QUESTION_FINISH = "ZSDD_17";// 两题
																	// 完成
	public static final String UM_NO_QUESTION_GOBACK = "ZSDD_18";// 无题
																	// 返回
	public static final String UM_ONE_QUESTION_GOBACK = "ZSDD_19";// 一题
																	// 返回
	public static final String UM_TWO_QUESTION_GOBACK = "ZSDD_20";// 两题
																	// 返回
	public static final String UM_ENTER_QUESTION = "ZSDD_21";// 点击
																// 输入
																// 题目
																// 内容
	public static final String UM_ENTER_RESULT = "ZSDD_22";// 点击
															// 输入
															// 正确
															// 答案
	public static final String UM_ENTER_ANSWER = "ZSDD_23";// 点击
															// 输入
															// 答题
															// 者
															// 答案
	public static final String UM_SEND_QUESTION = "ZSDD_24";// 确认
															// 发题
	public static final String UM_ANSWER_TIME_DOWN = "ZSDD_25";// 答题
																// 倒计
																// 时结束
	public static final String UM_FIGHTTING_SHARE = "ZSDD_26";// 互搏
																// 分享
	public static final String UM_FIGHTTING_SUPPORT = "ZSDD_27";// 互搏
																// 点赞
	public static final String UM_FIGHTTING_YAZHU = "ZSDD_28";// 互搏
																// 压注
	public static final String UM_FIGHTTING_COMMENT = "ZSDD_29";// 互搏
																// 评论
	public static final String UM_JUDGEMENT_PAGE = "ZSDD_30";// 进入
																// 裁决
																// 页面
	public static final String UM_GOBACK_WHEN_JUDGEMENT = "ZSDD_31";// 裁决
																	// 页面
																	// 返回
	public static final String UM_JUDGEMET_RIGHT_FOR_SELF = "ZSDD_32";// 投票
																		// 答案
																		// 正确
																		// 赞同
																		// 自己
	public static final String UM_JUDGEMET_RIGHT_FOR_OTHER = "ZSDD_33";// 投票
																		// 答案
																		// 正确
																		// 赞同
																		// 对方
	public static final String UM_RE_JUDGEMENT = "ZSDD_34";// 重新
															// 裁决
	public static final String UM_NO_CHANGE_JUDGEMENT = "ZSDD_35";// 维持
																	// 原判
	public static final String UM_CHANGE_JUDGEMENT = "ZSDD_36";// 改判
	public static final String UM_LOOK_RESULT = "ZSDD_37";// 查看
															// 结果
	public static final String UM_JUMDGEMENT_TIME_OUT = "ZSDD_38";// 裁决
																	// 时间
																	// 用完
	public static final String UM_SEND_JUDGEMENT_RESULT = "ZSDD_39";// 发布
																	// 裁决
																	// 结果
	public static final String UM_DISPUTE_RESULT = "ZSDD_40";// 异议结果
	public static final String UM_NORMAL_RESULT = "ZSDD_41";// 正常结果
	public static final String UM_SAME_RESULT = "ZSDD_42";// 结果相同
	public static final String UM_DISPUTE_HANDLE = "ZSDD_43";// 点击确认结果
	/**
	 * The sequence jumps from ZSDD_43 to ZSDD_46, and 44 and 45 are not used in this class. Unless
	 * those two ids are known to be free, a new event should take ZSDD_96 rather than fill the
	 * gap.
	 */
	public static final String UM_FIGHT_RECIVE = "ZSDD_46";// 进入互搏
	public static final String UM_FIGHT_REFUSE = "ZSDD_47";// 进入解散
	public static final String UM_FIGHT_INVITE_NO_RESPONSE = "ZSDD_48";// 无人响应
	public static final String UM_MASTER_AREA_CHANGE = "ZSDD_49";// 选择地区
	public static final String UM_MASTER_SEN_FIGHTTING = "ZSDD_50";// 发出互搏邀请
	public static final String UM_MASTER_ADD_FOUCS = "ZSDD_51";// 关注数
	public static final String UM_MASTER_ADD_FRIEND = "ZSDD_52";// 好友数
	public static final String UM_MASTER_SUPPORT = "ZSDD_53";// 点赞数
	public static final String UM_GO_RANK_OF_WORLD = "ZSDD_54";// 跳转全球排行榜页面
	public static final String UM_WIND_PAGE = "ZSDD_55";// 风向
	public static final String UM_WIND_DETAIL = "ZSDD_56";// 跳转风向详情页
	public static final String UM_WIND_SHARE = "ZSDD_57";// 风向分享+1
	public static final String UM_WIND_COMMENT = "ZSDD_58";// 风向评论
	public static final String UM_WIND_SUPPORT = "ZSDD_59";// 风向点赞
	public static final String UM_STORE_DETAIL = "ZSDD_60";// 点击金币商城商品查看详情
	public static final String UM_STORE_GO_BUY = "ZSDD_61";// 点击商品选择数量后的去购买按钮
	public static final String UM_STORE_ORDER_SURE = "ZSDD_62";// 进入支付宝或微信支付页面
																// 点击确认购买按钮
	public static final String UM_ADDRESS_EDIT = "ZSDD_63";// 在填写地址页点发布按钮
	public static final String UM_ORDER_EDIT_ZHISZ = "ZSDD_64";// 修改订单界面
																// 点击修改至尊金币按钮
	public static final String UM_ORDER_EDIT_JINB = "ZSDD_65";// 修改订单
																// 点击修改金币按钮
	public static final String UM_ORDER_GO_PAY = "ZSDD_66";// 选择完数量点击去支付宝/微信支付按钮
	/**
	 * Going by their comments, ZSDD_67 and ZSDD_68 both fire from the same my-orders button after
	 * payment. Only the id tells success from failure.
	 */
	public static final String UM_ORDER_PAY_SUCCESS = "ZSDD_67";// 点击支付完成后的我的订单按钮
															// 支付成功
	public static final String UM_ORDER_PAY_FALSE = "ZSDD_68";// 点击支付完成后的我的订单按钮
																// 支付失败
	public static final String UM_GO_RECHARGE = "ZSDD_69";// 跳转充值界面
	public static final String UM_RECHARGE_SUCCESS = "ZSDD_70";// 充值成功
	public static final String UM_RECHARGE_FALSE = "ZSDD_71";// 充值失败
	public static final String UM_RECHARGE_TYPE = "ZSDD_72";// 充值的方式和充值的金币个数
															// 提交服务器
	public static final String UM_USERINFO_CHANGE_LEVEL = "ZSDD_73";// 风向等级变化
																	// 提交服务器
																	// 编辑提交前
	public static final String UM_USERINFO_CHANGE_LEVEL_SUCCESS = "ZSDD_74";// 风向等级变化
																			// 提交服务器
																			// 编辑提交后
	public static final String UM_USERINFO_CHANGE_IMAGE = "ZSDD_75";// 更改头像
	public static final String UM_MESSAGE_PAGE = "ZSDD_76";// 浏览留言区
	public static final String UM_USERINFO_CHANGE_REALNAME = "ZSDD_77";// 编辑真实姓名
																	// 提交服务器
	public static final String UM_USERINFO_CHANGE_SIGN = "ZSDD_78";// 编辑个性签名
																	// 提交服务器
	public static final String UM_RESEND_VERCODE = "ZSDD_79";// 重新发送验证码 成功
	public static final String UM_USERINFO_UPDATE_IMAGE = "ZSDD_80";// 开始上传图片
	public static final String UM_USERINFO_ENTER_NICK = "ZSDD_81";// 输入用户昵称
	public static final String UM_PREFECT_SKIP_ONE = "ZSDD_82";// 从个人首页点击暂时跳过
	public static final String UM_PREFECT_ENTER_REALNAME = "ZSDD_83";// 个人首页- -
																		// 输入真实姓名
	public static final String UM_PREFECT_ENTER_AREA = "ZSDD_84";// 个人首页--选择地区
																	// 跳转地图列表
	public static final String UM_PREFECT_SKIP_TWO = "ZSDD_85";// “跳过，说一说专业”
	public static final String UM_PREFECT_SELECT_PROFESSION = "ZSDD_86";// 个人首页--选择专业
	public static final String UM_REVICE_AND_ENTER_FIGHTTING = "ZSDD_87";// 应邀点击，进入互搏页面
	public static final String UM_FALESE_ENTER_FIGHTTING_NO_JINBI = "ZSDD_88";// 没有金币专家互搏失败（应用内）
	public static final String UM_REGISTER_SUCCESS = "ZSDD_89";// 注册成功
	public static final String UM_FIGHTTING_YAZHU_SURE = "ZSDD_90";// 互搏页面-点击确定
	/**
	 * Suffixes 0 to 3 follow the tab order given in the comments, while the ids continue the
	 * shared sequence, so id number equals tab index plus 91. For example, UM_TAB_2 is ZSDD_93.
	 */
	public static final String UM_TAB_0 = "ZSDD_91";// 我要围观
	public static final String UM_TAB_1 = "ZSDD_92";// 开始互搏
	public static final String UM_TAB_2 = "ZSDD_93";// 风向专业
	public static final String UM_TAB_3 = "ZSDD_94";// 个人中心
	/**
	 * Last id in the sequence, but prefixed ZD_STATISTICS_ instead of UM_, so a search for UM_
	 * alone misses it.
	 */
	public static final String ZD_STATISTICS_FIGHTTING_EDITNICKNAME = "ZSDD_95";// 互搏中修改昵称

}
