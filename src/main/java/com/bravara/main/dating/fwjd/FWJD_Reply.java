/*
 * Shows one service post with its author, body, up to two photos, counters and a paged list of
 * replies, and lets a logged-in user reply to it, like it, collect it or delete it. onCreate finds
 * the views, builds the popup menu and reads the stored login data. It then builds every request
 * URL from the intent's InfoID and the stored MID. After that it starts the post, reply-list,
 * photo and, when needed, time-limit requests together. Each response handler fills shared fields
 * (ssp_Baseinfo, photos, ssp_Replies, isOfficial, the limits) and updates views directly, so later
 * actions check those fields for null before using them. All clicks go through onClick by view id;
 * replying means opening the bar (which asks whether the reply counts as official), typing,
 * submitting, and then prepending a local copy to the list.
 */
package com.bravara.main.dating.fwjd;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravara.bean.SSP_Baseinfo;
import com.bravara.bean.SSP_Baseinfo_Photo;
import com.bravara.bean.SSP_Reply;
import com.bravara.main.dating.essc.ImagePagerActivity;
import com.bravara.main.dating.fwjd.titlepopup.ActionItem;
import com.bravara.main.dating.fwjd.titlepopup.TitlePopup;
import com.bravara.main.dating.fwjd.titlepopup.Util;
import com.bravara.main.fwzn.YDHQ_FWZN;
import com.bravara.utils.DateFormatUtils;
import com.bravara.utils.StringUtils;
import com.bravara.utils.ToastUtil;
import com.bravara.view.MenuListView;
import com.bravara.woyao.SSPDeptListActivity;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跟帖详情
 */

