/*
 * Builds a home screen from several independent HTTP GET requests: a header title and avatar, a
 * picture carousel, an eight-cell shortcut grid, and short lists for five sections. Each request's
 * success callback parses JSON into lists of string maps through ParseUtil and attaches a new
 * adapter. The same list fields back onItemClick, so a tapped row index maps straight to its map.
 * onCreateView binds the views, starts every load and wires the listeners. A pull-to-refresh
 * reruns the loads after a two-second pause, and a screen started for a result reloads only the
 * section whose request code it carried when it returns; the carousel is rebuilt on myHandler once
 * its picture list arrives.
 */
package com.bravara.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.hu.cache.ImageLoader;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.bravara.denglu.DengLu;
import com.bravara.main.dating.ChildViewPager;
import com.bravara.main.dating.Module;
import com.bravara.main.dating.ModuleUtils;
import com.bravara.main.dating.essc.AdapterESSC;
import com.bravara.main.dating.essc.ErShouShiChang_XX;
import com.bravara.main.dating.essc.YDHQ_ESSC;
import com.bravara.main.dating.fwjd.AdapterFWJD;
import com.bravara.main.dating.fwjd.FWJD_Reply;
import com.bravara.main.dating.fwjd.YDHQ_FWJD;
import com.bravara.main.dating.more.YDHQ_Main_DT_More;
import com.bravara.main.dating.swzl.AdapterSWZL;
import com.bravara.main.dating.swzl.ShiWuZhaoLing_XX;
import com.bravara.main.dating.swzl.YDHQ_SWZL;
import com.bravara.main.dating.xwtz.AdapterNEWS;
import com.bravara.main.dating.xwtz.MyWebView;
import com.bravara.main.dating.xwtz.YDHQ_Main_dt_xwtz;
import com.bravara.main.pingtai.wxfw.PT_WXFW_DataQuery;
import com.bravara.main.pingtai.wxfw.WXFW_Detail;
import com.bravara.main.pingtai.wxfw.wxsl.AdapterWXFW_ShouLi;
import com.bravara.utils.AnimationUtils;
import com.bravara.utils.ParseUtil;
import com.bravara.utils.StringUtils;
import com.bravara.utils.ToastUtil;
import com.bravara.view.CircleImageView;
import com.bravara.view.MenuGridView;
import com.bravara.view.MenuListView;
import com.bravara.woyao.WY_BaoXiu;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is both the OnClickListener and the OnItemClickListener for its own views, so
 * addListener registers this one object and onClick and onItemClick tell the sources apart by view
 * id.
 */
