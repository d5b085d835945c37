/*
 * Shows a two-pane picker of repair projects for the stored area. The left list holds project
 * types, the right list holds the projects of the chosen type, and picking a project looks up its
 * repair department and broadcasts it. Each fetch runs on a new thread that reads a JSON array
 * over HTTP GET, then signals myHandler with a text tag ("done", "done2" or "done3"), which posts
 * runnable1, runnable2 or runnable3 on the main thread. url_dish and url_RD hold the latest
 * request, and a fetch swaps its results in only while its URL is still the latest. runnable3
 * sends the department as a PROJECT_ACTION broadcast limited to this package and closes the
 * screen.
 */
package com.bravara.woyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class ProjectListActivity extends Activity
{
	/**
	 * Preferences file "Area", read once in onCreate for area_no, which every request URL embeds.
	 */
	private SharedPreferences araesp;

	/**
	 * Rows of the left list, rebuilt from Project_Name and Project_Serial each time runnable1
	 * runs; mAdapter reads only this.
	 */
	private List<Map<String, Object>> projectTypeData;

	/**
	 * Rows of the right list, rebuilt by runnable2; the right click handler takes a row's name and
	 * id from here, so it always matches what lv_right was given.
	 */
	private List<Map<String, Object>> projectData;

	private mAdapter mAdapter;

	private UpAdapter upAdapter;

	
	private String  yuming;
	
	/**
	 * After the base and area_no this takes either /q for the type list or /<type id> for that
	 * type's projects.
	 */
	private String url_basic = "/rspwcf/RspService/getProjectByArea/";

	private String area_no;

	/**
	 * Type-list request, built once in onCreate and read only by GetJsonObject.
	 */
	private String url;

	/**
	 * Latest project request; GetJsonObjectDish copies it before fetching and compares again
	 * before swapping, so changing it makes any older fetch drop its results.
	 */
	private String url_dish;
	
	/**
	 * Latest department request, checked the same way by GetJsonObjectRD.
	 */
	private String url_RD;

	private TextView tv_title;

	private TextView tv_projectName;

	private TextView tv_projectName_s;

	private String project_no;

	/**
	 * Id of the chosen project, sent in the broadcast by runnable3.
	 */
	private String project_no_small;

	ListView lv_left;

	ListView lv_right;

	private Button btn_confirm;

	private ImageView iv_back;

	/**
	 * Type and project names joined with a slash by runnable3 for the broadcast.
	 */
	private String project_name;

	private String url_RD_basic = "/rspwcf/RspService/getRepariDept/";

	/**
	 * Project_Name and Project_Serial are parallel: index i of each comes from the same JSON
	 * object. GetJsonObject appends to them on its worker thread before "done" is sent, and
	 * nothing clears them.
	 */
	private ArrayList<String> Project_Name = new ArrayList<String>(); //存储大项目名称

	private ArrayList<String> Project_Serial = new ArrayList<String>();//大项目对应ID

	/**
	 * The small lists are replaced as a whole by the swap GetJsonObjectDish posts, not filled in
	 * place.
	 */
	private ArrayList<String> Project_Name_Small = new ArrayList<String>();//小项目名称

	private ArrayList<String> Project_Serial_Small = new ArrayList<String>();//小项目对应ID

	/**
	 * The five department lists are index-aligned, one entry per JSON object, and are replaced
	 * together.
	 */
	private ArrayList<String> Dept_Name=new ArrayList<String>();          //下级单位名称
	
	private ArrayList<String>Dept_Serial=new ArrayList<String>();	      //下级单位ID	
	
	private ArrayList<String>IsSF=new ArrayList<String>();	              //下级单位IsSF标志
	
	private ArrayList<String>Person_Mobile=new ArrayList<String>(); 	  //下级单位联系人电话
	
	private ArrayList<String>Person_Name=new ArrayList<String>();	      //下级单位联系人名称
	
	protected void onCreate(Bundle savedInstanceState)
	{
		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.woyao_baoxiu_arealist);	
		araesp = getSharedPreferences("Area",0);
		// Null when no area was saved; string concatenation then puts the text null into each URL.
		area_no = araesp.getString("area_no",null);		
	    //url 拼接		
		 yuming = "http://repair.example";	
		// With area_no 12 this ends in /getProjectByArea/12/q.
		url = yuming + url_basic + area_no + "/q";	
        System.out.println(url);
		// Default project request ending in /01, used when runnable1 finds no types.
		url_dish = yuming + url_basic + area_no + "/01";	
        // Starting the fetch before setupView works because runnable1 reaches the list views
        // through the main-thread handler, which cannot run until onCreate returns.
        ProjectList_Big();
		setupView();
		addlistener();
	}
	
	/**
	 * 获取大项目数据，完成后通知handler刷新左侧listview
	 */
	public void ProjectList_Big(){
		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{

				// With no available network nothing is fetched and no message is sent, so the left
				// list is never given an adapter.
				if (isOpenNetwork())
				{
					GetJsonObject();
					// Sent even when GetJsonObject failed, so runnable1 shows whatever entries
					// parsed before the error, possibly none.
					Message m = new Message();
					m.obj = "done";
					myHandler.sendMessage(m);
				}
			}
		});
		thread.start();
	}
	
	/**
	 * 采用抓取的内容初始化listview数据
	 */

	private List<Map<String, Object>> CongFuWuQiDuQu()
	{
		// One map per row keyed Project_Name and Project_Serial; the row count follows
		// Project_Name.
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < Project_Name.size() ; i++)
		{
			Map<String,Object>map=new HashMap<String,Object>();
			map.put("Project_Name", Project_Name.get(i));	
			map.put("Project_Serial", Project_Serial.get(i));
			listItem.add(map);
		}
		return listItem;
	}
	/**
	 * 获取小项目数据，完成后通知handler刷新右侧listview
	 */
	
	public void ProjectList_Small(){
		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{

				if (isOpenNetwork())
				{
					GetJsonObjectDish();
					Message m = new Message();
					// GetJsonObjectDish has already posted its swap to the same handler, so the
					// swap runs before runnable2 reads the lists.
					m.obj = "done2";
					myHandler.sendMessage(m);
				}
			}
		});
		thread.start();
	}

	private List<Map<String, Object>> CongFuWuQiDuQuDish()
	{
		// Same as CongFuWuQiDuQu for the current small lists, keyed Project_Serial_Small and
		// Project_Name_Small.
		List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < Project_Name_Small.size() ; i++)
		{
			Map<String,Object>map=new HashMap<String,Object>();
			map.put("Project_Serial_Small", Project_Serial_Small.get(i));
			map.put("Project_Name_Small", Project_Name_Small.get(i));	
			listItem.add(map);
		}
		return listItem;
	}

	private void setupView()
	{	 
		lv_left=(ListView)findViewById(R.id.woyao_baoxiu_arealist_left);
		lv_right=(ListView)findViewById(R.id.woyao_baoxiu_arealist_right);  
		tv_projectName=(TextView)findViewById(R.id.woyao_baoxiu_arealist_name);  
		tv_projectName_s=(TextView)findViewById(R.id.woyao_baoxiu_arealist_name_s);  
		btn_confirm=(Button)findViewById(R.id.woyao_baoxiu_arealist_confirm);
		iv_back=(ImageView)findViewById(R.id.woyao_baoxiu_arealist_back);		
    	tv_title=(TextView)findViewById(R.id.woyao_baoxiu_arealist_title);
    	tv_title.setText("维修项目");
	}

	private void addlistener()
	{
		iv_back.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{				
				finish();
			}
		});
		lv_left.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{ 
				// The project name shown belonged to the old type, so it is cleared until a new
				// project is picked.
				tv_projectName_s.setText(""); 	
				// Walks only the rows on screen, comparing each child index with the clicked
				// position: the clicked row gets a white background and visible line, the rest
				// lose both.
				for (int i = 0; i < lv_left.getChildCount(); i++)
				{
					if (i == arg2)
					{
						TextView tv_title = (TextView) arg1.findViewById(R.id.tv_item);
						ImageView iv_line = (ImageView) arg1.findViewById(R.id.img_line);
						iv_line.setVisibility(View.VISIBLE);
						tv_title.setBackgroundColor(Color.WHITE);
					} else
					{
						TextView tv_title = (TextView) lv_left.getChildAt(i).findViewById(R.id.tv_item);
						ImageView iv_line = (ImageView) lv_left.getChildAt(i).findViewById(R.id.img_line);
						tv_title.setBackgroundColor(0);
						iv_line.setVisibility(View.GONE);
					}
				} 
				// The clicked row's id; id 03 in area 12 gives a project request ending
				// /getProjectByArea/12/03.
				String ID_Type = Project_Serial.get(arg2);     
				tv_projectName.setText(Project_Name.get(arg2).toString());   
				project_no=Project_Serial.get(arg2).toString();
				//根据对应ID，替换URL，刷新右侧listview
				url_dish=yuming + url_basic + area_no + "/"+ID_Type; 
				// The old small items are cleared before the new fetch. GetJsonObjectDish hands in
				// fresh lists only for the current type, so items from different types never pile up.
				Project_Name_Small.clear();
				Project_Serial_Small.clear();
				// Run directly on the main thread so the right list shows the emptied lists at
				// once, before the new fetch returns.
				runnable2.run();
				ProjectList_Small();  			
			}
		});   	
		lv_right.setOnItemClickListener(new OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{ 
				// projectData is read instead of the small lists, so the row matches what was on
				// screen even if a swap has replaced the lists since.
				String project_name_s=projectData.get(arg2).get("Project_Name_Small").toString();	
				tv_projectName_s.setText(project_name_s);
				//获得小项目ID、找到对应维修部门
				project_no_small=projectData.get(arg2).get("Project_Serial_Small").toString();
				
				// Project id 0305 in area 12 gives a request ending /getRepariDept/12/0305.
				url_RD=yuming + url_RD_basic +area_no + "/"+project_no_small; 
			    System.out.println(url_RD);
			    // All five department lists are cleared together. GetJsonObjectRD fills new ones
			    // in step and swaps them in, and runnable3 reads index 0 of every one.
			    Dept_Name.clear();
				Dept_Serial.clear();
				IsSF.clear();
				Person_Mobile.clear();
				Person_Name.clear();
				getRepariDept();
			}
		});  
		
	}
	
	/**
	 * 用户选择小项目后，得到维修部门相关信息
	 */
	private void getRepariDept(){
		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{

				// With no available network nothing happens and runnable3 never runs, so the
				// screen stays open.
				if (isOpenNetwork())
				{
					GetJsonObjectRD();
                    Message m = new Message();
					// Enqueued after the swap GetJsonObjectRD posted, so runnable3 sees the new
					// department lists.
					m.obj = "done3";
					myHandler.sendMessage(m);
				}
			}
		});   
       thread.start();
    }
	

	/**
	 * Caches the text view of a recycled right-list row.
	 */
	class Holder
	{
		TextView tv_name;
	}

	/**
	 * Shows projectData's project names; getItem returns the position itself, not the row.
	 */
	private class UpAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return projectData.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final Holder holder;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview2_item, null);
				holder = new Holder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.list_contect1);
				convertView.setTag(holder);
			} else
			{
				holder = (Holder) convertView.getTag();
			}
			holder.tv_name.setText(projectData.get(position).get("Project_Name_Small").toString());   
			System.out.println(projectData.get(position).get("Project_Name_Small").toString());
			return convertView;
		}
	}

	/**
	 * Caches the label and underline of a recycled left-list row.
	 */
	class ViewHolder
	{
		TextView tv_title;

		ImageView iv_line;
	}

	private class mAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return projectTypeData.size();
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final ViewHolder holder;
			if (convertView == null)
			{
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.arealist_left, null);// 将指定布局转换成view，这是一种在listview上比较常见的方法
				holder = new ViewHolder();
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_item);
				holder.iv_line = (ImageView) convertView.findViewById(R.id.img_line);
				convertView.setTag(holder);
			} else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_title.setText(projectTypeData.get(position).get("Project_Name").toString());      
			// The first row starts highlighted to match runnable1, which preselects the first
			// type's name and id.
			if (position == 0)
			{
				holder.tv_title.setBackgroundColor(Color.WHITE);
				holder.iv_line.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}
	
	private boolean isOpenNetwork()
	{
		// True only when an active network exists and reports itself available; false when no
		// network is active.
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null)
		{
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}
	/**
	 * 用于抓取服务器端大项目数据
	 */

	private void GetJsonObject()
	{
		// Runs on a worker thread. It joins the whole response body into one string, expects a
		// JSON array of objects with string fields name and id, and appends each pair in order;
		// any error is printed and stops parsing, keeping entries added so far.
		String json_str;
		DefaultHttpClient httpClient;
		httpClient = new DefaultHttpClient(); // 生成一个httpClient对象
		StringBuilder builder = new StringBuilder();
		HttpGet httpGet = new HttpGet(url); // 使只能用Get方式
		try
		{
			HttpResponse httpResponse = httpClient.execute(httpGet);
			// 取json信息

			BufferedReader br = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
			// Line breaks are dropped while joining, which JSON parsing does not need.
			json_str = br.readLine();
			while (json_str != null)
			{
				builder.append(json_str);
				json_str = br.readLine();
			}
			// 将取到的json信息写入log文件
			Log.i("json_str", builder.toString());
			// 以下要根据json对象的结构来编写
			String name = null;
			String id = null;
			JSONArray jsonArray = new JSONArray(builder.toString()); // 将JSON里面的内容读出来之后转变成Json数组
			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject localJSONObject = jsonArray.getJSONObject(i); // 创建一个localJSONOBject对象存在，并在该对象中取出数组中第i个json对象
				name = localJSONObject.getString("name");   
				Project_Name.add(name);         
				id=localJSONObject.getString("id");
				Project_Serial.add(id);           
				System.out.println(Project_Name.get(i)); 
			}
		}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			}   
	/**
	 * 用于抓取服务器端小项目数据
	 */
	private void GetJsonObjectDish()
	{
		String json_str;
		DefaultHttpClient httpClient;
		httpClient = new DefaultHttpClient(); // 生成一个httpClient对象
		StringBuilder builder = new StringBuilder();
		// Snapshot of the request, because url_dish can be changed by a click on the main thread
		// while this fetch runs.
		final String dishUrl = url_dish;
		// Fresh lists, so the fetch never writes into the lists the right list is showing.
		final ArrayList<String> names = new ArrayList<String>();
		final ArrayList<String> ids = new ArrayList<String>();
		HttpGet httpGet = new HttpGet(dishUrl); // 使只能用Get方式
		try
		{
			HttpResponse httpResponse = httpClient.execute(httpGet);
			// 取json信息

			BufferedReader br = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
			json_str = br.readLine();
			while (json_str != null)
			{
				builder.append(json_str);
				json_str = br.readLine();
			}
			// 将取到的json信息写入log文件
			Log.i("json_str", builder.toString());
			// 以下要根据json对象的结构来编写
			String name = null;
			String id = null;
			JSONArray jsonArray = new JSONArray(builder.toString()); // 将JSON里面的内容读出来之后转变成Json数组
			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject localJSONObject = jsonArray.getJSONObject(i); // 创建一个localJSONOBject对象存在，并在该对象中取出数组中第i个json对象
				name = localJSONObject.getString("name");   
				names.add(name);         
				id=localJSONObject.getString("id");
				ids.add(id);           
				System.out.println(names.get(i)); 
			}
		}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		// The swap runs on the main thread, where url_dish is written, and only if no newer type
		// was chosen meanwhile; after an error it still swaps in what parsed before it, maybe
		// nothing.
		myHandler.post(new Runnable()
		{
			public void run()
			{
				if (dishUrl.equals(url_dish))
				{
					Project_Name_Small = names;
					Project_Serial_Small = ids;
				}
			}
		});
	}
	/**
	 * 用于抓取服务器端维修部门数据
	 */ 
	private void GetJsonObjectRD()
	{
		String json_str;
		DefaultHttpClient httpClient;
		httpClient = new DefaultHttpClient(); // 生成一个httpClient对象
		StringBuilder builder = new StringBuilder();
		// Snapshot of url_RD, compared again before the swap so an older department fetch cannot
		// overwrite a newer one.
		final String rdUrl = url_RD;
		final ArrayList<String> deptNames = new ArrayList<String>();
		final ArrayList<String> deptSerials = new ArrayList<String>();
		final ArrayList<String> isSFs = new ArrayList<String>();
		final ArrayList<String> mobiles = new ArrayList<String>();
		final ArrayList<String> persons = new ArrayList<String>();
		HttpGet httpGet = new HttpGet(rdUrl); // 使只能用Get方式
		try
		{
			HttpResponse httpResponse = httpClient.execute(httpGet);
			// 取json信息

			BufferedReader br = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
			json_str = br.readLine();
			while (json_str != null)
			{
				builder.append(json_str);
				json_str = br.readLine();
			}
			// 将取到的json信息写入log文件
			Log.i("json_str", builder.toString());
			String Dept_Name_Ma=null;
			String Dept_Serial_Ma=null;
			String IsSF_Ma=null;
			String Person_Mobile_Ma=null;
			String Person_Name_Ma=null;
			JSONArray jsonArray = new JSONArray(builder.toString()); // 将JSON里面的内容读出来之后转变成Json数组
			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONObject localJSONObject = jsonArray.getJSONObject(i); // 创建一个localJSONOBject对象存在，并在该对象中取出数组中第i个json对象
				Dept_Name_Ma=localJSONObject.getString("Dept_Name");
				deptNames.add(Dept_Name_Ma);
                Dept_Serial_Ma=localJSONObject.getString("Dept_Serial");
				deptSerials.add(Dept_Serial_Ma);
				IsSF_Ma=localJSONObject.getString("IsSF");
				isSFs.add(IsSF_Ma);
				Person_Mobile_Ma=localJSONObject.getString("Person_Mobile");
				mobiles.add(Person_Mobile_Ma);
				Person_Name_Ma=localJSONObject.getString("Person_Name");
				persons.add(Person_Name_Ma);			
				System.out.println(deptNames.get(i)); 
			}
		}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		// Replaces all five lists in one main-thread step, so runnable3 never sees a mix of old
		// and new entries.
		myHandler.post(new Runnable()
		{
			public void run()
			{
				if (rdUrl.equals(url_RD))
				{
					Dept_Name = deptNames;
					Dept_Serial = deptSerials;
					IsSF = isSFs;
					Person_Mobile = mobiles;
					Person_Name = persons;
				}
			}
		});
	}
	/**
	 * 后台线程完成之后发送信息到myHandler，继而执行对应的刷新Runnable
	 */
	private Handler myHandler = new Handler()
	{
		// Created on the main thread with the activity, so this and every posted runnable run
		// there. Each tag posts its runnable instead of running it, so it runs after anything
		// already queued, such as the swap a fetch posted.
		public void handleMessage(Message m)
		{    
			// The comparison uses equals, so only the three String tags act; any other object does
			// nothing.
			if(m.obj.equals("done")){
				myHandler.post(runnable1);
			}
			if(m.obj.equals("done2")){
				myHandler.post(runnable2);
			}
			if(m.obj.equals("done3")){
				myHandler.post(runnable3);
			}
		}
	};
	
	/**
	 * 刷新左侧listview，解析抓取到的数据
	 */
	Runnable runnable1 = new Runnable()
	{ 
		public void run()
		{
			projectTypeData = CongFuWuQiDuQu();
			mAdapter = new mAdapter();
			lv_left.setAdapter(mAdapter);  	
			lv_left.setDividerHeight(0);
			// Guarded so an empty type list is not read at index 0.
			if (!Project_Name.isEmpty())
			{
				tv_projectName.setText(Project_Name.get(0).toString());
				project_no=Project_Serial.get(0).toString();
				url_dish=yuming + url_basic + area_no + "/"+project_no;
			}
			// The first small-project fetch starts only after the big list is shown. It asks for
			// the first row's own id, or uses url_dish from onCreate when the list is empty.
			ProjectList_Small();
		}
	};
	/**
	 * 刷新右侧listview，解析抓取到的数据
	 */
	Runnable runnable2 = new Runnable()
	{
		public void run()
		{
			

			// Called after each project fetch and directly by the left click handler with emptied
			// lists; a new adapter is set each time instead of notifying the old one.
			projectData = CongFuWuQiDuQuDish();
			upAdapter = new UpAdapter();
			lv_right.setAdapter(upAdapter);
			lv_right.setDividerHeight(0);

		}
	};
	/**
	 * 维修部门信息返回后，将名称、ID、电话等信息广播出去
	 */
	Runnable runnable3 = new Runnable()
	{
		public void run()
		{
			// Both names come from the screen, so type Water and project Tap give Water/Tap.
			String project_big=tv_projectName.getText().toString();
			String project_small=tv_projectName_s.getText().toString();
			project_name=project_big+"/"+project_small;	
			//通过传参，桥接到填写信息界面，自动填写内容
		Intent intent = new Intent("PROJECT_ACTION");
		// Limits delivery to receivers inside this app.
		intent.setPackage(getPackageName());
		// Only the first department is used; an empty list or an empty first name shows a toast
		// and leaves the screen open for another choice.
		if(Dept_Name.size()!=0&&!Dept_Name.get(0).equals("")){
			intent.putExtra("project_name", project_name);
			intent.putExtra("project_no_small", project_no_small);
			
			intent.putExtra("Dept_Name", Dept_Name.get(0));
			intent.putExtra("IsSF", IsSF.get(0));
			intent.putExtra("Person_Name", Person_Name.get(0));
			intent.putExtra("Dept_Serial", Dept_Serial.get(0));
			System.out.println(Dept_Serial.get(0));
			intent.putExtra("Person_Mobile", Person_Mobile.get(0));
			sendBroadcast(intent);
			// Runs after sendBroadcast, so the selection is sent before this screen closes.
			finish();
		}else{
			Toast.makeText(ProjectListActivity.this, "自动解析失败", Toast.LENGTH_SHORT).show();
		}	
		
		}
		
	};
}