public class FWJD_Reply extends Activity implements View.OnClickListener,
		TextWatcher {
	/**
	 * Taken from the launching intent's "InfoID" extra; every request URL and the collect and
	 * delete bodies embed it, so it must be set before initArgs builds the URLs.
	 */
	private String InfoID;// 帖子ID
	/**
	 * Falls back to "0" when nothing is stored; compared with the post's BuserID to decide whether
	 * deleting is allowed.
	 */
	private String MID;// 用户ID
	private String UserName;// 用户名
	/**
	 * Only the exact string "true" counts as logged in; every login check compares against it.
	 */
	private String loginState;// 登录状态
	/**
	 * Both limits are strings as stored in preferences; an empty editlimitmin makes getNetData
	 * fetch them from the server.
	 */
	private String editlimitmin;// 编辑时间限制(分钟)
	private String dellimitmin;// 删除时间限制(分钟)
	private String PID;
	private String SID;
	private String url_info;// 获取帖子基本信息
	private SSP_Baseinfo ssp_Baseinfo;
	private String url_info_pics;// 获取帖子相关图片
	private List<SSP_Baseinfo_Photo> photos;
	private String url_reply_list;// 获取跟帖列表
	/**
	 * One-based; reset to 1 on resume and incremented by the more row before each further request.
	 */
	private int page = 1;// 跟帖列表页码
	/**
	 * Null until the first non-empty reply page arrives; onResume treats non-null as proof that a
	 * list was already shown.
	 */
	private List<SSP_Reply> ssp_Replies;
	private AdapterGenTie adapter;
	private String url_reply_add;//保存回帖
	private String url_isOfficial;//判断回帖是否为官方回复
	private String url_collect;//收藏帖子
	private String url_del;//删除帖子
	private String url_validate_zhuandan;//验证是否有权限转单
	private String url_praise;// 点赞
	private String url_unpraise;// 取消点赞
	private String url_limit_time;//获取编辑与删除帖子限制时间
	private SharedPreferences sp;
	private ImageView iv_fwjd_reply_back;
	private TextView tv_zhuandan;// 转单
	private ScrollView sv_main;//内容ScrollView
	private TextView tv_already_del;//已经删除
	private ImageView iv_fwjd_louzhu;// 楼主头像
	private TextView tv_fwjd_louzhu;// 楼主名字
	private TextView tv_fwjd_reply_title;// 帖子标题
	private TextView tv_fwjd_reply_content;// 帖子详细内容
	private ImageView iv_fwjd_reply_img1;// 帖子相关图片1
	private ImageView iv_fwjd_reply_img2;// 贴子相关图片2
	private TextView tv_fwjd_reply_date;// 帖子发贴日期
	private TextView tv_fwjd_reply_clicks;// 帖子阅读数
	private TextView tv_fwjd_reply_gt_count;// 帖子跟帖总数
	private TextView tv_fwjd_reply_dz_count;// 帖子点赞总数
	private TextView tv_fwjd_reply_dzadd;// +1飘赞 动画
	private ImageView iv_fwjd_reply_comment;// 收藏、点赞、刪除
	private MenuListView lv_fwjd_reply_gt;// 跟帖列表
	private TextView tv_reply_louzhu;// 楼主回复
	private LinearLayout ll_more;//更多回帖
	/**
	 * Popup whose item positions 0, 1 and 2 map to like, collect and delete in its click listener.
	 */
	private TitlePopup titlePopup;
	private ProgressDialog progressDialog;//正在提交回帖
	private LinearLayout fwjd_main;//服务详情主界面
	private EditText et_reply;// EditText 编辑框
	private LinearLayout ll_reply_bar;//回帖bar
	private TextView tv_reply_ok;// 提交回复
	private TextView tv_reply_cansal;// 取消回复
	private DisplayImageOptions options1;
	private DisplayImageOptions options2;
	private String reply_content;//回帖编辑内容
	private TextView tv_reply_isofficial;//回帖是否为官方回复
	/**
	 * Empty until isOfficial() answers, then "0" when the server says yes and "-1" otherwise;
	 * saveReply copies it into the locally added reply.
	 */
	private String isOfficial="";//是否为官方回复的标记

	/**
	 * Does nothing on the first resume after onCreate, because ssp_Replies is still null then; on
	 * later returns it restarts paging at 1, so the list is rebuilt rather than appended to.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 从编辑回帖返回后刷新跟帖列表
		if (ssp_Replies != null) {
			page = 1;
			getReplyList(new AsyncHttpClient());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.jyxc_hf);
		initView();
		initArgs();
		// With no active network only a toast is shown and nothing loads; listeners are still
		// attached below, so later actions start their own requests.
		if (isOpenNetwork()) {
			getNetData();
		} else {
			ToastUtil.show(this, "网络不给力...");
		}
		addListener();
	}

	/**
	 * Looks up every view used later and builds the like, collect and delete popup, sized 240 by
	 * 40 dp converted to pixels.
	 */
	private void initView() {
		fwjd_main=(LinearLayout) findViewById(R.id.fwjd_main);
		iv_fwjd_reply_back = (ImageView) findViewById(R.id.iv_fwjd_reply_back);
		tv_zhuandan = (TextView) findViewById(R.id.tv_zhuandan);
		sv_main = (ScrollView) findViewById(R.id.sv_main);
		tv_already_del = (TextView) findViewById(R.id.tv_already_del);
		iv_fwjd_louzhu = (ImageView) findViewById(R.id.iv_fwjd_louzhu);
		tv_fwjd_louzhu = (TextView) findViewById(R.id.tv_fwjd_louzhu);
		tv_fwjd_reply_title = (TextView) findViewById(R.id.tv_fwjd_reply_title);
		tv_fwjd_reply_content = (TextView) findViewById(R.id.tv_fwjd_reply_content);
		iv_fwjd_reply_img1 = (ImageView) findViewById(R.id.iv_fwjd_reply_img1);
		iv_fwjd_reply_img2 = (ImageView) findViewById(R.id.iv_fwjd_reply_img2);
		tv_fwjd_reply_date = (TextView) findViewById(R.id.tv_fwjd_reply_date);
		tv_fwjd_reply_clicks = (TextView) findViewById(R.id.tv_fwjd_reply_clicks);
		tv_fwjd_reply_gt_count = (TextView) findViewById(R.id.tv_fwjd_reply_gt_count);
		tv_fwjd_reply_dz_count = (TextView) findViewById(R.id.tv_fwjd_reply_dz_count);
		tv_fwjd_reply_dzadd = (TextView) findViewById(R.id.tv_fwjd_reply_dzadd);
		iv_fwjd_reply_comment = (ImageView) findViewById(R.id.iv_fwjd_reply_comment);
		lv_fwjd_reply_gt = (MenuListView) findViewById(R.id.lv_fwjd_reply_gt);
		ll_more = (LinearLayout) findViewById(R.id.ll_more);
		et_reply = (EditText) findViewById(R.id.et_reply);
		tv_reply_louzhu = (TextView) findViewById(R.id.tv_reply_louzhu);
		ll_reply_bar = (LinearLayout) findViewById(R.id.ll_reply_bar);
		tv_reply_cansal = (TextView) findViewById(R.id.tv_reply_cansal);
		tv_reply_isofficial=(TextView) findViewById(R.id.tv_reply_isofficial);
		tv_reply_ok = (TextView) findViewById(R.id.tv_reply_ok);
		// 标题收藏弹出项布局
		titlePopup = new TitlePopup(this, Util.dip2px(this, 240),
				Util.dip2px(this, 40));
		titlePopup.addAction(new ActionItem(this, "点赞",
				R.drawable.option_dianzan));
		titlePopup.addAction(new ActionItem(this, "收藏",
				R.drawable.option_collect));
		titlePopup.addAction(new ActionItem(this, "删除", R.drawable.option_del));
		titlePopup
				.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
					@Override
					public void onItemClick(ActionItem item, int position) {
						// A fresh client is created for each menu selection, so headers added by
						// one action never leak into another.
						AsyncHttpClient client = new AsyncHttpClient();
						switch (position) {
						case 0:// 点赞
							actionPraise(client);
							break;
						case 1:// 收藏
							actionCollect(client);
							break;
						case 2:// 删除
							// Deleting needs the loaded post for its author id and posting time;
							// until getInfo succeeds, this choice does nothing.
							if (ssp_Baseinfo == null) {
								break;
							}
							if (ssp_Baseinfo.getBuserID().equals(MID)) {
								// Re-reads the limit here because getTimeLimit may have stored it
								// after initArgs ran; the default "0" refuses every post whose
								// time is not in the future.
								sp = getSharedPreferences("passwordFile",
										MODE_PRIVATE);
								dellimitmin = sp.getString("dellimitmin", "0");
								long now = System.currentTimeMillis();		
								long ftsj_long = 0;
								try {
									// Btime must look like "yyyy-MM-dd HH:mm"; if parsing fails,
									// ftsj_long stays 0, the elapsed time equals the current epoch
									// milliseconds, and the delete is refused for any realistic
									// limit.
									SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm");
									ftsj_long = sd.parse(ssp_Baseinfo.getBtime()).getTime();
								} catch (ParseException e) {
									e.printStackTrace();
								}
								System.out.println("当前时间为：" + now + ";帖子发布时间为：" + ftsj_long);	
								long sjc = now-ftsj_long;
								// Minutes become milliseconds here: a limit of "30" gives
								// 30*60*1000 = 1,800,000, so a post made 20 minutes ago (1,200,000
								// ms) can still be deleted, but one made 40 minutes ago cannot.
								if (sjc< Integer.parseInt(dellimitmin) * 60 * 1000) {
									actionDel(client);
								} else {
									ToastUtil.show(FWJD_Reply.this, "抱歉，"
											+ dellimitmin + "分钟之内可以删除");
								}
							} else {
								ToastUtil.show(FWJD_Reply.this, "亲`你没有权限删除别人帖子哦");
							}
							break;
						default:
							break;
						}
					}

					// Sends a GET whose URL already carries InfoID and MID; the reply body, with
					// its quotes stripped, is matched against "ok", "over" and "my", and any other
					// value gives no feedback.
					private void actionPraise(AsyncHttpClient client) {
						client.get(url_praise,
								new AsyncHttpResponseHandler() {
									@Override
									public void onSuccess(int arg0,
											Header[] arg1, byte[] arg2) {
										String result = new String(arg2);
										System.out.println("点赞结果：" + result);
										if (result != null) {
											// The server answers with a JSON string literal, so
											// the surrounding quotes are removed before comparing.
											result = result.replace("\"", "");
											if (result.equals("ok")) {// 成功
												tv_fwjd_reply_dzadd
														.setVisibility(View.VISIBLE);
												Animation animation = AnimationUtils
														.loadAnimation(
																FWJD_Reply.this,
																R.anim.anim_action_dz);
												tv_fwjd_reply_dzadd
														.startAnimation(animation);
												// After one second the floating +1 is hidden and the
												// counter shows the loaded Priase plus one, e.g. 5
												// becomes 6; ssp_Baseinfo itself is not changed, so
												// the counter always derives from the originally
												// loaded value.
												new Handler()
														.postDelayed(
																new Runnable() {
																	@Override
																	public void run() {
																		tv_fwjd_reply_dzadd
																				.setVisibility(View.GONE);
																		// Guards against the post details not having arrived
																		// when the delayed task runs.
																		if (ssp_Baseinfo == null) {
																			return;
																		}
																		int dzs = Integer
																				.parseInt(ssp_Baseinfo
																						.getPriase());
																		tv_fwjd_reply_dz_count
																				.setText("赞 "
																						+ (dzs + 1));
																	}
																}, 1000);
											} else if (result.equals("over")) {
												ToastUtil.show(
														FWJD_Reply.this,
														"亲`您已点赞，不可重复点赞哦");
											} else if (result.equals("my")) {
												ToastUtil.show(
														FWJD_Reply.this,
														"亲`不能对自己点赞哦");
											}
										}
									}

									// Failures give no feedback to the user.
									@Override
									public void onFailure(int arg0,
											Header[] arg1, byte[] arg2,
											Throwable arg3) {
									}
								});
					}

					// Posts a JSON object built from a string map; url_collect and url_del hold
					// the same endpoint, so the typetitle value is what tells this request apart
					// from actionDel.
					private void actionCollect(AsyncHttpClient client) {
						try {
							client.addHeader("Accept", "application/json");
							client.addHeader("Content-type",
									"application/json");
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", InfoID);
							map.put("typetitle", "收藏");
							map.put("UID", MID);
							map.put("sltype", "lz");
							JSONObject jsonObject = new JSONObject(
									map);
							System.out
									.println("收藏帖子传递参数为：" + map);
							client.post(FWJD_Reply.this, url_collect,
									new StringEntity(jsonObject.toString(),
											"UTF-8"),
									"application/json;charset=utf-8",
									new AsyncHttpResponseHandler() {
										@Override
										public void onSuccess(int arg0,
												Header[] arg1, byte[] arg2) {
											System.out
													.println("arg0=" + arg0);
											// Only status 200 counts as handled; any other status
											// that still reaches onSuccess shows the failure
											// toast.
											if (arg0 == 200) {
												String result = new String(
														arg2);
												System.out
														.println("收藏帖子结果为：" + result);
												if (result != null
														&& !result
																.equals("")) {
													result = result
															.replace("\"",
																	"");
													// A body other than "ok" or "over" shows nothing.
													if (result.equals("ok")) {
														ToastUtil
																.show(FWJD_Reply.this,
																		"收藏帖子成功");
													} else if (result
															.equals("over")) {
														ToastUtil
																.show(FWJD_Reply.this,
																		"不可重复收藏");
													}
												}
											} else {
												ToastUtil
														.show(FWJD_Reply.this,
																"收藏帖子失败！");
											}
										}

										@Override
										public void onFailure(int arg0,
												Header[] arg1, byte[] arg2,
												Throwable arg3) {
											System.out
													.println("收藏帖子失败！");
											ToastUtil.show(FWJD_Reply.this,
													"收藏帖子失败！");
										}
									});
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

					// Has the same request shape as actionCollect but without a UID; the author
					// and time checks are done by the caller before this runs.
					private void actionDel(AsyncHttpClient client) {
						try {
							client.addHeader("Accept", "application/json");
							client.addHeader("Content-type",
									"application/json");
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", InfoID);
							map.put("typetitle", "删除");
							map.put("sltype", "lz");
							JSONObject jsonObject = new JSONObject(
									map);
							System.out.println("删帖传递参数为：" + map);
							client.post(FWJD_Reply.this, url_del,
									new StringEntity(jsonObject.toString(),
											"UTF-8"),
									"application/json;charset=utf-8",
									new AsyncHttpResponseHandler() {
										@Override
										public void onSuccess(int arg0,
												Header[] arg1, byte[] arg2) {
											if (arg0 == 200) {
												String result = new String(
														arg2);
												System.out
														.println("删帖结果为：" + result);
												if (result != null
														&& !result
																.equals("")) {
													result = result
															.replace("\"",
																	"");
													// On success, the post content and the transfer
													// button are hidden and the deleted marker is shown,
													// while the activity stays open.
													if (result.equals("ok")) {
														ToastUtil.show(FWJD_Reply.this, "删帖成功");
														//隐藏主布局
														sv_main.setVisibility(View.GONE);
														tv_zhuandan.setVisibility(View.GONE);
														//显示删除标记
														tv_already_del.setVisibility(View.VISIBLE);
													}
												}
											} else {
												ToastUtil.show(FWJD_Reply.this, "删帖失败！");
											}
										}

										@Override
										public void onFailure(int arg0,
												Header[] arg1, byte[] arg2,
												Throwable arg3) {
											System.out.println("删帖失败！");
										}
									});
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						
					}
				});
	}

	/**
	 * Reads login data from the "passwordFile" preferences, with "" as the default for everything
	 * except MID, which defaults to "0".
	 */
	private void initArgs() {
		sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		loginState = sp.getString("loginState", "");
		MID = sp.getString("MID", "0");
		UserName = sp.getString("UserName", "");
		dellimitmin = sp.getString("dellimitmin", "");
		editlimitmin = sp.getString("editlimitmin", "");
		InfoID = getIntent().getStringExtra("InfoID");
		// The URLs are built once, so InfoID, MID and UserName stay fixed for the activity's life;
		// the reply-list URL gets "/" plus the page number appended at request time.
		url_info = "http://campus-services.example/sspwcf/SspService/getBaseModel/" + InfoID + "/" + MID;
		url_info_pics = "http://campus-services.example/sspwcf/SspService/getPhotoList/" + InfoID;
		url_reply_list = "http://campus-services.example/sspwcf/SspService/getReplayList/" + InfoID + "/" + MID;
		url_reply_add="http://campus-services.example/sspwcf/SspService/savebaseinfpost";
		url_isOfficial="http://campus-services.example/sspwcf/SspService/isGfhf/"+InfoID + "/" + UserName + "/" + MID;
		url_praise="http://campus-services.example/sspwcf/SspService/topriase/"+InfoID+"/lz/"+MID;
		url_unpraise="http://campus-services.example/sspwcf/SspService/repriase/"+InfoID+"/lz/"+MID;
		url_collect="http://campus-services.example/sspwcf/SspService/sl";
		url_del="http://campus-services.example/sspwcf/SspService/sl";
		url_validate_zhuandan = "http://campus-services.example/sspwcf/SspService/getRights/"+InfoID+"/"+MID;
		url_limit_time="http://campus-services.example/sspwcf/SspService/getSetSys";
		// options1 is for the author avatar and options2 for post photos; both cache in memory and
		// on disk and decode to RGB_565, using two bytes per pixel instead of the four of
		// ARGB_8888.
		options1 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.fwjd_default_touxiang)
				.showImageForEmptyUri(R.drawable.fwjd_default_touxiang)
				.showImageOnFail(R.drawable.fwjd_default_touxiang)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		options2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.xinwen_default_pic)
				.showImageForEmptyUri(R.drawable.xinwen_default_pic)
				.showImageOnFail(R.drawable.xinwen_default_pic)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * The three loads run independently on one client and may finish in any order; only the
	 * transfer-permission check waits, because getInfo's handler starts it.
	 */
	private void getNetData() {
		AsyncHttpClient client = new AsyncHttpClient();
		getInfo(client);
		getReplyList(client);
		getPhotosByInfoID(client);
		// The limits are fetched only while no edit limit is stored; afterwards the saved values
		// are reused.
		if(editlimitmin.equals("")){//获取编辑或删除帖子限制时间
			getTimeLimit(client);
		}
	}

	private void getTimeLimit(AsyncHttpClient client) {
		client.get(url_limit_time, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {				
				try {
					String result=new String(arg2);
					JSONObject obj = new JSONObject(result);
					System.out.println("获取编辑或删除帖子限制时间结果："+result);
					// Both values are committed to the same preferences file, so later launches
					// skip this request and the delete check in the popup can read them.
					editlimitmin = StringUtils.avoidJsonNotContainArg(obj,"editLimitmin");
					dellimitmin =StringUtils.avoidJsonNotContainArg(obj,"delLimitmin");
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("editlimitmin", editlimitmin);
					editor.putString("dellimitmin", dellimitmin);
					editor.commit();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}
		});
		
	}

	/**
	 * The body is a quoted integer, e.g. "2" with quotes parses to 2 and reveals the transfer
	 * button, while 0 or less leaves it hidden; a non-numeric body makes parseInt throw
	 * NumberFormatException.
	 */
	private void validateZhuanDan(AsyncHttpClient client) {
		client.get(url_validate_zhuandan, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				System.out.println("判断是否有权限转单结果：" + result);
				if (result != null) {
					int i = Integer.parseInt(result.replace("\"", ""));
					if (i > 0) {
						tv_zhuandan.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}
		});
	}

	/**
	 * Parses the post object into ssp_Baseinfo, copies PID and SID into fields, fills the header
	 * views, and loads the avatar using the author's id.
	 */
	private void getInfo(AsyncHttpClient client) {
		client.get(url_info, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				System.out.println("帖子详情：" + result);
				try {
					JSONObject obj = new JSONObject(result);
					// ssp_Baseinfo is assigned before the views are filled, so the popup's null
					// checks pass as soon as this handler starts.
					ssp_Baseinfo = new SSP_Baseinfo();
					ssp_Baseinfo.setTitle(StringUtils.avoidJsonNotContainArg(obj, "Title"));
					ssp_Baseinfo.setBcontent(StringUtils.avoidJsonNotContainArg(obj, "Bcontent"));
					ssp_Baseinfo.setBuserID(StringUtils.avoidJsonNotContainArg(obj, "BuserID"));
					ssp_Baseinfo.setBuserName(StringUtils.avoidJsonNotContainArg(obj,"BuserName"));
					ssp_Baseinfo.setBtime(StringUtils.avoidJsonNotContainArg(obj, "Btime"));
					ssp_Baseinfo.setReadCount(StringUtils.avoidJsonNotContainArg(obj,"ReadCount"));
					ssp_Baseinfo.setGCount(StringUtils.avoidJsonNotContainArg(obj, "GCount"));
					ssp_Baseinfo.setPriase(StringUtils.avoidJsonNotContainArg(obj,"Priase"));
					ssp_Baseinfo.setPID(StringUtils.avoidJsonNotContainArg(obj,"PID"));
					PID=StringUtils.avoidJsonNotContainArg(obj,"PID");
					ssp_Baseinfo.setSID(StringUtils.avoidJsonNotContainArg(obj,"SID"));
					SID=StringUtils.avoidJsonNotContainArg(obj,"SID");
					ssp_Baseinfo.setAcceptDeptName(StringUtils.avoidJsonNotContainArg(obj,"AcceptDeptName"));
					ssp_Baseinfo.setProject_Name(StringUtils.avoidJsonNotContainArg(obj,"Project_Name"));
					ssp_Baseinfo.setTypeName(StringUtils.avoidJsonNotContainArg(obj,"TypeName"));
					ssp_Baseinfo.setIsCheck(StringUtils.avoidJsonNotContainArg(obj,"IsCheck"));
					tv_fwjd_louzhu.setText(ssp_Baseinfo.getBuserName());
					tv_fwjd_reply_clicks.setText("阅读 "+ssp_Baseinfo.getReadCount());
					tv_fwjd_reply_content.setText(ssp_Baseinfo.getBcontent());
					tv_fwjd_reply_date.setText(DateFormatUtils.formatDate2yyMMddHHss(ssp_Baseinfo.getBtime()));
					tv_fwjd_reply_dz_count.setText("赞 "+ ssp_Baseinfo.getPriase());
					tv_fwjd_reply_gt_count.setText("回复 "+ssp_Baseinfo.getGCount());
					// The title shows the type name in brackets, directly followed by the title
					// text, e.g. "[Repair]Leaking tap".
					tv_fwjd_reply_title.setText("[" + ssp_Baseinfo.getTypeName()+ "]" + ssp_Baseinfo.getTitle());
					String url_head = "http://campus-services.example/pc/UserAvatar/"+ ssp_Baseinfo.getBuserID() + "_big.jpg";// 楼主头像
					ImageLoader.getInstance().displayImage(url_head,
							iv_fwjd_louzhu, options1);
					//已登录且IsCheck不为2时，验证是否有权限转单
					if(loginState!=null&&loginState.equals("true")){
						// A post whose IsCheck is "2" never triggers the permission check, so its
						// transfer button stays hidden.
						if(!ssp_Baseinfo.getIsCheck().equals("2")){
							validateZhuanDan(new AsyncHttpClient());
						}
					}					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}
		});
	}

	/**
	 * Parses the photo array into photos and fills the two thumbnails; the list is kept for the
	 * image pager opened from onClick.
	 */
	private void getPhotosByInfoID(AsyncHttpClient client) {
		client.get(url_info_pics, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				System.out.println("照片列表为：" + result);
				try {
					JSONArray array = new JSONArray(result);
					if (array != null && array.length() > 0) {
						photos = new ArrayList<SSP_Baseinfo_Photo>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.optJSONObject(i);
							SSP_Baseinfo_Photo photo = new SSP_Baseinfo_Photo();
							photo.setID(StringUtils.avoidJsonNotContainArg(obj,"ID"));
							photo.setInfoID(StringUtils.avoidJsonNotContainArg(obj,"InfoID"));
							photo.setPhotoType(StringUtils.avoidJsonNotContainArg(obj,"PhotoType"));
							photo.setPhotoURL(StringUtils.avoidJsonNotContainArg(obj,"PhotoURL"));
							photo.setPtime(StringUtils.avoidJsonNotContainArg(obj,"Ptime"));
							photos.add(photo);
						}
						// Only the first two photos get thumbnails; with three or more, the
						// default branch shows photos 0 and 1 just like two, and the rest are
						// reachable only through the pager.
						switch (photos.size()) {
						case 1:
							iv_fwjd_reply_img1.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage(
									"http://campus-services.example/ssp/"+photos.get(0).getPhotoURL(),
									iv_fwjd_reply_img1, options2);
							iv_fwjd_reply_img2.setVisibility(View.GONE);
							break;
						case 2:
							iv_fwjd_reply_img1.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage(
									"http://campus-services.example/ssp/"+photos.get(0).getPhotoURL(),
									iv_fwjd_reply_img1, options2);
							iv_fwjd_reply_img2.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage(
									"http://campus-services.example/ssp/"+photos.get(1).getPhotoURL(),
									iv_fwjd_reply_img2, options2);
							break;
						default:
							iv_fwjd_reply_img1.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage(
									"http://campus-services.example/ssp/"+photos.get(0).getPhotoURL(),
									iv_fwjd_reply_img1, options2);
							iv_fwjd_reply_img2.setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage(
									"http://campus-services.example/ssp/"+photos.get(1).getPhotoURL(),
									iv_fwjd_reply_img2, options2);
							break;
						}
					} else {
						iv_fwjd_reply_img1.setVisibility(View.GONE);
						iv_fwjd_reply_img2.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}
		});
	}

	/**
	 * page is read when the URL is built and again when the response arrives, so a page change in
	 * between affects whether the list is reset.
	 */
	private void getReplyList(AsyncHttpClient client) {
		client.get(url_reply_list + "/" + page,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String result = new String(arg2);
						System.out.println("跟帖列表为：" + result);
						try {
							JSONArray array = new JSONArray(result);
							if (array != null && array.length() > 0) {
								// Page 1 replaces the list, and later pages are appended to it; an
								// empty array or a non-array response leaves both the list and the
								// adapter unchanged.
								if (page == 1 || ssp_Replies == null) {
									ssp_Replies = new ArrayList<SSP_Reply>();
								}
								List<SSP_Reply> ssp_Replies_temp = new ArrayList<SSP_Reply>();
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.optJSONObject(i);
									SSP_Reply reply = new SSP_Reply();
									reply.setCID(StringUtils.avoidJsonNotContainArg(obj,"CID"));
									reply.setCommentDes(StringUtils.avoidJsonNotContainArg(obj,"CommentDes"));
									reply.setCommentTime(StringUtils.avoidJsonNotContainArg(obj,"CommentTime"));
									reply.setOfficialreply(StringUtils.avoidJsonNotContainArg(obj,"Officialreply"));
									reply.setUserName(StringUtils.avoidJsonNotContainArg(obj,"UserName"));
									reply.setUserID(StringUtils.avoidJsonNotContainArg(obj,"UserID"));
									reply.setPriase(StringUtils.avoidJsonNotContainArg(obj,"Priase"));
									ssp_Replies_temp.add(reply);
								}
								ssp_Replies.addAll(ssp_Replies_temp);
								// 适配器
								adapter = new AdapterGenTie(FWJD_Reply.this,
										ssp_Replies, MID, loginState);
								lv_fwjd_reply_gt.setAdapter(adapter);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
					}
				});
	}

	/**
	 * Routes all clicks to onClick and watches the reply field so the submit button tracks whether
	 * text is present.
	 */
	private void addListener() {
		fwjd_main.setOnClickListener(this);
		iv_fwjd_reply_back.setOnClickListener(this);
		findViewById(R.id.iv_fwjd_reply_help).setOnClickListener(this);
		tv_zhuandan.setOnClickListener(this);
		// 回复
		tv_reply_louzhu.setOnClickListener(this);
		et_reply.addTextChangedListener(this);
		tv_reply_ok.setOnClickListener(this);
		tv_reply_cansal.setOnClickListener(this);
		iv_fwjd_reply_comment.setOnClickListener(this);
		ll_more.setOnClickListener(this);
		// 图片添加触摸变灰效果
		com.bravara.utils.AnimationUtils.addTouchDrak(iv_fwjd_reply_img1, true);
		com.bravara.utils.AnimationUtils.addTouchDrak(iv_fwjd_reply_img2, true);
		iv_fwjd_reply_img1.setOnClickListener(this);
		iv_fwjd_reply_img2.setOnClickListener(this);
	}

	/**
	 * 判断是否已打开网络
	 */
	private boolean isOpenNetwork() {
		// Returns false when there is no active network; otherwise it returns whether that network
		// is reported as available.
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fwjd_main:
			// Tapping the background only hides the keyboard and leaves the reply bar open.
			hideSoftInput(v,false);
			break;
		case R.id.iv_fwjd_reply_back:
			finish();
			break;
		// Starts the department list with this post's InfoID; the button is visible only after
		// validateZhuanDan allowed it.
		case R.id.tv_zhuandan:// 转单
			Intent intent = new Intent();
			intent.setClass(FWJD_Reply.this, SSPDeptListActivity.class);
			intent.putExtra("InfoID", InfoID);
			startActivity(intent);
			break;
		// Both thumbnails open the pager with every photo URL; they differ only in the starting
		// index, 0 or 1.
		case R.id.iv_fwjd_reply_img1:// 附件1
			if (photos != null && photos.size() > 0) {
				Intent intent1 = new Intent(this, ImagePagerActivity.class);
				String[] pics = new String[photos.size()];
				for (int i = 0; i < photos.size(); i++) {
					pics[i] = "http://campus-services.example/ssp/" + photos.get(i).getPhotoURL();
				}
				intent1.putExtra("image_urls", pics);
				intent1.putExtra("image_index", 0);
				startActivity(intent1);
			}
			break;
		case R.id.iv_fwjd_reply_img2:// 附件2
			if (photos != null && photos.size() > 0) {
				Intent intent1 = new Intent(this, ImagePagerActivity.class);
				String[] pics = new String[photos.size()];
				for (int i = 0; i < photos.size(); i++) {
					pics[i] = "http://campus-services.example/ssp/" + photos.get(i).getPhotoURL();
				}
				intent1.putExtra("image_urls", pics);
				intent1.putExtra("image_index", 1);
				startActivity(intent1);
			}
			break;
		case R.id.iv_fwjd_reply_comment:// 点赞、收藏、删帖
			// The menu requires login; the delete item checks authorship and the time limit
			// itself.
			if (loginState != null && loginState.equals("true")) {
				titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);
				titlePopup.show(v);
			} else {
				ToastUtil.show(this, "请先登录");
			}
			break;
		case R.id.ll_more:
			// page is incremented before the request, so each tap asks for the next page, and its
			// items are appended.
			page++;
			getReplyList(new AsyncHttpClient());
			break;
		case R.id.tv_reply_louzhu:
			if (loginState != null && loginState.equals("true")) {
				tv_reply_louzhu.setVisibility(View.GONE);
				ll_reply_bar.setVisibility(View.VISIBLE);
				// Starts the official-reply check each time the bar opens; the answer arrives
				// asynchronously, so a very quick submit can save a reply while isOfficial is
				// still empty.
				isOfficial();
				et_reply.requestFocus();
				InputMethodManager imm = (InputMethodManager) et_reply
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				// Toggles the keyboard instead of forcing it to show.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			} else {
				ToastUtil.show(this, "亲`登陆之后才能进行回复哦");
			}
			break;
		case R.id.tv_reply_cansal:// 取消
			hideSoftInput(v,true);
			break;
		case R.id.tv_reply_ok:// 提交回复		
			reply_content=et_reply.getText().toString();
			// Accepts lengths 4 to 599 inclusive: "abc" with 3 characters is rejected, "abcd" with
			// 4 is accepted, and a 600-character text is rejected.
			if (reply_content==null||reply_content.length()<=3||reply_content.length()>=600) {
				ToastUtil.show(this, "回帖请输入3-600个字符哦");
			} else {
				// Shows an indeterminate dialog; saveReply's success and failure handlers are the
				// ones that dismiss it.
				progressDialog = ProgressDialog.show(this, "请稍等...", "提交中...", true);
				saveReply();
			}
			break;
		case R.id.iv_fwjd_reply_help:// 办事指南
			Intent intent1 = new Intent();
			intent1.setClass(this, YDHQ_FWZN.class);
			intent1.putExtra("lx", "ssp");
			startActivity(intent1);
			break;
		default:
			break;
		}

	}

	/**隐藏输入法
	 * 参数isHideLayout是否隐藏整个底部回复区域布局
	 * @param v 点击的View
	 */

	private void hideSoftInput(View v,boolean isHideLayout) {
		// Any view attached to this window provides a usable token; with isHideLayout set, it also
		// swaps the reply bar back for the reply button.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(
		v.getWindowToken(), 0);
		if(isHideLayout){
			ll_reply_bar.setVisibility(View.GONE);
			tv_reply_louzhu.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 回帖
	 */

	private void saveReply() {
		// Posts InfoID, the user's id and name, and the typed text as JSON; on success it adds a
		// local copy to the list instead of reloading it.
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Accept", "application/json");
			client.addHeader("Content-type", "application/json");
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("InfoID", InfoID);
			map.put("BuserID", MID);
			map.put("BuserName", UserName);
			map.put("Bcontent", reply_content);
			JSONObject jsonObject = new JSONObject(map);
			System.out.println("回帖传递参数为：" + map);
			client.post(FWJD_Reply.this, url_reply_add,
					new StringEntity(jsonObject.toString(), "UTF-8"),
					"application/json;charset=utf-8",
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1,byte[] arg2) {
							// A success status other than 200 skips the local update but still
							// closes the bar and the dialog below.
							if (arg0 == 200) {
								String result = new String(arg2);
								System.out.println("回帖结果为：" + result);
								if (result != null &&!result.equals("")) {
									// The quote-stripped body is taken as the new reply's CID.
									result = result.replace("\"", "");
									ToastUtil.show(FWJD_Reply.this, "恭喜亲`回帖成功");
									et_reply.setText("");
									//添加本地数据
									SSP_Reply reply=new SSP_Reply();
									reply.setCommentDes(reply_content);
									reply.setUserName(UserName);
									reply.setUserID(MID);
									reply.setOfficialreply(isOfficial);
									reply.setPriase("0");
									reply.setCID(result);
									
									SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
									Date curDate = new Date(
											System.currentTimeMillis());
									String commentTime = sDateFormat
											.format(curDate);
									reply.setCommentTime(commentTime);
									// With no list yet, a new list and adapter are created;
									// otherwise the reply is inserted at index 0 so it shows
									// first, and the existing adapter is refreshed.
									if(ssp_Replies==null){
										ssp_Replies=new ArrayList<SSP_Reply>();
										ssp_Replies.add(reply);
										// 适配器
										adapter = new AdapterGenTie(FWJD_Reply.this,ssp_Replies, MID, loginState);
										lv_fwjd_reply_gt.setAdapter(adapter);
									}else{
										ssp_Replies.add(0, reply);
										adapter.updateData(ssp_Replies);
									}
								}
							}
							hideSoftInput(et_reply,true);
							progressDialog.dismiss();
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							System.out.println("回帖失败！");
							// On failure only the dialog closes; the bar and the typed text
							// remain, so the user can submit again.
							progressDialog.dismiss();
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 判断回帖是否为官方
	 */
	private void isOfficial() {
		// Asks whether this user's reply would be official; "yes" sets the marker to "0" and shows
		// a badge, any other non-empty answer sets "-1", and a failure leaves the marker
		// unchanged.
		AsyncHttpClient client=new AsyncHttpClient();
		client.get(url_isOfficial, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result=new String(arg2);
				System.out.println("回帖是否为官方？"+result);
				if(result!=null&&!result.equals("")){
					result=result.replace("\"", "");
					if(result.equals("yes")){
						isOfficial="0";
						Drawable left = getResources().getDrawable(
								R.drawable.fwjd_reply_official);
						// Bounds are 84 by 28 pixels; setCompoundDrawables draws a drawable only
						// at the bounds already set on it.
						left.setBounds(0, 0, 84, 28);
						tv_reply_isofficial.setCompoundDrawables(left, null, null, null);
					}else{
						isOfficial="-1";
					}
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}
		});
	}

	/**
	 * Of the three TextWatcher callbacks, only onTextChanged acts.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The length check decides the result: an empty field greys the submit button and makes it
		// unclickable, and any text turns it white on the active background and clickable again.
		if (s.equals("") || s.length() <= 0) {// 空的
			tv_reply_ok.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_search));
			tv_reply_ok.setTextColor(getResources().getColor(R.color.gray666));
			tv_reply_ok.setClickable(false);
		} else {
			tv_reply_ok.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_shape_search));
			tv_reply_ok.setTextColor(getResources().getColor(R.color.white));
			tv_reply_ok.setClickable(true);
		}	
	}
}
