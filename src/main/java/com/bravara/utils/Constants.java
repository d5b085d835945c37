/*
 * Collects the intent extra keys and the server endpoints used by the app as string constants.
 * Each endpoint is built by appending a path to BASE_ADDRESS, an alias of the single server root,
 * so changing that root moves every request. Callers add further path segments with "/"
 * separators, as the message screens do with member id, message id, state and timestamp. Some
 * constants already end in a fixed segment such as "/0", "/1" or "/sl".
 */
package com.bravara.utils;

public class Constants {

	/**
	 * These two are intent extra keys, not URLs; sender and receiver must use the same strings.
	 */
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IMAGE_URLS = "image_urls";
	
	//服务器网址
	public static final String NanJingyuming = "http://hq-service.example";
	

	/**
	 * The URLs below are concatenations of constant strings, so Java treats them as compile-time
	 * constants and inlines them into callers, which must be recompiled after a change here.
	 */
	public static final String BASE_ADDRESS = NanJingyuming;
	// 主界面图片
	public static final String DT_MAIN_PICS = BASE_ADDRESS + "/dshwcf/DshApp/GetAppPic";// 获取主界面上的图片
	// 新闻通知相关接口
	public static final String XWTZ_MAIN_PICS = BASE_ADDRESS + "/dshwcf/DshApp/getnewspic";// 获取新闻图片
	public static final String XWTZ_MAIN_LIST = BASE_ADDRESS + "/dshwcf/DshApp/GetNewsList";// 获取新闻列表数据
	public static final String XWTZ_ITEM_INFO = BASE_ADDRESS + "/dshwcf/DshApp/GetNewsInfo";// 获取新闻详情
	
	// 服务站相关接口
	public static final String FWZN_MAIN_LIST = BASE_ADDRESS + "/dshwcf/DshApp/GetSiteServiceList";// 获取服务站列表
	
	// 二手市场
	public static final String  ESSC_MARKET_TYPE=BASE_ADDRESS+"/dshwcf/DshApp/GetMarketType";//分类接口
	public static final String  ESSC_MAIN_LIST=BASE_ADDRESS+"/dshwcf/DshApp/GetLostgetList";//列表接口
	public static final String  ESSC_ITEM_INFO=BASE_ADDRESS+"/dshwcf/DshApp/GetLostgetInfo";//单项接口
	
	// 服务监督
	public static final String FWJD_MAIN_LIST = BASE_ADDRESS + "/sspwcf/SspService/GetSSPList";// 获取主界面上的列表项数据
	public static final String FWJD_ITEM_INFO = BASE_ADDRESS + "/sspwcf/SspService/getBaseModel";// 单项详情接口
	public static final String FWJD_ITEM_PICS = BASE_ADDRESS + "/sspwcf/SspService/getPhotoList";// 图片列表接口
	public static final String FWJD_ITEM_SL = BASE_ADDRESS + "/sspwcf/SspService/sl";// 受理接口
	public static final String FWJD_GT_EDIT = BASE_ADDRESS + "/sspwcf/SspService/editContent";// 更改接口
	public static final String FWJD_ITEM_ZHUANDAN = BASE_ADDRESS + "/sspwcf/SspService/getRights";// 转单权限接口
	public static final String FWJD_PRAISE = BASE_ADDRESS + "/sspwcf/SspService/topriase";// 点赞
	public static final String FWJD_UNPRAISE = BASE_ADDRESS + "/sspwcf/SspService/repriase";// 取消点赞
	public static final String FWJD_REPLY_LIST = BASE_ADDRESS + "/sspwcf/SspService/getReplayList";// 回复列表
	public static final String FWJD_REPLY = BASE_ADDRESS + "/sspwcf/SspService/savebaseinfpost";// 发表留言
	public static final String FWJD_REPLY_ISOFFICIAL = BASE_ADDRESS + "/sspwcf/SspService/isGfhf";// 是否官方回复
	public static final String FWJD_TERRIBLE_WORDS = BASE_ADDRESS + "/sspwcf/SspService/getSSPKeyword";// 获取关键词
	public static final String FWJD_FWLX = "";// 服务类型
	/**
	 * Already ends in a fixed "/0" segment, so any further parameters would follow it.
	 */
	public static final String FWJD_FWXM = BASE_ADDRESS + "/sspwcf/SspService/projectlist/0";// 服务项目
	public static final String FWJD_NOT_ACCEPT_NUM = BASE_ADDRESS + "/sspwcf/SspService/getNotAcceptCount";// 未受理数量接口
	public static final String FWJD_SSP_ARGS = BASE_ADDRESS + "/sspwcf/SspService/getSetSys";// 获取配置接口
	
	// 物管维修
	public static final String WXFW_WGQX = BASE_ADDRESS + "/rspwcf/RspService/getRepair_WgRights";// 物管权限
	/**
	 * Also carries a fixed trailing segment, "/sl".
	 */
	public static final String WXFW_NOT_ACCEPT_NUM = BASE_ADDRESS + "/rspwcf/RspService/getslcount/sl";// 维修未受理数量
	public static final String WXFW_ITEM_SL = BASE_ADDRESS + "/rspwcf/RspService/sl";// 受理接口
	public static final String WXFW_SL_RIGHTS = BASE_ADDRESS + "/rspwcf/RspService/getRepair_SlRights";// 受理权限接口
	public static final String WXFW_ACCEPT_BH_REASONS = BASE_ADDRESS + "/rspwcf/RspService/getRepair_RejectList";// 驳回原因列表
	
	// 我的消息
	public static final String WODE_MSG_LIST = BASE_ADDRESS + "/dshwcf/DshApp/GetMyMsgList";// 我的消息列表接口
	/**
	 * WoDe_Msg_XX appends "/" + message ID + "/" + state here, and WoDe_Msgs appends "/" + member
	 * id + "/" + timestamp to the list endpoint above.
	 */
	public static final String WODE_MSG_INFO = BASE_ADDRESS + "/dshwcf/DshApp/GetMyMsgInfo";// 我的消息详情接口
	
	// 启动页
	public static final String WELCOME = BASE_ADDRESS + "/dshwcf/DshApp/GetWapPic";// 获取闪屏接口
	
	// 登陆相关
	public static final String APP_LOGIN = BASE_ADDRESS + "/pc/loginwcf/login";// 获取登陆接口
	public static final String PERSON_PHOTO = BASE_ADDRESS + "/pc/UserAvatar";// 获取人员照片接口
	
	// 学校系统相关配置
	public static final String APP_ARGS = BASE_ADDRESS + "/dshwcf/DshApp/GetAppSys";// 获取显示相关的配置
	public static final String APP_MODULES_TWO = BASE_ADDRESS + "/dshwcf/DshApp/GetAppNav/0";// 获取常用模块项
	public static final String APP_MODULES_MORE = BASE_ADDRESS + "/dshwcf/DshApp/GetAppNav/1";// 获取更多模块项
	
}