@SuppressLint("HandlerLeak")
public class YDHQ_Main_Dt extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * These are request codes passed to startActivityForResult, and onActivityResult switches on
	 * the same numbers 0 to 4. For example, a screen started with FWJD (1) reloads both the
	 * supervision counts and the supervision list when it returns.
	 */
	private static int XWTZ = 0;
	private static int FWJD = 1;
	private static int ESSC = 2;
	private static int SWZL = 3;
	private static int WLBX = 4;

	/**
	 * The grid gets a placeholder adapter in getKongJian, and getModuleList replaces that adapter
	 * once the server's module entries arrive.
	 */
	private MenuGridView ydhq_dating_gv;
	private Adapter_Moduel gvAdapter;

	//顶部图片展示
	private ChildViewPager viewPager;
	/**
	 * The list starts empty, so a carousel built before any reply has zero pages. getPiclist swaps
	 * in a new list only when the reply's errcode is "0", and runnable3 reads "PicURL" and
	 * "LinkURL" from each map.
	 */
	private List<Map<String, String>> list_pic = new ArrayList<>();//顶部轮播图片的数据集合
	// 播放广告的imageView
	private List<ImageView> imageViews;
	/** 底部小圆点图片*/
	private ImageView iv_dot;
	/** 存放图片的点点点的view*/
	private List<ImageView> dotImageViews;//点点点控件集合
	/** 当前显示的轮播页*/
	private int currentItem = 0;
	/** 包裹滑动图片LinearLayout*/
	private ViewGroup viewGroup;
	/**
	 * This is the pull-to-refresh container. Its refresh callback runs GetDataTask, which calls
	 * onRefreshComplete to close the refresh header.
	 */
	private PullToRefreshScrollView sv_ydhq_dating_main;
	
	private ImageView iv_user;
	private TextView tv_bt;

	/**
	 * loadPersonelInfo sets these from the "passwordFile" preferences. onClick reads loginState,
	 * and onCreateView fills it before addListener wires the avatar click.
	 */
	private String MID;
	private SharedPreferences sp;
	private String loginState;
	
	/**
	 * onItemClick sets these from the tapped supervision row, and the read-count reply handler
	 * reads them later to open the reply screen. A second supervision tap made before that reply
	 * arrives overwrites them.
	 */
	private String BuserName;
	private String Title;
	private String InfoID;
	
	
	private RelativeLayout xwtz_more,fwjd_more,wlbx_more;
	private LinearLayout fwjd_ts,fwjd_zx,fwjd_jy,fwjd_by;
	
	private LinearLayout dating_essc_qg_leftnav,dating_essc_cs_leftnav;
			
	private LinearLayout dating_swzl_sw_leftnav,dating_swzl_zl_leftnav;
	
	private AdapterWXFW_ShouLi wlbxAdapter;
	private AdapterESSC qgcsAdapter;
	private AdapterFWJD fwjdAdapter;
	private AdapterSWZL swzlAdapter;
	private AdapterNEWS newsAdapter;
	
	/**
	 * onCreateView sets these query parts to "0" and one fixed string. getEsscList joins six of
	 * them with slashes into its path, and getSwzlList joins four.
	 */
	private String timestamp;
	private String mid;
	private String jg;
	private String lb;
	
	private String lx;
	private String findval;
	
	/**
	 * onCreateView assigns this before getPiclist runs, and getPiclist sends its GET to it.
	 */
	private String url_pic;
	
	private MenuListView lv_ydhq_xwgg,lv_ydhq_wlbx,lv_ydhq_fwjd;
	private MenuListView lv_ydhq_qg,lv_ydhq_cs;
	private MenuListView lv_ydhq_zl,lv_ydhq_sw;
	
	private TextView tv_fwjd_ts,tv_fwjd_zx,tv_fwjd_jy,tv_fwjd_by;
	private TextView tv_fwjd_ts_bl,tv_fwjd_zx_bl,tv_fwjd_jy_bl,tv_fwjd_by_bl;
	
	/**
	 * Each loader replaces its list as a whole, and the list is the data behind the matching list
	 * view. A list stays null until its first successful load.
	 */
	private List<Map<String, String>> xwgg_list;
	private List<Map<String, String>> wlbx_list;
	private List<Map<String, String>> fwjd_list;
	
	private List<Map<String, String>> qg_list;
	private List<Map<String, String>> cs_list;
	
	private List<Map<String, String>> zl_list;
	private List<Map<String, String>> sw_list;
	
	//DisplayImageOptions通用参数，实现ImageLoader能够动态加载图片头像
	private DisplayImageOptions options;
	/**
	 * This loader is used only for the carousel pictures. The avatar and the grid icons go through
	 * the universal image loader singleton instead.
	 */
	private ImageLoader mImageLoader;
	

	/**
	 * Sets up the carousel loader and the avatar options before any view exists. The same drawable
	 * is shown while loading, for an empty URI and on failure, so a logged-out user sees the
	 * default head picture.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//用于加载轮播图片
		mImageLoader = new ImageLoader(getActivity());
		//头像加载参数初始化
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.touxiang) // resource or drawable
		.showImageForEmptyUri(R.drawable.touxiang) // resource or drawable
		.showImageOnFail(R.drawable.touxiang) // resource or drawable
		.cacheInMemory(true)//内存缓存
		.cacheOnDisk(true)//sdcard缓存
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		
	}

	
	/**
	 * Rereads the login state and avatar every time the fragment resumes, so coming back from the
	 * login or personal screen shows the current picture. On the first display this runs right
	 * after the same call in onCreateView.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 更新头像
		loadPersonelInfo();
	}
	
	/**
	 * These are the labels for the eight grid cells in order, and the grid's getCount returns this
	 * length, 8. Slots 5 and 6 stay empty until getModuleList writes module i's TypeName into slot
	 * i+5. Slot 7 opens the "more" screen.
	 */
	private String[] strs = new String[] {
			"新闻通知","服务监督","二手市场","失物招领","网络报修","","","更多"
			};
	
	/**
	 * These are network icon URLs for grid slots 5 and 6, read by getView as icons2[position-5],
	 * so position 6 uses index 1. While they are empty strings, the adapter shows its empty-URI
	 * drawable.
	 */
	private String[] icons2 = {
			"",
			""
	};	
	
	/**
	 * Local drawables indexed by grid position. getView never reads entries 5 and 6, because those
	 * positions take a network icon; the entries only keep this array aligned with strs.
	 */
	private Integer[] icons = { 
			R.drawable.dating_xwgg,
			R.drawable.dating_fwjd,
			R.drawable.dating_essc,
			R.drawable.dating_swzl,
			R.drawable.dating_wlbx,
			R.drawable.dating_xwgg,//备用
			R.drawable.dating_xwgg,//备用
			R.drawable.dating_gd};

	/**
	 * Holds the server module entries in reply order, and getModuleList appends to it without
	 * clearing. The grid's default click case passes entry position-5 to
	 * ModuleUtils.JumpToCommonPage after a size check.
	 */
	private List<Module> list_modul = new ArrayList<Module>();
	



	/**
	 * Runs when any screen started with startActivityForResult returns, whatever its resultCode,
	 * and refetches only the section that matches the request code. Any code outside 0 to 4
	 * reaches the default case and reloads nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A new client is created on each return and is only used to send the GETs of the chosen
		// section.
		AsyncHttpClient client = new AsyncHttpClient();	
		switch (requestCode) {
			case 0:
				getXwggList(client);
				break;
			case 1:
				getFwjdRateList(client);
				getFwjdList(client);
				break;
			case 2:
				getEsscList(client);
				break;
			case 3:
				getSwzlList(client);
				break;
			case 4:
				getWxfwList(client);
				break;
	
			default:
			break;
		}
	}


	/**
	 * 更新个人信息
	 */
	private void loadPersonelInfo() {
		// The preferences are read fresh on every call, so a login made on another screen shows up
		// on the next resume.
		sp = getActivity().getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
		loginState = sp.getString("loginState","");
		System.out.println("返回时的登录状态："+loginState);
		// Only the exact string "true" counts as logged in. The default "" and every other value
		// take the else branch.
		if(loginState != null && loginState.equals("true")){
			// The avatar path is MID followed by "_big.jpg"; for example, MID "123" gives a path
			// that ends in "123_big.jpg".
			MID = sp.getString("MID", "");
			
			//从网络获取头像
			String url_head = "http://hq-service.example/pc/UserAvatar/"+ MID +"_big.jpg";
			com.nostra13.universalimageloader.core.ImageLoader
			.getInstance().displayImage(url_head,
					iv_user, options);
			
		}
		else {
			
			// An empty URI makes the loader show the showImageForEmptyUri drawable from options,
			// which replaces a previous user's avatar after logout.
			com.nostra13.universalimageloader.core.ImageLoader
			.getInstance().displayImage("",
					iv_user, options);
		}
	}


	/**
	 * The order of steps matters here. getKongJian must bind the views before loadPersonelInfo,
	 * the loaders and addListener touch them, and the query fields must be set before getBaseData
	 * builds URLs from them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.ydhq_main_dt1,null);

		DisplayMetrics dm = new DisplayMetrics();
		getActivity()
				.getWindowManager()
				.getDefaultDisplay()
				.getMetrics(dm);
		
		//请求参数
		url_pic = "http://hq-service.example/dshwcf/DshApp/GetAppPic";
		timestamp = "0";
		mid = "itsoftall";
		jg = "itsoftall";
		lb = "itsoftall";
		lx = "itsoftall";
		findval = "itsoftall";


		getKongJian(v);
		//更新用户信息
		loadPersonelInfo();
		// The pictures are fetched on their own client. The carousel is built only after that
		// reply, through myHandler.
		getPiclist();
		getBaseData();
		//添加监听，包括控件点击，项目点击，下拉更新监听
		addListener();
		
		return v;
	}

	/**
	 * Sends every section request on one shared client without waiting for any of them. Each reply
	 * updates only its own views, so the sections can appear in any order, and one failed request
	 * leaves the others as they are.
	 */
	private void getBaseData() {
		// 创建客户端
		AsyncHttpClient client = new AsyncHttpClient();
		//获取学校名称
		getSchoolName(client);
		//获取模块列表
		getModuleList(client);	
		//获取校务公告列表
		getXwggList(client);
		//获取服务监督列表
		getFwjdList(client);
		//获取服务监督比例模块里面的四块
		getFwjdRateList(client);
		//获取二手市场列表
		getEsscList(client);
		//获取失物招领列表
		getSwzlList(client);
		//获取网络报修列表
		getWxfwList(client);
	}


	/**
	 * 1.获取学校名称
	 */
	private void getSchoolName(AsyncHttpClient client) {
		// 定义请求路径
		final String url_app ="http://hq-service.example/dshwcf/DshApp/GetAppSys";
		// 发送请求
		client.get(url_app,new AsyncHttpResponseHandler() {
					// The title changes only when errcode is "0" and "appstr" is present and not
					// JSON null. Any parse error leaves the current title in place.
					@Override
					// 当请求成功的时候调此方法
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						
							try {							
								  JSONObject object = new JSONObject(result);
								  
								  if(object.getString("errcode").equals("0")){
									  if(!object.isNull("appstr"))
										  //设置标题文字
										  tv_bt.setText(object.getString("appstr"));
								  }
								  
							} catch (Exception e) {
								e.printStackTrace();
							}						
									
					}

					@Override
					// 当请求失败的时候
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						System.out.println("请求失败");
					}
				});
				
	}
	
	/**
	 * 2.获取模块列表
	 */
	private void getModuleList(AsyncHttpClient client) {		
		// 定义请求路径
		String url_app = "http://hq-service.example/dshwcf/DshApp/GetAppNav/0";
		// 发送请求
		client.get(url_app,new AsyncHttpResponseHandler() {
					// This reply is a bare JSON array, not the errcode/datalist wrapper that the
					// other loaders read. Entry i fills module i, icons2[i] and strs[i+5], so the
					// first two entries become grid slots 5 and 6.
					@Override
					// 当请求成功的时候调此方法
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						try {		
							
								  //直接解析jsonstr为JSONArray
								  JSONArray array = new JSONArray(result);
								  //遍历
								  for(int i = 0;i<array.length();i++){
									  //获取数组中的对象
									  JSONObject  object = array.optJSONObject(i);
									  //每个对象对应一个模块
									  Module module = new Module();
									  //具体每个对象参数值的解析
									  module.setMode(StringUtils.avoidJsonNotContainArg(object,"Mode"));
									  module.setAppIcon(StringUtils.avoidJsonNotContainArg(object,"AppIcon"));
									  
									  //设置的图片链接地址
									  icons2[i] = StringUtils.avoidJsonNotContainArg(object,"AppIcon");
									  
									  module.setHtmlurl(StringUtils.avoidJsonNotContainArg(object,"Htmlurl"));
									  module.setTypeName(StringUtils.avoidJsonNotContainArg(object,"TypeName"));
									  
									  strs[i+5] = StringUtils.avoidJsonNotContainArg(object,"TypeName");
									  
									  module.setTypeNo(StringUtils.avoidJsonNotContainArg(object,"TypeNo"));
									  list_modul.add(module);
									  
								  }
									//给gridview设置适配器:图片和标题文本需要动态设置；
									gvAdapter = new Adapter_Moduel(getActivity(),strs, icons, icons2);
									ydhq_dating_gv.setAdapter(gvAdapter);
								  
								  
							} catch (Exception e) {
								e.printStackTrace();
							}	
									
					}
					
					@Override
					// 当请求失败的时候
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						System.out.println("请求失败");
					}
				});
		
	}
	
	/**
	 * 3.获取校务公告列表
	 * @param client
	 */
	private void getXwggList(AsyncHttpClient client) {
		
		// 定义请求路径
		String url_xwgg = "http://hq-service.example/dshwcf/DshApp/GetNewsList/0/itsoftnewsall/01";
		// 发送请求
		client.get(url_xwgg,new AsyncHttpResponseHandler() {
					@Override
					// 当请求成功的时候调此方法
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						try {							
							JSONObject object = new JSONObject(result);
							
							// Only an errcode of "0" is used: its "datalist" string is parsed into
							// row maps, and a new adapter replaces the old one. Any other errcode
							// keeps the list that is already shown.
							if(object.getString("errcode").equals("0")){
								//获取错误代码为0对应的datalist
								String data = object.getString("datalist");
								xwgg_list = ParseUtil.parseJsonstrToList(data, null);
								newsAdapter = new AdapterNEWS(getActivity(),xwgg_list,true);
								lv_ydhq_xwgg.setAdapter(newsAdapter);
								
							  }
								
						} catch (Exception e) {
							e.printStackTrace();
						}					
					}

					@Override
					// 当请求失败的时候
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						System.out.println("请求失败");
					}
				});		
	}
	
	/**
	 * 4.获取服务监督列表
	 * @param client
	 */
	private void getFwjdList(AsyncHttpClient client) {
		
		// 定义请求路径
		String url_fwjd = "http://hq-service.example/sspwcf/SspService/sspbaseinfolist/all/1";
		// 发送请求
		client.get(url_fwjd,new AsyncHttpResponseHandler() {
					@Override
					// 当请求成功的时候调此方法
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						try {
								//解析jsonarray
								fwjd_list = ParseUtil.parseJsonstrToList(result,4);
								fwjdAdapter = new AdapterFWJD(getActivity(),fwjd_list,"0");
								lv_ydhq_fwjd.setAdapter(fwjdAdapter);
								
						} catch (Exception e) {
							e.printStackTrace();
						}					
					}

					@Override
					// 当请求失败的时候
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						System.out.println("请求失败");
					}
				});				
	}
	
	/**
	 * 5.获取服务监督各类型的数量及比例
	 * @param client
	 */
	private void getFwjdRateList(AsyncHttpClient client) {		
		
		// 定义请求路径
		String url_fwjd_rate = "http://hq-service.example/sspwcf/SspService/lxtj";
				
		// 发送请求
		client.get(url_fwjd_rate,new AsyncHttpResponseHandler() {
					@Override
					// 当请求成功的时候调此方法
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						try {							
							// The reply is a single object holding a count and a ratio for each of
							// the four categories.
							JSONObject obj = new JSONObject(result);
							
							// Each field is set only when its key is present and not JSON null, so
							// a missing field keeps its earlier text. Ratios get a percent sign,
							// so a "tousubl" of 25 shows as "25%".
							if(!obj.isNull("tousu"))
								tv_fwjd_ts.setText(obj.getString("tousu"));
							if(!obj.isNull("tousubl"))
								tv_fwjd_ts_bl.setText(obj.getString("tousubl")+"%");
							if(!obj.isNull("zixun"))
								tv_fwjd_zx.setText(obj.getString("zixun"));
							if(!obj.isNull("zixunbl"))
								tv_fwjd_zx_bl.setText(obj.getString("zixunbl")+"%");
							if(!obj.isNull("jianyi"))
								tv_fwjd_jy.setText(obj.getString("jianyi"));
							if(!obj.isNull("jianyibl"))
								tv_fwjd_jy_bl.setText(obj.getString("jianyibl")+"%");
							if(!obj.isNull("biaoyang"))
								tv_fwjd_by.setText(obj.getString("biaoyang"));
							if(!obj.isNull("biaoyangbl"))
								tv_fwjd_by_bl.setText(obj.getString("biaoyangbl")+"%");
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					// 当请求失败的时候
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						System.out.println("请求失败");
					}
				});
		
	}
	
	/**
	 * 6.获取二手市场列表
	 * @param client
	 */
	private void getEsscList(AsyncHttpClient client) {
		
		// The lists are recreated only when a successful reply is parsed, so onItemClick indexes
		// into the lists behind the shown adapters.
		
		// 定义请求路径
		String url_cs = "http://hq-service.example/dshwcf/DshApp/GetMarketList/"+timestamp+"/"+findval+"/"+lx+"/"+lb+"/"+jg+"/"+mid;	
		
		// 发送请求
		client.get(url_cs,new AsyncHttpResponseHandler() {
					@Override
					// 当请求成功的时候调此方法
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// A reply can arrive after the fragment has been detached, when
						// getActivity() returns null. Returning here skips building adapters for a
						// screen that no longer exists.
						if(getActivity() == null){
							return;
						}
						String result = new String(responseBody);
						try {
							JSONObject obj = new JSONObject(result);
							String errcode = obj.getString("errcode");
							
							// The lists are refilled only when errcode is "0". Otherwise the
							// previously attached adapters and their cs_list and qg_list stay.
							if(errcode!=null&&errcode.equals("0")){
								//获取错误代码为0对应的datalist
								String data = obj.getString("datalist");
								JSONArray array = new JSONArray(data);
								// Both lists are created fresh for each good reply. Rows with
								// MarketType "0" go to cs_list and rows with "1" go to qg_list; a
								// row with any other or missing value is dropped.
								cs_list = new ArrayList<Map<String,String>>();
								qg_list = new ArrayList<Map<String,String>>();
								for(int i = 0;i<array.length();i++){
									String json = array.optJSONObject(i).toString();
									
									Map<String, String> map = ParseUtil.parseJsonstrToMap(json);
									
									if(map.get("MarketType")!=null&&map.get("MarketType").equals("0")){
										cs_list.add(map);
									}
									
									else if(map.get("MarketType")!=null&&map.get("MarketType").equals("1")){
										qg_list.add(map);
									}
								}
								
								//初始化cs的view
								qgcsAdapter = new AdapterESSC(getActivity(),cs_list,"1");
								lv_ydhq_cs.setAdapter(qgcsAdapter);
								//初始化qg的view
								qgcsAdapter = new AdapterESSC(getActivity(),qg_list,"1");
								// After this line qgcsAdapter refers to the qg adapter, while the
								// cs list view keeps the adapter it was given on the line above.
								lv_ydhq_qg.setAdapter(qgcsAdapter);							
							}							
						} 
						catch (JSONException e) {
							e.printStackTrace();
						}									
					}

					@Override
					// 当请求失败的时候
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						System.out.println("请求失败");
						// The toast is shown on a failed request only. A reply with a nonzero
						// errcode stays silent.
						ToastUtil.show(getActivity(), "获取二手市场信息失败，请检查网络");
					}
				});				
	}	

	/**
	 * 7.获取失物招领列表
	 * @param client
	 */
	private void getSwzlList(AsyncHttpClient client) {
		
		// zl_list and sw_list are reset when a successful reply is parsed, so a refresh never
		// mixes old and new entries.
		// 定义请求路径
		String url_zl = "http://hq-service.example/dshwcf/DshApp/GetLostgetList/"+timestamp+"/"+findval+"/"+lx+"/"+mid;
				
		// 发送请求
		client.get(url_zl,new AsyncHttpResponseHandler() {
					@Override
					// 当请求成功的时候调此方法
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// The same detach guard as in getEsscList: once the fragment is detached,
						// the reply is dropped.
						if(getActivity() == null){
							return;
						}
						String result = new String(responseBody);
						try {							
							JSONObject obj = new JSONObject(result);
							
							String errcode = obj.getString("errcode");
							
							if(errcode!=null&&errcode.equals("0")){
								//获取错误代码为0对应的datalist
								String data = obj.getString("datalist");
								JSONArray array = new JSONArray(data);
								zl_list	=	new	ArrayList<Map<String,String>>();
								sw_list	=	new	ArrayList<Map<String,String>>();
								for(int i = 0;i<array.length();i++){
									String json = array.optJSONObject(i).toString();
									
									Map<String, String>  map =  ParseUtil.parseJsonstrToMap(json);
									
									// Unlike getEsscList, "0" rows go to sw_list and "1" rows go
									// to zl_list. For example, an item with MarketType "1" appears
									// in lv_ydhq_zl, and a tap on it is resolved through zl_list.
									if(map.get("MarketType")!=null&&map.get("MarketType").equals("0")){
										sw_list.add(map);
									}
									
									else if(map.get("MarketType")!=null&&map.get("MarketType").equals("1")){
										zl_list.add(map);
									}
								}
								
								//初始化zl的view
								swzlAdapter = new AdapterSWZL(getActivity(),zl_list,"1");
								// swzlAdapter ends up referring to the sw adapter, while
								// lv_ydhq_zl keeps the zl adapter set just before.
								lv_ydhq_zl.setAdapter(swzlAdapter);
								//初始化sw的view
								swzlAdapter = new AdapterSWZL(getActivity(),sw_list,"1");
								lv_ydhq_sw.setAdapter(swzlAdapter);
								
							}
														
						} catch (JSONException e) {
							e.printStackTrace();
						}					
					}

					@Override
					// 当请求失败的时候
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtil.show(getActivity(), "获取失物招领信息失败，请检查网络");
					}
				});				
	}
	
	/**
	 * 8.获取网络报修列表
	 * @param client
	 */
	private void getWxfwList(AsyncHttpClient client) {
		
		// 定义请求路径
		String url_wlbx = "http://hq-service.example/rspwcf/RspService/newRepairlist/all/0/0/all/1";	
		// 发送请求
		client.get(url_wlbx,new AsyncHttpResponseHandler() {
					@Override
					// 当请求成功的时候调此方法
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						try {							
							// The body is parsed with no errcode check. onItemClick later reads
							// "InfoID" from these maps, not "ID".
							wlbx_list = ParseUtil.parseJsonstrToList(result,3);
								
							wlbxAdapter = new AdapterWXFW_ShouLi(getActivity(), wlbx_list);
							lv_ydhq_wlbx.setAdapter(wlbxAdapter);
						} catch (Exception e) {
							e.printStackTrace();
						}					
					}

					@Override
					// 当请求失败的时候
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						System.out.println("访问失败");
						ToastUtil.show(getActivity(), "获取网络报修信息失败，请检查网络");
					}
				});		
	}

	/**
	 * Binds every view that the loaders and listeners use, so it must run before them. It ends by
	 * attaching a grid adapter over the local labels, so all eight cells show before any reply
	 * arrives.
	 */
	private void getKongJian(View v) {
		tv_bt = (TextView) v.findViewById(R.id.dt_bt);
		// The avatar is a CircleImageView, kept through the ImageView field so the image loader
		// can draw into it.
		iv_user = (CircleImageView) v.findViewById(R.id.dt_tx);
		sv_ydhq_dating_main = (PullToRefreshScrollView) v.findViewById(R.id.sv_ydhq_dating_main);
		// 实例化轮播控件
		viewPager = (ChildViewPager) v.findViewById(R.id.ydhq_dating_adv_pager);
		// 图片圆点控件
		viewGroup = (ViewGroup) v.findViewById(R.id.ydhq_dating_viewGroup);
		ydhq_dating_gv = (MenuGridView) v.findViewById(R.id.ydhq_dating_gv);	
		
		lv_ydhq_xwgg = (MenuListView) v.findViewById(R.id.lv_dating_xwgg);
		lv_ydhq_fwjd = (MenuListView) v.findViewById(R.id.lv_dating_fwjd);
		lv_ydhq_qg = (MenuListView) v.findViewById(R.id.lv_dating_qg);
		lv_ydhq_cs = (MenuListView) v.findViewById(R.id.lv_dating_cs);
		lv_ydhq_zl = (MenuListView) v.findViewById(R.id.lv_dating_zl);
		lv_ydhq_sw = (MenuListView) v.findViewById(R.id.lv_dating_sw);
		lv_ydhq_wlbx = (MenuListView) v.findViewById(R.id.lv_dating_wlbx);
		
		xwtz_more = (RelativeLayout) v.findViewById(R.id.xwtz_more);
		fwjd_more = (RelativeLayout) v.findViewById(R.id.fwjd_more);
		wlbx_more = (RelativeLayout) v.findViewById(R.id.wlbx_more);
		
		fwjd_ts = (LinearLayout) v.findViewById(R.id.fwjd_ts);
		fwjd_zx = (LinearLayout) v.findViewById(R.id.fwjd_zx);
		fwjd_jy = (LinearLayout) v.findViewById(R.id.fwjd_jy);
		fwjd_by = (LinearLayout) v.findViewById(R.id.fwjd_by);
		
		tv_fwjd_ts = (TextView) v.findViewById(R.id.tv_fwjd_ts);
		tv_fwjd_ts_bl = (TextView) v.findViewById(R.id.tv_fwjd_ts_bl);
		tv_fwjd_zx = (TextView) v.findViewById(R.id.tv_fwjd_zx);
		tv_fwjd_zx_bl = (TextView) v.findViewById(R.id.tv_fwjd_zx_bl);
		tv_fwjd_jy = (TextView) v.findViewById(R.id.tv_fwjd_jy);
		tv_fwjd_jy_bl = (TextView) v.findViewById(R.id.tv_fwjd_jy_bl);
		tv_fwjd_by = (TextView) v.findViewById(R.id.tv_fwjd_by);
		tv_fwjd_by_bl = (TextView) v.findViewById(R.id.tv_fwjd_by_bl);
		
		
		dating_essc_qg_leftnav = (LinearLayout) v.findViewById(R.id.dating_essc_qg_leftnav);
		dating_essc_cs_leftnav = (LinearLayout) v.findViewById(R.id.dating_essc_cs_leftnav);
		
		dating_swzl_sw_leftnav = (LinearLayout) v.findViewById(R.id.dating_swzl_sw_leftnav);
		dating_swzl_zl_leftnav = (LinearLayout) v.findViewById(R.id.dating_swzl_zl_leftnav);

		//初始化gridview的view
		gvAdapter = new Adapter_Moduel(getActivity(),strs, icons, icons2);
		ydhq_dating_gv.setAdapter(gvAdapter);		
}
	
	/**
	 * 添加监听，包括控件点击，项目点击，下拉更新监听
	 */
	private void addListener() {
		// Every header, tile and list click comes to this fragment, where onClick and onItemClick
		// dispatch on the view id. A new clickable view therefore needs both a registration here
		// and a case there.
		iv_user.setOnClickListener(this);
		
		xwtz_more.setOnClickListener(this);
		fwjd_more.setOnClickListener(this);
		wlbx_more.setOnClickListener(this);
		
		fwjd_ts.setOnClickListener(this);
		fwjd_zx.setOnClickListener(this);
		fwjd_jy.setOnClickListener(this);
		fwjd_by.setOnClickListener(this);
		
		lv_ydhq_xwgg.setOnItemClickListener(this);
		lv_ydhq_cs.setOnItemClickListener(this);
		lv_ydhq_fwjd.setOnItemClickListener(this);
		lv_ydhq_qg.setOnItemClickListener(this);
		lv_ydhq_sw.setOnItemClickListener(this);
		lv_ydhq_wlbx.setOnItemClickListener(this);
		lv_ydhq_zl.setOnItemClickListener(this);
		
		//控制上下拉刷新
		sv_ydhq_dating_main.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Each pull starts a new GetDataTask, because an AsyncTask instance can be
				// executed only once.
				new GetDataTask().execute();
				
				
			}
		});
		
		dating_essc_qg_leftnav.setOnClickListener(this);
		dating_essc_cs_leftnav.setOnClickListener(this);
		
		dating_swzl_sw_leftnav.setOnClickListener(this);
		dating_swzl_zl_leftnav.setOnClickListener(this);
		
	}
	
	
	/**
	 * 获取顶部轮播图片列表，完成后通知handler初始化轮播图
	 */
	private void getPiclist() {	
		// 创建客户端
		AsyncHttpClient client = new AsyncHttpClient();
		// 发送请求
		System.out.println("图片地址："+url_pic);
		// The message to myHandler is sent after any successful response, even when errcode is not
		// "0" or parsing failed, so the carousel is rebuilt from whatever list_pic holds then. A
		// failed request sends no message and leaves the old carousel.
		client.get(url_pic,new AsyncHttpResponseHandler() {
					@Override
					// 当请求成功的时候调此方法
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						try {							
							  JSONObject object1 = new JSONObject(result);
							  
							  //错误码为0时才解析图片列表
							  if(object1.getString("errcode").equals("0")){
								  String data = object1.getString("datalist");
								  list_pic = ParseUtil.parseJsonstrToList(data, null);
							  }
							  
						} catch (JSONException e1) {
							e1.printStackTrace();
						}catch (Exception e) {
							e.printStackTrace();
						}
						
						
						// handleMessage acts only on the obj "done3" and then posts runnable3.
						Message msg = new Message();
						msg.obj = "done3";
						myHandler.sendMessage(msg);
						
					}

					@Override
					// 当请求失败的时候
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						System.out.println("请求失败");
					}
				});
	}

	/**
	 * 控件点击事件
	 */
	@Override
	public void onClick(View v) {
		
		// One Intent is filled for each case. Screens started with startActivityForResult trigger
		// onActivityResult with the section's code; the avatar targets use startActivity and
		// reload nothing.
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.dt_tx://我的，需要判断是否登陆，如果登陆，则进入个人信息管理页面；否则，进入登陆页面
			// loginState holds the value that loadPersonelInfo last read.
			if(loginState.equals("true")){
				intent.setClass(getActivity(), YDHQ_Personel.class);
				startActivity(intent);
			}
			else{
				intent.setClass(getActivity(), DengLu.class);
				startActivity(intent);
			}
			break;
		case R.id.xwtz_more://新闻通知-更多，进入相关二级页面
			intent.putExtra("TypeNo", "01");
			intent.putExtra("TypeName", "新闻通知");
			intent.setClass(getActivity(), YDHQ_Main_dt_xwtz.class);
			startActivityForResult(intent, XWTZ);
			break;
		case R.id.fwjd_more://服务监督，只需要进入
			intent.setClass(getActivity(), YDHQ_FWJD.class);
			startActivityForResult(intent, FWJD);
			break;
		case R.id.fwjd_ts://服务监督，投诉
			// The four supervision tiles pass different fwlx codes: ts "01", jy "02", zx "03", by
			// "04". fwjd_more and the grid tile start the same screen with no fwlx.
			intent.putExtra("fwlx","01");			
			intent.setClass(getActivity(), YDHQ_FWJD.class);
			startActivityForResult(intent, FWJD);
			break;
		case R.id.fwjd_zx://服务监督，咨询
			intent.putExtra("fwlx","03");
			intent.setClass(getActivity(), YDHQ_FWJD.class);
			startActivityForResult(intent, FWJD);
			break;
		case R.id.fwjd_jy://服务监督，建议
			intent.putExtra("fwlx","02");
			intent.setClass(getActivity(), YDHQ_FWJD.class);
			startActivityForResult(intent, FWJD);
			break;
		case R.id.fwjd_by://服务监督，表扬
			intent.putExtra("fwlx","04");
			intent.setClass(getActivity(), YDHQ_FWJD.class);
			startActivityForResult(intent, FWJD);
			break;
		case R.id.dating_essc_qg_leftnav://二手市场，求购
			intent.setClass(getActivity(), YDHQ_ESSC.class);
			// csORqg tells YDHQ_ESSC which side was tapped. The grid's market cell starts the same
			// screen without this extra.
			intent.putExtra("csORqg", "qg");
			startActivityForResult(intent, ESSC);
			break;
		case R.id.dating_essc_cs_leftnav://二手市场，出售
			intent.setClass(getActivity(), YDHQ_ESSC.class);
			intent.putExtra("csORqg", "cs");
			startActivityForResult(intent, ESSC);
			break;
		case R.id.dating_swzl_zl_leftnav://失物招领——招领信息
			intent.setClass(getActivity(), YDHQ_SWZL.class);
			// swORzl works the same way for YDHQ_SWZL, and the grid's lost-and-found cell sends
			// none.
			intent.putExtra("swORzl", "zl");
			startActivityForResult(intent, SWZL);
			break;
		case R.id.dating_swzl_sw_leftnav://失物招领——丢失物品
			intent.setClass(getActivity(), YDHQ_SWZL.class);
			intent.putExtra("swORzl", "sw");
			startActivityForResult(intent, SWZL);
			break;
		case R.id.wlbx_more://网络报修，只需要进入
			intent.setClass(getActivity(), PT_WXFW_DataQuery.class);
			startActivityForResult(intent, WLBX);
			break;
		
		default:
			break;
		}

	}
	
	
	/**
	 * 模块项目点击监听事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int index, long id) {
		
		// index is the row position in an adapter that was built from the matching list field, so
		// list.get(index) returns the tapped row's map.
		Intent intent = new Intent();
		switch (parent.getId()) {
		case R.id.lv_dating_xwgg:
			String id1 = xwgg_list.get(index).get("ID");
			intent.putExtra("url", "http://hq-service.example/dshwcf/DshApp/GetNewsInfo/"+ id1);
			intent.putExtra("name", "新闻公告");
			intent.putExtra("ID",id1);
			// The tapped row's title turns grey right away, before the web page opens.
			TextView xinwen_biaoti = (TextView) v.findViewById(R.id.xinwen_biaoti);
			xinwen_biaoti.setTextColor(this.getResources().getColor(R.color.gray4));
			intent.setClass(getActivity(), MyWebView.class);
			startActivityForResult(intent, XWTZ);
			break;
		case R.id.lv_dating_fwjd:
			// A supervision tap first reports a read to the server. It opens FWJD_Reply only when
			// the reply body, with double quotes removed, equals "ok", so a body of "ok" in quotes
			// passes. Any other body, or a failed request, opens nothing.
			InfoID = fwjd_list.get(index).get("InfoID");
			Title = fwjd_list.get(index).get("Title");
			BuserName = fwjd_list.get(index).get("BuserName");
			String url = "http://hq-service.example/sspwcf/SspService/saveReadcount/"+InfoID;
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(url, new AsyncHttpResponseHandler() {
									
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String result = new String(responseBody);
					String jg = result.replace("\"", "");
					if(jg.equals("ok"))
					{
						Intent intent = new Intent(getActivity(),FWJD_Reply.class);
						intent.putExtra("InfoID", InfoID);
						intent.putExtra("Title",Title);
						intent.putExtra("BuserName",BuserName);
						startActivityForResult(intent, FWJD);
					}
				}
									
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
				}});	
			break;
		case R.id.lv_dating_qg:
			String id2 = qg_list.get(index).get("ID");
			intent.setClass(getActivity(), ErShouShiChang_XX.class);
			intent.putExtra("ID", id2);
			startActivityForResult(intent, ESSC);
			break;
				
		case R.id.lv_dating_cs:
			String id3 = cs_list.get(index).get("ID");
			intent.setClass(getActivity(), ErShouShiChang_XX.class);
			intent.putExtra("ID", id3);
			startActivityForResult(intent, ESSC);
			break;
			
		case R.id.lv_dating_zl:
			String id4 = zl_list.get(index).get("ID");
			intent.setClass(getActivity(), ShiWuZhaoLing_XX.class);
			intent.putExtra("ID", id4);
			startActivityForResult(intent, SWZL);
			break;
		case R.id.lv_dating_sw:
			String id5 = sw_list.get(index).get("ID");
			intent.setClass(getActivity(), ShiWuZhaoLing_XX.class);
			intent.putExtra("ID", id5);
			startActivityForResult(intent, SWZL);
			break;
			
		case R.id.lv_dating_wlbx:
			// Repair rows are keyed by "InfoID", and flag_from "0" is passed on to WXFW_Detail
			// with it.
			String id6 = wlbx_list.get(index).get("InfoID");
			//跳转网络报修详情
			Intent intent1 = new Intent(getActivity(),WXFW_Detail.class);
			intent1.putExtra("InfoID", id6);
			intent1.putExtra("flag_from", "0");
			startActivityForResult(intent1, WLBX);
			break;
		
		default:
			break;
		}
	}
 
	/**
	 * 大厅模块网格的适配器
	 */
	public class Adapter_Moduel extends BaseAdapter {
		/**
		 * These fields hold the arrays passed in, not copies, so writes to their elements in
		 * getModuleList also reach an adapter that is already attached.
		 */
		private String[] strs;
		private Integer[] icons;
		private String[] icons2;
		private Context context;
		private LayoutInflater inflater;
		//设置网络图片的参数
		private DisplayImageOptions options;

		public Adapter_Moduel(){
		}
		public Adapter_Moduel(Context context, String[] strs,
				Integer[] icons, String[] _icons2) {
			this.context = context;
			this.strs = strs;
			this.icons = icons;
			icons2 = _icons2;
			// Icons show ic_stub while loading and dating_bmfw for an empty URL or a failure,
			// which covers slots 5 and 6 before icons2 is filled.
			inflater = LayoutInflater.from(context);
			//设置网络图片的选项
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_stub)
					.showImageForEmptyUri(R.drawable.dating_bmfw).showImageOnFail(R.drawable.dating_bmfw).cacheInMemory(true)
					.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		}
	
		/**
		 * The count is strs.length, which is 8 for the array this fragment passes.
		 */
		public int getCount() {
			return strs.length;
		}

		public Object getItem(int position) {
			return strs[position];
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Cells are reused through ViewHolder tags. Both text and icon are set on every call,
		 * because a recycled cell may still show another position's values.
		 */
		public View getView(final int position, View convertView, ViewGroup root) {
			ViewHolder vh = null;
			String btname = strs[position];
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = inflater.inflate(R.layout.hwmain_item_layout, root,false);
				vh.hwmain_item_tv = (TextView) convertView.findViewById(R.id.hwmain_item_tv);
				vh.hwmain_item_iv = (CircleImageView) convertView.findViewById(R.id.hwmain_item_iv);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.hwmain_item_tv.setText(btname);
			
			//要么设置网络图片，要么设置本地图片
			if(position!=5&&position!=6){
				// Positions 5 and 6 take icons2 and all other positions take icons; for example,
				// position 5 loads icons2[0].
				vh.hwmain_item_iv.setImageResource(icons[position]);
			}
			else{
				//设置网络图标
				com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(icons2[position-5], vh.hwmain_item_iv, options);
			}
				
			//下面是点击事件
			AnimationUtils.addTouchDrak(vh.hwmain_item_iv, true);
			// A new listener is set on each bind, and it captures this position. Cases 0 to 4
			// start section screens with their request codes, so returning from one reloads that
			// section. Position 7 uses startActivity. Positions 5 and 6 open list_modul entry
			// position-5 only once it exists; position 6, for example, needs two entries.
			vh.hwmain_item_iv.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent();
							switch (position) {
							case 0:
								intent.putExtra("TypeNo", "01");
								intent.putExtra("TypeName", "新闻通知");
								intent.setClass(getActivity(), YDHQ_Main_dt_xwtz.class);
								startActivityForResult(intent, XWTZ);
								break;
							case 1:
								intent.setClass(getActivity(), YDHQ_FWJD.class);
								startActivityForResult(intent, FWJD);
								break;
							case 2:
								intent.setClass(getActivity(), YDHQ_ESSC.class);
								startActivityForResult(intent, ESSC);
								break;
							case 3:
								intent.setClass(getActivity(), YDHQ_SWZL.class);
								startActivityForResult(intent, SWZL);
								break;
							case 4:
								intent.setClass(getActivity(), WY_BaoXiu.class);
								startActivityForResult(intent, WLBX);
								break;
							case 7:
								intent.setClass(getActivity(), YDHQ_Main_DT_More.class);
								startActivity(intent);
								break;
								
							default:
								//默认跳转
								if(list_modul.size() > position-5)
									ModuleUtils.JumpToCommonPage(intent, list_modul.get(position-5), getActivity());
								break;
							}
						}
					});
			return convertView;
		}
	}

	/**
	 * Caches one grid cell's text and icon views, stored as the cell's tag so getView skips
	 * findViewById on reused cells.
	 */
	public class ViewHolder {
		private TextView hwmain_item_tv;
		private CircleImageView hwmain_item_iv;
	}



	/**
	 * 用来开启线程更新下拉数据
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {
		/**
		 * Only waits 2000 ms off the main thread and returns null. The actual reload starts in
		 * onPostExecute.
		 */
		@Override
		protected String[] doInBackground(Void... params) {
			// 设置2000毫秒的延迟时间，也可以把真正的加载数据放在这里
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// The refresh header is closed before the detach check, so it closes even when the
			// fragment has gone.
			sv_ydhq_dating_main.onRefreshComplete();
			super.onPostExecute(result);
			if(getActivity() == null){
				return;
			}
			
			// These are the same three loads onCreateView runs: avatar, carousel and every
			// section.
			loadPersonelInfo();
			getPiclist();
			getBaseData();

		}

	}
	
	//主要用于消息传输
	private Handler myHandler = new Handler() {
		// 重写消息处理函数
		public void handleMessage(Message msg) {

			// Posting runnable3 runs the rebuild on this Handler's thread, which is the thread
			// that created the fragment.
			if (msg.obj.equals("done3")) {
				myHandler.post(runnable3);
			}			

		}
	};
	
	// 初始化轮播图片和小圆点
	Runnable runnable3 = new Runnable() {
		// Rebuilds the carousel pages and dots from list_pic. imageViews is rebuilt from the same
		// list, so MyAdapter's count and indices match it.
		public void run() {
			if(getActivity() == null){
				return;
			}
			
			// 将要分页显示的View装入数组中 
	        imageViews = new ArrayList<ImageView>();
			for (int i = 0; i < list_pic.size(); i++) {
				ImageView imageView = new ImageView(getActivity());
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				String imguri = list_pic.get(i).get("PicURL").toString();
				
				mImageLoader.DisplayImage(imguri, imageView,false);
				
				imageViews.add(imageView);
			}
			
			
			viewPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
                 @Override
                 public void onSingleTouch() {
                	 // currentItem is updated by MyPageChangeListener and reset to 0 when the
                	 // carousel is rebuilt, so a tap before a swipe opens the first picture's link.
                	 if(currentItem >= list_pic.size()) return;
                	 // LinkURL is used as the news ID in the detail URL. An empty or missing value
                	 // makes the tap do nothing.
                	 String ID = list_pic.get(currentItem).get("LinkURL");
                	 if(ID!=null&&!ID.equals("")){
                         Intent intent=new Intent();
                         intent.putExtra("url", "http://hq-service.example/dshwcf/DshApp/GetNewsInfo/"+ID);
                         intent.putExtra("name", "新闻通知");
                         intent.putExtra("ID", ID);
                         intent.setClass(getActivity(),MyWebView.class);
                         startActivity(intent);		                		 
                	 }
                 }
			 });
			
			currentItem = 0;
			viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
			// 设置一个监听器，当ViewPager中的页面改变时调用
			viewPager.setOnPageChangeListener(new MyPageChangeListener());
			
			
			  // 小圆点的布局    
            // 创建的小圆点view的集合    
            dotImageViews = new ArrayList<ImageView>();    
            // The old dots are removed first so that a refresh does not add a second row of them.
            viewGroup.removeAllViews(); 

			for (int i = 0 ; i < list_pic.size(); i++) {
		        iv_dot = new ImageView(getActivity());// 初始化显示的图标    
		        // Each dot is 10 by 10 pixels with a 5-pixel margin on each side, so 3 pictures
		        // give a row 60 pixels wide.
		        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(   
		                10, 10);// 设置图片属性    
		        // 设置的图片margin边距    
		        params.setMargins(5, 0, 5, 0);    
		        iv_dot.setLayoutParams(params);    
		        iv_dot.setPadding(20, 0, 20, 0);    
		        dotImageViews.add(iv_dot);// 添加显示小圆点的view的集合    
		        // 默认选中的是第一个图片，所以第一个小圆点是选中状态，其他不是    
		        if (i == 0) {    
		        	// The first dot starts selected, matching currentItem being reset to 0 and the
		        	// pager's first page.
		        	dotImageViews.get(i).setBackgroundResource(R.drawable.dot_selected);    
		        } else {    
		        	dotImageViews.get(i).setBackgroundResource(R.drawable.dot_none);    
		        }    
		        viewGroup.addView(dotImageViews.get(i));
		        
			}
		}

	};
	

	/**
	 * 配置ViewPager的适配器，包括读取要显示的数据，设置数据，销毁数据
	 */
	private class MyAdapter extends PagerAdapter {

		// 返回要滑动的VIew的个数
		@Override
		public int getCount() {
			// The page count follows list_pic, which runnable3 sized imageViews from, so every
			// position up to size-1 exists in imageViews.
			return list_pic.size();
		}

		// 实例化一个页面
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			// The view itself is returned as the page key, and isViewFromObject compares it by
			// identity.
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No state is saved and restoreState ignores its input, so the pages come back from
			// list_pic rather than from saved state.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public void finishUpdate(View container) {
		}
	}

	
	
	
	/**
	 * 自定义监听器
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		private int oldPosition = 0;// 记录上一次点的位置

		@Override
		// 页面滑动过程中回调
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		// 页面被选中时回调
		public void onPageSelected(int position) {
			// currentItem is the value the carousel's tap listener reads.
			currentItem = position;
			// 把当前点的position赋值给旧值
			oldPosition = position;
			// 把当前位置的小圆点设为选中，其余设为未选中
			for (int i = 0; i < dotImageViews.size(); i++) {
				// Every dot is first set to selected, then every dot except the one at position is
				// set back to none. With 4 dots and position 2, only dot 2 stays selected.
				dotImageViews.get(i).setBackgroundResource(R.drawable.dot_selected);
				if (position != i) {
					dotImageViews.get(i).setBackgroundResource(R.drawable.dot_none);
				}
			}
		}

		@Override
		// 当页面的滑动状态变化时回调
		public void onPageScrollStateChanged(int arg0) {
		}
	}	
}
