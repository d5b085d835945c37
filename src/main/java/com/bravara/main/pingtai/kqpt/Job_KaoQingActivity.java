/*
 * Shows a pull-to-refresh attendance list and lets the user pick a filter from a popup under the
 * title. onCreate binds the views and fills the list once with sample rows through accpt. accpt,
 * onRefreshaccpt and onLoadMoreaccpt all feed the shared list field that the PhoneCheckAdapter
 * reads, and the last two end with onLoad to stop the XListView indicators. Tapping the title
 * builds a new popup whose three options route back through onClick, set the title text and
 * dismiss it, and tapping a row opens Job_KaoQing_df.
 */
package com.bravara.main.pingtai.kqpt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.adapter.PhoneCheckAdapter;
import com.bravara.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 考勤页面
 */
public  class Job_KaoQingActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener,AdapterView.OnItemClickListener{
	//1.声明对象---------------------------
	private XListView listview;//考勤信息的listview
	private LinearLayout linearlayout;//PopupWindow的根布局
	private ImageView back;//返回按钮
	private TextView theme,tv1,tv2,tv3;//主题、弹出窗口的三个选项
	private PopupWindow popupwindow;//PopupWindow
	/**
	 * Backing list for the adapter; it is only appended to or cleared and never reassigned, so
	 * every adapter built over it sees the same rows.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String,String>>();//封装了考勤信息的list
	private PhoneCheckAdapter adapter;//适配器
	private HashMap<String, String> map;//考勤信息的map元素
	Intent intent; //跳转界面意图调用
	private int page = 1;	private String url;
	private int bz = -1;
	private String result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pingtai_jobkaoqing);
		// Views must be bound before accpt, because accpt calls setAdapter on listview.
		getViewById();
		accpt(getSampleData());
	}
	
	/**
	 * 
	 * @Simple Description:
	 * <p>1.获取控件<p/>
	 * <p>2.OnClickListener的注册<p/>
	 */
	private void getViewById() {
		theme = (TextView) findViewById(R.id.pingtai_jobkaoqing_theme);
		back = (ImageView) findViewById(R.id.pingtai_jobkaoqing_back);
		listview = (XListView) findViewById(R.id.pingtai_jobkaoqing_listview);
		theme.setOnClickListener(this);
		back.setOnClickListener(this);
		listview.setPullLoadEnable(true);
		listview.setOnItemClickListener(this);
		listview.setXListViewListener(this);		
	}
	
	
	//2.注册点击事件
		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.pingtai_jobkaoqing_theme://消息主题上方
					int y = theme.getTop();
					// The popup is placed at twice the title's bottom edge and a quarter of the
					// screen width, and showPopupWindow gives it half the screen width, so it is
					// centered; on a 1080px wide screen x is 270 and the popup spans 270 to 810.
					y = theme.getBottom()*2;//获取控件所在y轴的具体位置
					int x = getWindowManager().getDefaultDisplay().getWidth()/4;
					showPopupWindow(x,y);
					break;
	
				case R.id.pingtai_jobkaoqing_back://返回事件
					finish();
					break;
					
				case R.id.pingtai_jobkaoqing_ppwindow_tv1://全部消息复选框按钮
					theme.setText("全部");
					// popupwindow is set by this point, since the three option views only get this
					// listener inside showPopupWindow after the popup is created.
					popupwindow.dismiss();
					break;
					
				case R.id.pingtai_jobkaoqing_ppwindow_tv2://已审核复选框按钮
					theme.setText("已审核");
					popupwindow.dismiss();
					break;
					
				case R.id.pingtai_jobkaoqing_ppwindow_tv3://未审核复选框按钮
					theme.setText("未审核");
					popupwindow.dismiss();
					
					break;}}
	
		/**
		 *  popupwindow : the time checkbox : window size
		 * @param x ,y
		 */
		public void showPopupWindow(int x,int y){
			//1.获取资源,声明参数控件 
			linearlayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.pingtai_jobkaoqing_ppwindow,null);
			// A new layout and popup are built on every call and the tv fields are replaced, so
			// popupwindow always refers to the latest popup.
			tv1 = (TextView) linearlayout.findViewById(R.id.pingtai_jobkaoqing_ppwindow_tv1);
			tv2 = (TextView) linearlayout.findViewById(R.id.pingtai_jobkaoqing_ppwindow_tv2);
			tv3 = (TextView) linearlayout.findViewById(R.id.pingtai_jobkaoqing_ppwindow_tv3);
			//2.声明PopupWindow
			popupwindow = new PopupWindow(this);
			//3.设置参数
			popupwindow.setBackgroundDrawable(new BitmapDrawable());
			popupwindow.setWidth(getWindowManager().getDefaultDisplay().getWidth()/2);
			popupwindow.setHeight(235);
			// The background set above, together with outside-touchable and focusable, lets a tap
			// outside or the back key dismiss the popup; on older Android releases a popup without
			// a background ignores outside touches.
			popupwindow.setOutsideTouchable(true);
			popupwindow.setFocusable(true);
			//4.加载布局
			popupwindow.setContentView(linearlayout);
			//5.显示PopuweWindow
			popupwindow.showAtLocation((View) findViewById(R.id.pingtai_jobkaoqing_theme), Gravity.TOP|Gravity.LEFT, x, y);
			//6.点弹出的popupwindow 监听事件:list
			tv1.setOnClickListener(this);
			tv2.setOnClickListener(this);
			tv3.setOnClickListener(this);
		}




		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			// The clicked position is not passed on, so every row opens the same page.
			intent = new Intent(Job_KaoQingActivity.this,Job_KaoQing_df.class);
			startActivity(intent);
			
		}
		
		@Override
		public void onRefresh() {
			page = 1;
			url = "http//";
		}

		@Override
		public void onLoadMore() {
			url = "http//";
		}
		
	public void accpt(List<Map<String, String>> ls){
		if(ls != null){
		list.addAll(ls);
		// A new adapter is built on each call over the whole list, which now holds the earlier
		// rows plus ls.
		adapter = new PhoneCheckAdapter(this, list);
		listview.setAdapter(adapter);
		}
	}
	
	public void onRefreshaccpt(List<Map<String, String>> ls){
		if(ls != null){
		// Clearing first makes a refresh replace all rows instead of appending to them.
		list.clear();
		list.addAll(ls);
		Log.i("ls", ls.toString());
		adapter = new PhoneCheckAdapter(this, list);
		listview.setAdapter(adapter);
		onLoad();
		}
	}
	public void onLoadMoreaccpt(List<Map<String, String>> ls){
		if(ls != null){
		list.addAll(ls);
		// Needs adapter to exist already from accpt or onRefreshaccpt; the rows go into the same
		// list the adapter reads, so notifying is enough.
		adapter.notifyDataSetChanged();
		onLoad();
		}
	}	
	
	private void onLoad() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = sDateFormat.format(curDate);
		// Both indicators are stopped whichever action ran, then the header shows the current time
		// in yyyy-MM-dd hh:mm:ss form.
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(str);
		Log.i("======", "onLoad");
		
	}


		/**
		 * 获取内容
		 * @return : List<Map<String, String>>
		 */
		private List<Map<String, String>> getSampleData() {
			List<Map<String, String>> ls = new ArrayList<Map<String,String>>();
			map = new HashMap<String, String>();
			// Builds five rows of fixed text as the initial list content.
			for (int i = 0; i != 5; i++) {
				map.put("time","2014-9-5");
				map.put("phonecheckcontent", "上班迟到，下班早退");//考勤内容
				map.put("qdqt", "签到15:07 签退15:18");
				ls.add(map);
			}
			return ls;
		}
}
