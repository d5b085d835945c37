/*
 * Shows the records fetched for one InfoID in three tabs: a gs list, a cl list and a photo view.
 * The gs tab is fetched from onCreate, and each tab click fetches its own data again. Each fetch
 * runs on a background thread that requests a URL built in initArgs, stores the parsed rows in a
 * shared field and sends myHandler a string tag. handleMessage maps the tag to runnable1,
 * runnable2 or runnable3, which build the adapter or load the images on the main thread and switch
 * between the loading, empty and content views. Tapping a photo opens ImagePagerActivity with
 * every URL of the tapped photo group.
 */
package com.bravara.main.pingtai.wxfw.wxwg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravara.adapter.CLAdapter;
import com.bravara.adapter.GSAdapter;
import com.bravara.main.dating.essc.ImagePagerActivity;
import com.bravara.utils.AnimationUtils;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;
import com.bravara.utils.StringUtils;
import com.bravara.utils.ToastUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressLint("HandlerLeak")
public class WGXX_Check extends Activity implements View.OnClickListener {
	/**
	 * iv_img1 and iv_img2 show the first two entries of picsOfWgqUrl, and iv_img3 and iv_img4 show
	 * the first two of picsOfWghUrl.
	 */
	private ImageView btn_back, iv_img1, iv_img2, iv_img3, iv_img4;
	private TextView tv_gs, tv_cl, tv_pic;
	private ListView listView;
	/**
	 * After a fetch, these views are toggled so that only one of loading, empty or content (the
	 * list or ll_pic) is showing.
	 */
	private LinearLayout ll_pic, none_data, loading1;
	/**
	 * The fetch threads write these lists, and the runnables read them after the handler message
	 * arrives; the tab clicks clear them before each new fetch.
	 */
	private List<Map<String, String>> listOfcl = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> listOfgs = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> listOfPic = new ArrayList<Map<String, String>>();
	private CLAdapter clAdapter;
	private GSAdapter gsAdapter;
	/**
	 * Relative photo paths sorted by PhotoType: type 4 rows go here and type 3 rows go to
	 * picsOfWghUrl, while rows of any other type are dropped.
	 */
	private ArrayList<String> picsOfWgqUrl = new ArrayList<String>();
	private ArrayList<String> picsOfWghUrl = new ArrayList<String>();

	/**
	 * Set in initArgs; because it is static, every instance shares the same host prefix.
	 */
	private static String yuming;
	// 完工材料表服务
	private String urlcl_basic = "/rspwcf/RspService/showrepairwgWxcl/";
	private String urlcl;
	// 完工工时表服务
	private String urlgs_basic = "/rspwcf/RspService/showrepairwgGs/";
	private String urlgs;
	// 完工图片表服务
	private String urlpic_basic = "/rspwcf/RspService/getwgPhotoall/";
	private String urlpic;
	/**
	 * Taken from the launching Intent and appended to each of the three base paths.
	 */
	private String InfoID;

