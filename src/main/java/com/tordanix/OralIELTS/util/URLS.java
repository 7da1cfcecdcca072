package com.tordanix.OralIELTS.util;

/**
 * 服务器接口地址：基地址取系统属性 oralielts.server（默认 http://localhost:8080）
 */
public class URLS {

	private static final String HOST = System.getProperty("oralielts.server", "http://localhost:8080");

	public static final String PHONE_LOGIN = HOST + "/user/loginMobile";	// 密码登录
	public static final String PHONE_CODE = HOST + "/user/getMobileCode";	// 发送短信验证码（注册、找回密码）
	public static final String PHONE_REGISTER = HOST + "/user/regMobile";	// 注册
	public static final String FORGET_PWD = HOST + "/user/forgetPassword";	// 找回密码
	public static final String CHANGE_PWD = HOST + "/user/changePassword";	// 修改密码
	public static final String GET_MOBILE_CODE = HOST + "/user/dyCode";	// 快捷登录验证码
	public static final String LOGIN_MOBILE_CODE = HOST + "/user/dyLogin";	// 验证码登录
	public static final String SET_NICK_NAME = HOST + "/user/setNickName";	// 修改昵称
	public static final String AVARTAR_DONLOAD = HOST + "/user/getHeaderImg";	// 头像地址
	public static final String AVATAR_UPLOAD = HOST + "/user/uploadHeaderImg";	// 上传头像
	public static final String USER_FEEDBACK = HOST + "/user/feedback";	// 意见反馈
	public static final String IS_CHECK = HOST + "/user/isCheck";	// 今日是否签到
	public static final String CHECK = HOST + "/user/check";	// 签到
	public static final String NOTICES = HOST + "/user/notices";	// 消息
	public static final String DOWNLOAD_APK = HOST + "/app/version";	// 版本检查
	public static final String HOME_FEED = HOST + "/home/feed";	// 首页学习列表
	public static final String BOOKSTORE_MAIN = HOST + "/tushu/main";	// 图书专题
	public static final String SUBSCRIBE_MAIN = HOST + "/tushu/myBooks";	// 我的书架
	public static final String HAVE_SUBSCRIBE_FOR_MINE = HOST + "/tushu/mySubscribe";	// 我的订阅
	public static final String BOOK_INFO = HOST + "/tushu/bookinfoWithChapter";	// 图书详情和章节
	public static final String BUY_BOOK = HOST + "/tushu/buyBook";	// 订阅（下单）
	public static final String CONFIRM_ORDER = HOST + "/tushu/confirmOrder";	// 精华卡支付订单
	public static final String QUERY_CARD_RESULT = HOST + "/card/balance";	// 精华卡余额
	public static final String GET_CARDS_LIST = HOST + "/card/list";	// 充值套餐
	public static final String RECHARGE_CARD = HOST + "/card/recharge";	// 充值下单
	public static final String ZHIFUBAO_PAYMENT = HOST + "/pay/alipay";	// 支付宝下单
	public static final String ZHIFUBAO_PAYMENT_RESULT = HOST + "/pay/alipayResult";	// 支付宝支付结果
	public static final String WEIXIN_PAYMENT = HOST + "/pay/weixin";	// 微信下单
	public static final String WEIXIN_PAYMENT_RESULT = HOST + "/pay/weixinResult";	// 微信支付结果
	public static final String Category = HOST + "/weibo/categories";	// 专辑分类
	public static final String WEIBO_LIST = HOST + "/weibo/getWeiboes";	// 专辑列表
	public static final String PRODUCT_DETAIL = HOST + "/weibo/getWeiboesById";	// 专辑详情
	public static final String GET_PICKED_ALBUM = HOST + "/album/picked";	// 精选专辑
	public static final String CLICK_PICKED_ALBUM = HOST + "/album/click";	// 精选点击
	public static final String AUDIO_STATISTICAL = HOST + "/audio/statistical";	// 练习统计
}
