/*
 * Shows three grids of service entries, each backed by Adapter_GridView. onCreate builds the grids
 * from bundled captions and icons, then requests a module list from a server. On success, the
 * first grid is rebuilt with its five fixed entries followed by one entry per returned module,
 * using the module's icon URL and name. Taps on the first grid open a dedicated screen for
 * positions 0 to 4 and hand later positions to ModuleUtils with the matching Module; taps on the
 * other two grids only show a toast, and the back image finishes the activity.
 */
package com.bravara.main.dating.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.main.dating.Module;
import com.bravara.main.dating.ModuleUtils;
import com.bravara.main.dating.essc.YDHQ_ESSC;
import com.bravara.main.dating.fwjd.YDHQ_FWJD;
import com.bravara.main.dating.swzl.YDHQ_SWZL;
import com.bravara.main.dating.xwtz.YDHQ_Main_dt_xwtz;
import com.bravara.utils.ArrayUtils;
import com.bravara.utils.StringUtils;
import com.bravara.utils.ToastUtil;
import com.bravara.view.MenuGridView;
import com.bravara.woyao.WY_BaoXiu;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class YDHQ_Main_DT_More extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private ImageView iv_back;
	
	private Adapter_GridView adapter_fwdt;
	private Adapter_GridView adapter_cyfw;
	private Adapter_GridView adapter_gyfw;
	
	private MenuGridView gv_fwdt;
	private MenuGridView gv_cyfw;
	private MenuGridView gv_gyfw;
	
	/**
	 * Captions and icons are index-aligned, five of each, and the switch cases 0 to 4 in
	 * onItemClick rely on this order.
	 */
	private String[] strs_fwdt_fixed = {"新闻通知", "服务监督", "二手市场", "失物招领", "网络报修"};
	private Integer[] icons_fwdt_fixed = {R.drawable.dating_xwgg, R.drawable.dating_fwjd, R.drawable.dating_essc, R.drawable.dating_swzl, R.drawable.dating_wlbx};
	private String[] strs_cyfw = {"餐厅评价", "菜品评价", "订餐服务"};
	private Integer[] icons_cyfw_fixed = {R.drawable.dating_ctpj, R.drawable.dating_cppj, R.drawable.dating_dcfw};
	private String[] strs_gyfw = {"住宿查询", "门禁查询", "水电查询"};
	private Integer[] icons_gyfw_fixed = {R.drawable.dating_zscx, R.drawable.dating_mjcx, R.drawable.dating_sdcx};
	
	/**
	 * Starts as the fixed captions and is replaced by fixed plus server names once the request
	 * succeeds.
	 */
	private String[] strs_fwdt;
	private String[] strs_fwdt_unfixed;
	private String[] icons_fwdt_unfixed;
	
	/**
	 * 保存所有模块信息的list集合
	 */
	private List<Module> list_modul = new ArrayList<Module>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ydhq_main_dt_more);
		
		// initView must run first, because the response callback replaces the adapter on gv_fwdt;
		// the request is asynchronous, so the fixed grid is shown before any server data arrives.
		initView();
		getNetData();
		addListener();
		
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		
		iv_back = (ImageView) findViewById(R.id.dt_more_back);
		gv_fwdt = (MenuGridView) findViewById(R.id.gv_ydhq_dating_more_fwdt);
		gv_cyfw = (MenuGridView) findViewById(R.id.gv_ydhq_dating_more_cyfw);
		gv_gyfw = (MenuGridView) findViewById(R.id.gv_ydhq_dating_more_gyfw);
		
		strs_fwdt = strs_fwdt_fixed;
		
		// Passing null URL icons works here because the captions number exactly five, so the
		// adapter never reaches its URL branch.
		adapter_fwdt = new Adapter_GridView(YDHQ_Main_DT_More.this, 
				strs_fwdt, icons_fwdt_fixed, null, "fwdt");
		adapter_cyfw = new Adapter_GridView(YDHQ_Main_DT_More.this, 
				strs_cyfw, icons_cyfw_fixed, null, "cyfw");
		adapter_gyfw = new Adapter_GridView(YDHQ_Main_DT_More.this, 
				strs_gyfw, icons_gyfw_fixed, null, "gyfw");
		gv_fwdt.setAdapter(adapter_fwdt);
		gv_cyfw.setAdapter(adapter_cyfw);
		gv_gyfw.setAdapter(adapter_gyfw);
		
	}
	
	/**
	 * 添加监听器
	 */
	private void addListener() {
		
		iv_back.setOnClickListener(this);
		gv_fwdt.setOnItemClickListener(this);
		gv_cyfw.setOnItemClickListener(this);
		gv_gyfw.setOnItemClickListener(this);
		
	}

	/**
	 * 获得网络数据
	 */
	private void getNetData() {
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://campus-services.example/dshwcf/DshApp/GetAppNav/1", new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// The body is decoded with the platform default charset and is expected to be a
				// JSON array of module objects.
				String study = new String(arg2);
				System.out.println("所有APP模块信息："+study);
				
				try{
					JSONArray array = new JSONArray(study);
					JSONObject obj;
					// Both arrays are sized to the response, so index i in each refers to the same
					// module as list_modul.get(i).
					icons_fwdt_unfixed = new String[array.length()];
					strs_fwdt_unfixed = new String[array.length()];
					for(int i=0; i<array.length(); i++){
						obj = array.optJSONObject(i);
						Module modul = new Module();
						modul.setMode(StringUtils.avoidJsonNotContainArg(obj, "Mode"));
						modul.setAppIcon(StringUtils.avoidJsonNotContainArg(obj, "AppIcon"));
						icons_fwdt_unfixed[i] = StringUtils.avoidJsonNotContainArg(obj, "AppIcon");
						modul.setHtmlurl(StringUtils.avoidJsonNotContainArg(obj, "Htmlurl"));
						modul.setTypeName(StringUtils.avoidJsonNotContainArg(obj, "TypeName"));
						strs_fwdt_unfixed[i] = StringUtils.avoidJsonNotContainArg(obj, "TypeName");
						modul.setTypeNo(StringUtils.avoidJsonNotContainArg(obj, "TypeNo"));
						list_modul.add(modul);
					}
					
					// Example: two modules give seven captions, and positions 5 and 6 show
					// icons_fwdt_unfixed[0] and [1] and open list_modul.get(0) and get(1).
					strs_fwdt = ArrayUtils.concat(strs_fwdt_fixed, strs_fwdt_unfixed);
					
					// A new adapter is built and set instead of the old one being updated, which
					// makes the grid redraw with the longer list.
					adapter_fwdt = new Adapter_GridView(YDHQ_Main_DT_More.this, 
							strs_fwdt, icons_fwdt_fixed, icons_fwdt_unfixed, "fwdt");
					gv_fwdt.setAdapter(adapter_fwdt);
					
				}catch(Exception e){
					// On a parsing error the trace is printed and the grid keeps whichever adapter
					// was last set.
					e.printStackTrace();
				}
				
			}
			
			// On failure nothing changes, so the grid keeps its five fixed entries.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dt_more_back:
			finish();
			break;

		default:
			break;
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Intent intent = new Intent();
		
		// Taps are dispatched by the id of the grid that was tapped; only the first grid has real
		// targets.
		switch (parent.getId()) {
		case R.id.gv_ydhq_dating_more_fwdt:
			switch (position) {
			case 0:		//新闻通知
				// The news screen receives its type code and title through these extras.
				intent.putExtra("TypeNo", "01");
				intent.putExtra("TypeName", "新闻通知");
				intent.setClass(this, YDHQ_Main_dt_xwtz.class);
				startActivity(intent);
				break;
			case 1:		//服务监督
				intent.setClass(this, YDHQ_FWJD.class);
				startActivity(intent);
				break;
			case 2:		//二手市场
				intent.setClass(this, YDHQ_ESSC.class);
				startActivity(intent);
				break;
			case 3:		//失物招领
				intent.setClass(this, YDHQ_SWZL.class);
				startActivity(intent);
				break;
			case 4:		//网络报修
				intent.setClass(this, WY_BaoXiu.class);
				startActivity(intent);
				break;
				
			default:
				// Positions from 5 on map back to the server module at position - 5, matching the
				// order in which the response filled the list.
				ModuleUtils.JumpToCommonPage(intent, list_modul.get(position-5), this);
				break;
			}
			
			break;
			
		default:
			// Both the second and third grids end here for every position.
			ToastUtil.show(this, "正在建设中。。。");
			break;
		}
		
	}

}