	// 匿名线程操作回调，显示界面视图
	private Handler myHandler = new Handler() {

		// Runs on the main thread, since the handler is created with the activity there. Each tag
		// is checked on its own, and its runnable is posted back to the same queue, so the view
		// work happens one step later on the main thread; an unknown tag does nothing.
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			if (msg.obj.equals("done1")) {
				myHandler.post(runnable1);
			}
			if (msg.obj.equals("done2")) {
				myHandler.post(runnable2);
			}
			if (msg.obj.equals("done3")) {
				myHandler.post(runnable3);
			}
		}
	};
	private ProgressDialog progressDialog = null;

	// 匿名类：完工工时显示实现
	Runnable runnable1 = new Runnable() {
		// Builds a new GSAdapter over listOfgs each time, so a repeated tab click replaces the old
		// rows. An empty or null list, for example a response that parses to zero rows, hides the
		// list and shows none_data.
		@Override
		public void run() {
			gsAdapter = new GSAdapter(WGXX_Check.this, listOfgs);
			listView.setAdapter(gsAdapter);
			loading1.setVisibility(View.GONE);
			if (listOfgs != null && listOfgs.size() > 0) {
				none_data.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else {
				none_data.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}
	};

	// 匿名类：完工材料显示实现
	Runnable runnable2 = new Runnable() {
		// Same as runnable1 but for listOfcl with a CLAdapter; both tabs share one ListView, so
		// whichever runnable runs last decides what it shows.
		@Override
		public void run() {
			clAdapter = new CLAdapter(WGXX_Check.this, listOfcl);
			listView.setAdapter(clAdapter);
			loading1.setVisibility(View.GONE);
			if (listOfcl != null && listOfcl.size() > 0) {
				none_data.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			} else {
				none_data.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}
	};

	// 匿名类：完工、完工前图片显示实现
	Runnable runnable3 = new Runnable() {
		// At most two images per group are shown: with three type 4 photos, iv_img1 and iv_img2
		// get entries 0 and 1, and the third is reachable only through the pager. Each relative
		// path is prefixed with the fixed image base before loading.
		@Override
		public void run() {
			if (picsOfWgqUrl.size() == 1) {
				iv_img1.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						"http://campus-repair.example/rsp/" + picsOfWgqUrl.get(0),
						iv_img1);
			} else if (picsOfWgqUrl.size() > 1) {
				iv_img1.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						"http://campus-repair.example/rsp/" + picsOfWgqUrl.get(0),
						iv_img1);
				iv_img2.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						"http://campus-repair.example/rsp/" + picsOfWgqUrl.get(1),
						iv_img2);
			}

			if (picsOfWghUrl.size() == 1) {
				iv_img3.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						"http://campus-repair.example/rsp/" + picsOfWghUrl.get(0),
						iv_img3);
			} else if (picsOfWghUrl.size() > 1) {
				iv_img3.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						"http://campus-repair.example/rsp/" + picsOfWghUrl.get(0),
						iv_img3);
				iv_img4.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(
						"http://campus-repair.example/rsp/" + picsOfWghUrl.get(1),
						iv_img4);
			}
			// The empty check uses listOfPic, which counts rows of every PhotoType, so rows of
			// other types make the photo area visible even when no image view was filled.
			loading1.setVisibility(View.GONE);
			if (listOfPic != null && listOfPic.size() > 0) {
				none_data.setVisibility(View.GONE);
				ll_pic.setVisibility(View.VISIBLE);
			} else {
				none_data.setVisibility(View.VISIBLE);
				ll_pic.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wode_baoxiu_check_wgxx);
		// initArgs must come before getGsData because the thread reads urlgs, and setupView must
		// come before the listeners and the fetch because both use the view fields.
		initArgs();
		setupView();
		addListenter();
		getGsData();
	}

	private void initArgs() {
		yuming = "http://campus-repair.example";
		// If the extra is absent, getStringExtra returns null, and the concatenated URLs end with
		// the text null.
		InfoID = getIntent().getStringExtra("InfoID");
		urlcl = yuming + urlcl_basic + InfoID;
		urlgs = yuming + urlgs_basic + InfoID;
		urlpic = yuming + urlpic_basic + InfoID;
	}

	private void setupView() {
		btn_back = (ImageView) findViewById(R.id.wode_baoxiu_check_wgxx_back);
		listView = (ListView) findViewById(R.id.wode_baoxiu_check_wgxx_listview);
		tv_cl = (TextView) findViewById(R.id.wode_baoxiu_check_wgxx_cl);
		tv_gs = (TextView) findViewById(R.id.wode_baoxiu_check_wgxx_gs);
		tv_pic = (TextView) findViewById(R.id.wode_baoxiu_check_wgxx_pic);
		iv_img1 = (ImageView) findViewById(R.id.wode_baoxiu_check_wgxx_img1);
		iv_img2 = (ImageView) findViewById(R.id.wode_baoxiu_check_wgxx_img2);
		iv_img3 = (ImageView) findViewById(R.id.wode_baoxiu_check_wgxx_img3);
		iv_img4 = (ImageView) findViewById(R.id.wode_baoxiu_check_wgxx_img4);
		ll_pic = (LinearLayout) findViewById(R.id.wode_baoxiu_check_wgxx_ll);
		none_data = (LinearLayout) findViewById(R.id.none_data);
		loading1 = (LinearLayout) findViewById(R.id.loading1);
		// The gs fetch started in onCreate is already pending, so the screen starts in the loading
		// state.
		loading1.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
	}

	private void addListenter() {
		// Every clickable view shares this activity's onClick, which dispatches on the view id.
		btn_back.setOnClickListener(this);
		tv_gs.setOnClickListener(this);
		tv_cl.setOnClickListener(this);
		tv_pic.setOnClickListener(this);
		iv_img1.setOnClickListener(this);
		iv_img2.setOnClickListener(this);
		iv_img3.setOnClickListener(this);
		iv_img4.setOnClickListener(this);
		AnimationUtils.addTouchDrak(iv_img1, true);
		AnimationUtils.addTouchDrak(iv_img2, true);
		AnimationUtils.addTouchDrak(iv_img3, true);
		AnimationUtils.addTouchDrak(iv_img4, true);
	}

	private void getGsData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// With no active network, nothing is fetched and no message is sent, so the views
				// keep their current state.
				if (isOpenNetwork()) {
					String result = HttpUtil.sendGet(urlgs);
					try {
						// If parsing throws, listOfgs keeps what it held before (an empty list on
						// first load or after a tab click), and done1 is still sent, so the empty
						// view is shown.
						listOfgs = ParseUtil.parseJsonstrToList(result, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.obj = "done1";
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	private void getClData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (isOpenNetwork()) {
					String result = HttpUtil.sendGet(urlcl);
					try {
						// As with the gs fetch, a parse failure still sends done2, so this tab
						// falls back to the empty view.
						listOfcl = ParseUtil.parseJsonstrToList(result, null);
					} catch (Exception e) {
						e.printStackTrace();
					}
					System.out.println("完工材料列表：" + result);
					Message msg = new Message();
					msg.obj = "done2";
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 完工、完工前图片数据获取
	 * */
	private void getPicData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (isOpenNetwork()) {
					// Runs the request synchronously on this worker thread, and done3 is sent
					// whether it succeeded or not, so runnable3 shows whatever was collected.
					getPicData_Act();
					Message msg = new Message();
					msg.obj = "done3";
					myHandler.sendMessage(msg);
				} else {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
					ToastUtil.show(WGXX_Check.this, "网络不给力");
				}
			}
		}).start();
	}

	private void getPicData_Act() {
		HttpClient httpClient = new DefaultHttpClient();
		// The response body is read line by line and joined without separators before parsing.
		StringBuilder builder = new StringBuilder();
		HttpGet httpGet = new HttpGet(urlpic);
		System.out.println("完工照片地址：" + urlpic);
		try {
			// 执行HttpGet请求并获得返回结果
			HttpResponse httpResponse = httpClient.execute(httpGet);
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(httpResponse.getEntity().getContent()));
			String line = "";
			while ((line = bufferedReader.readLine()) != null) {
				builder.append(line);
			}
			System.out.println("完工照片数据：" + builder.toString());
			listOfPic = ParseUtil.parseJsonstrToList(builder.toString(), null);
			// For each row, avoidMapNotContainArg reads PhotoType and PhotoURL; for example, rows
			// with types 4, 3, 4 give picsOfWgqUrl two paths and picsOfWghUrl one, in response
			// order.
			for (int i = 0; i < listOfPic.size(); i++) {
				Map<String, String> map = listOfPic.get(i);
				String PhotoType = StringUtils.avoidMapNotContainArg(map,
						"PhotoType");// 照片类型：3为完工照片、4为完工前照片
				String PhotoURL = StringUtils.avoidMapNotContainArg(map,
						"PhotoURL");// 照片地址
				if (PhotoType.equals("3")) {
					picsOfWghUrl.add(PhotoURL);
				} else if (PhotoType.equals("4")) {
					picsOfWgqUrl.add(PhotoURL);
				}
			}
		} catch (Exception e) {
			// Any network or parse exception ends the loop early, and paths added before it stay
			// in the lists.
			e.printStackTrace();
		}
	}

	/**
	 * 检测手机是否开启网络
	 * */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Activity.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when no network is active, so it is checked before
		// isAvailable is read.
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}

	@Override
	public void onClick(View view) {
		// Built on every click, but only the image cases start it.
		Intent image = new Intent(this, ImagePagerActivity.class);
		switch (view.getId()) {
		case R.id.wode_baoxiu_check_wgxx_back:
			finish();
			break;
		// Each tab case follows one pattern: the chosen tab gets the drawable ending in 1 and
		// white text, and the other two get the drawable ending in 0 and bg_blue text. Then the
		// tab's data is cleared and fetched again.
		case R.id.wode_baoxiu_check_wgxx_gs:
			loading1.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			tv_gs.setBackgroundResource(R.drawable.shape_bg_shaixuan_left1);
			tv_gs.setTextColor(Color.WHITE);
			tv_cl.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
			tv_cl.setTextColor(getResources().getColor(R.color.bg_blue));
			tv_pic.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
			tv_pic.setTextColor(getResources().getColor(R.color.bg_blue));
			listOfgs.clear();
			listView.setVisibility(View.VISIBLE);
			ll_pic.setVisibility(View.GONE);
			getGsData();
			break;
		case R.id.wode_baoxiu_check_wgxx_cl:
			loading1.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			tv_gs.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
			tv_gs.setTextColor(getResources().getColor(R.color.bg_blue));
			tv_cl.setBackgroundResource(R.drawable.shape_bg_shaixuan_center1);
			tv_cl.setTextColor(Color.WHITE);
			tv_pic.setBackgroundResource(R.drawable.shape_bg_shaixuan_right0);
			tv_pic.setTextColor(getResources().getColor(R.color.bg_blue));
			listOfcl.clear();
			listView.setVisibility(View.VISIBLE);
			ll_pic.setVisibility(View.GONE);
			getClData();
			break;
		case R.id.wode_baoxiu_check_wgxx_pic:
			loading1.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			tv_gs.setBackgroundResource(R.drawable.shape_bg_shaixuan_left0);
			tv_gs.setTextColor(getResources().getColor(R.color.bg_blue));
			tv_cl.setBackgroundResource(R.drawable.shape_bg_shaixuan_center0);
			tv_cl.setTextColor(getResources().getColor(R.color.bg_blue));
			tv_pic.setBackgroundResource(R.drawable.shape_bg_shaixuan_right1);
			tv_pic.setTextColor(Color.WHITE);
			listView.setVisibility(View.GONE);
			ll_pic.setVisibility(View.VISIBLE);
			// All three are cleared on the main thread before the fetch, because getPicData_Act
			// appends to the URL lists instead of replacing them; without this, a second click
			// would add every path again.
			picsOfWgqUrl.clear();
			picsOfWghUrl.clear();
			listOfPic.clear();
			getPicData();
			break;
		case R.id.wode_baoxiu_check_wgxx_img1:
			// Both photos of a group open the pager over the whole group, and the index (0 here, 1
			// for iv_img2) selects the starting page. The size check stops a tap on an empty group
			// from opening anything.
			if (picsOfWgqUrl != null && picsOfWgqUrl.size() > 0) {
				String[] pics = new String[picsOfWgqUrl.size()];
				for (int i = 0; i < picsOfWgqUrl.size(); i++) {
					pics[i] = "http://campus-repair.example/rsp/"
							+ picsOfWgqUrl.get(i);
				}
				image.putExtra("image_urls", pics);// 图片资源
				image.putExtra("image_index", 0);// 当前位置
				startActivity(image);
			}
			break;
		case R.id.wode_baoxiu_check_wgxx_img2:
			if (picsOfWgqUrl != null && picsOfWgqUrl.size() > 0) {
				String[] pics = new String[picsOfWgqUrl.size()];
				for (int i = 0; i < picsOfWgqUrl.size(); i++) {
					pics[i] = "http://campus-repair.example/rsp/"
							+ picsOfWgqUrl.get(i);
				}
				image.putExtra("image_urls", pics);// 图片资源
				image.putExtra("image_index", 1);// 当前位置
				startActivity(image);
			}
			break;
		// Same as the iv_img1 and iv_img2 cases, but using the type 3 list.
		case R.id.wode_baoxiu_check_wgxx_img3:
			if (picsOfWghUrl != null && picsOfWghUrl.size() > 0) {
				String[] pics = new String[picsOfWghUrl.size()];
				for (int i = 0; i < picsOfWghUrl.size(); i++) {
					pics[i] = "http://campus-repair.example/rsp/"
							+ picsOfWghUrl.get(i);
				}
				image.putExtra("image_urls", pics);// 图片资源
				image.putExtra("image_index", 0);// 当前位置
				startActivity(image);
			}
			break;
		case R.id.wode_baoxiu_check_wgxx_img4:
			if (picsOfWghUrl != null && picsOfWghUrl.size() > 0) {
				String[] pics = new String[picsOfWghUrl.size()];
				for (int i = 0; i < picsOfWghUrl.size(); i++) {
					pics[i] = "http://campus-repair.example/rsp/"
							+ picsOfWghUrl.get(i);
				}
				image.putExtra("image_urls", pics);// 图片资源
				image.putExtra("image_index", 1);// 当前位置
				startActivity(image);
			}
			break;
		default:
			break;
		}
	}
}
