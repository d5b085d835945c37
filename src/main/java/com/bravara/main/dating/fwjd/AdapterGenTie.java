/*
 * Shows a list of replies, each with avatar, text, time, name, praise count and an official badge,
 * and opens one shared popup offering praise, edit and delete. Tapping a reply's comment icon
 * while logged in copies that reply's id, praise count, position, time, content and row holder
 * into adapter fields; the popup actions then read those fields, so the tap must come before any
 * action. Praise and delete call a web service through AsyncHttpClient and update the row or the
 * list when the body, stripped of quotes, reads "ok", while edit starts FWJD_Edit with the reply
 * text and id. Edit and delete are allowed only within a minute limit read from shared
 * preferences.
 */
package com.bravara.main.dating.fwjd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravara.bean.SSP_Reply;
import com.bravara.main.dating.fwjd.titlepopup.ActionItem;
import com.bravara.main.dating.fwjd.titlepopup.TitlePopup;
import com.bravara.main.dating.fwjd.titlepopup.Util;
import com.bravara.utils.DateFormatUtils;
import com.bravara.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 跟帖列表适配器
 */
public class AdapterGenTie extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private String MID;
	private String loginState="";
	/**
	 * Snapshot of the reply last tapped: its id, praise count, comment time and text, written by
	 * the click listener and read by the popup actions.
	 */
	private String cid,dzs,ftsj,content;
	/**
	 * Position of that reply, used by delete to remove it from list.
	 */
	private int index;
	/**
	 * Row holder of that reply, used by the praise success path and the delayed handler update; it
	 * is separate from the local holder variable in getView.
	 */
	private viewHolder holder;
	private SharedPreferences sp;
	/**
	 * Minute limits kept as strings, read from preferences before each edit or delete check.
	 */
	private String editlimitmin,dellimitmin;
	
	private Context context;
	private List<SSP_Reply> list;

	private TitlePopup titlePopup;

	public AdapterGenTie(Context context, List<SSP_Reply> list,String MID, String loginState){
		this.context = context;
		this.mInflater = LayoutInflater.from (context);
		this.list = list;
		this.MID = MID;
		this.loginState = loginState;
		// Avatars show the same default drawable while loading, for an empty URL and on failure,
		// and are cached in memory and on disk; RGB_565 uses two bytes per pixel instead of four
		// for ARGB_8888.
		options1 = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.fwjd_default_touxiang)
		.showImageForEmptyUri(R.drawable.fwjd_default_touxiang)
		.showImageOnFail(R.drawable.fwjd_default_touxiang)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		initPopopWindow();//初始化点击跟帖评论之后显示的弹出框
		// Handler() binds to the looper of the constructing thread. Message 1, sent after a
		// successful praise, waits 800 ms so the +1 animation can play, then hides the indicator
		// and writes dzs plus one; for example a stored count of "4" shows 5. dzs must parse as an
		// integer or parseInt throws.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					postDelayed(new Runnable() {
						public void run() {
							holder.tv_fwjd_reply_dzadd.setVisibility(View.GONE);
							int praiseCount = Integer.parseInt(dzs);
							holder.jyxc_hf_item_praise.setText("赞 " + (praiseCount + 1) + "");
						}
					}, 800);
					break;
				}
			}
		};
	}


	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SSP_Reply getItem (int position) {
		return list.get(position);
	}

	@Override
	public long getItemId (int position) {
		return position;
	}

	

	/**
	 * Replaces the whole backing list and redraws; the new list is also the one delete later
	 * removes from.
	 */
	public void updateData(List<SSP_Reply> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}
	
	@Override
	public View getView (final int position, View convertView, ViewGroup parent) {
		
		viewHolder holder;
		final SSP_Reply reply = list.get(position);
		if(convertView==null){
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.jyxc_hf_item1, null);//不加就会覆盖浮动板按钮的点击监听器
			((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			holder = new viewHolder();
			holder.tv_sj = (TextView) convertView.findViewById(R.id.jyxc_hf_item_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.jyxc_hf_item_content);
			holder.tv_name = (TextView) convertView.findViewById(R.id.jyxc_hf_item_name);
			holder.hf_comment = (ImageView) convertView.findViewById(R.id.hf_comment);
			holder.jyxc_hf_item_praise = (TextView) convertView.findViewById(R.id.jyxc_hf_item_praise);
			holder.tv_fwjd_reply_dzadd = (TextView) convertView.findViewById(R.id.tv_fwjd_reply_dzadd);
			holder.iv_fwjd_official = (ImageView) convertView.findViewById(R.id.iv_fwjd_official);
			holder.iv_comment_tx = (ImageView) convertView.findViewById(R.id.iv_comment_tx);
			convertView.setTag(holder);
		}else {
			holder = (viewHolder) convertView.getTag();
		}
		
		//初始化回帖头像
		String url_head = "http://campus-service.example/pc/UserAvatar/"+reply.getUserID()+"_big.jpg";
		// The avatar URL is built from the reply's user id; options1 supplies the placeholder
		// while it loads.
		ImageLoader.getInstance().displayImage(url_head, holder.iv_comment_tx, options1);
		holder.tv_content.setText(reply.getCommentDes());
		holder.tv_sj.setText(DateFormatUtils.formatDate2yyMMddHHss(reply.getCommentTime()));
		holder.tv_name.setText(reply.getUserName());

		// Officialreply "0" shows the badge; any other value hides it but keeps its space, since
		// INVISIBLE is used rather than GONE. The value must not be null.
		if(reply.getOfficialreply().equals("0")) {
			holder.iv_fwjd_official.setVisibility(View.VISIBLE);
		}else {
			holder.iv_fwjd_official.setVisibility(View.INVISIBLE);
		}

		holder.jyxc_hf_item_praise.setText("赞 "+reply.getPriase());
		// A final copy lets the click listener hand this row's holder to the popup actions.
		final viewHolder holder1 = holder;
		holder.hf_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// loginState is compared with the literal "true"; anything else only shows a
				// toast.
				if(loginState.equals("true")) {
					titlePopup.setAnimationStyle(R.style.cricleBottomAnimation);
					
					cid = reply.getCID();
					//初始化需要删除特定帖子，需要的数据
					dzs=reply.getPriase();
					index=position;
					ftsj = reply.getCommentTime();
					content = reply.getCommentDes();
					// Storing these before show() is what ties the popup's actions to this reply;
					// a later tap on another row overwrites them.
					AdapterGenTie.this.holder = holder1;
					titlePopup.show(v);
				}else {
					ToastUtil.show(context, "请先登录");
				}
			}
		});
		return convertView;
	}

	class viewHolder{
		ImageView hf_comment,iv_comment_tx,iv_fwjd_official;
		TextView tv_name,tv_sj,tv_content,jyxc_hf_item_praise,tv_fwjd_reply_dzadd;
		
	}

	/**
	 * The popup is built once per adapter and shared by every row. Item positions 0, 1 and 2
	 * follow the order of addAction and dispatch to actionPraise, actionEdit and actionDel.
	 */
	private void initPopopWindow() {
		//自定义的单击事件
		titlePopup=new TitlePopup(context, Util.dip2px(context, 240), Util.dip2px(context, 40));
		titlePopup.addAction(new ActionItem(context, "点赞", R.drawable.option_dianzan));
		titlePopup.addAction(new ActionItem(context, "编辑", R.drawable.option_edit));
		titlePopup.addAction(new ActionItem(context, "删除", R.drawable.option_del));
		//弹出窗口点击事件
		titlePopup.setItemOnClickListener(new TitlePopup.OnItemOnClickListener() {
			@Override
			public void onItemClick(ActionItem item, int position) {
				// A new client is created for each popup tap.
				AsyncHttpClient client = new AsyncHttpClient();
				switch (position) {
				case 0:
					actionPraise(client);
					break;
				case 1:
					actionEdit(client);
					break;
				case 2:
					actionDel(client);
					break;
				}
			}
			//单击删除评论
			private void actionDel(AsyncHttpClient client) {
				//1、判断是否在删除限制时间内
				sp=context.getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
				dellimitmin=sp.getString("dellimitmin", "0");
				long now = System.currentTimeMillis();
				// If ftsj fails to parse, ftsjLong stays 0, so the elapsed time equals the current
				// epoch milliseconds and the limit check fails for any realistic limit.
				long ftsjLong = 0;
				try {
					// ftsj must be in yyyy-MM-dd HH:mm form and is read in the device's default
					// time zone.
					SimpleDateFormat sd= new SimpleDateFormat("yyyy-MM-dd HH:mm");
					Date dt2 = sd.parse(ftsj);
					ftsjLong = dt2.getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				System.out.println("当前时间为："+now+";帖子发布时间为："+ftsjLong);
				long sjc = now - ftsjLong;
				// Elapsed milliseconds are compared with the limit in minutes; for example "5"
				// allows 5*60*1000 = 300000 ms. The default "0" rejects any post not dated in the
				// future, and the int product overflows for limits above about 35791 minutes.
				if (sjc < Integer.parseInt(dellimitmin)*60*1000) {
					//2、根据评论主键删除评论
					try {
						client.addHeader("Accept", "application/json");
						client.addHeader("Content-type","application/json");
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("id", cid);
						map.put("typetitle", "删除");
						map.put("sltype", "hf");
						// The body is a JSON object of three string fields: the reply id, an
						// action title and the type code "hf".
						JSONObject jsonObject = new JSONObject(map);
						System.out.println("删帖传递参数为："+map);

						client.post(context, "http://campus-service.example/sspwcf/SspService/sl", new StringEntity(jsonObject.toString(),"UTF-8"), "application/json;charset=utf-8", new AsyncHttpResponseHandler(){
							@Override
							public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
								System.out.println("删帖失败！");
							}
							@Override
							public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
								if (statusCode==200) {
									String result = new String(responseBody);
									System.out.println("删帖结果为："+result);
									if(result!=null&&!result.equals("")){
										// The service answers with a JSON string, so its
										// surrounding quotes are stripped before the comparison.
										Object resultObj = result.replace("\"", "");
										if(resultObj.equals("ok")){
											//更新当前列表
											list.remove(index);
											notifyDataSetChanged();
											ToastUtil.show(context, "删帖成功");
										}

									}
								}else {
									// A non-200 code shows a failure toast, while a 200 response
									// other than "ok" shows nothing.
									ToastUtil.show(context, "删帖失败！");
								}
							}
						});
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}else {
					ToastUtil.show(context, "抱歉，"+dellimitmin+"分钟之内可以删除");
				}

			}
			//单击编辑评论
			private void actionEdit(AsyncHttpClient client) {
				//传输数据到编辑页面，编辑咨询贴
				//1、判断是否在编辑限制时间内
				sp=context.getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
				editlimitmin=sp.getString("editlimitmin", "0");
				long now = System.currentTimeMillis();
				long ftsjLong = 0;
				try {
					SimpleDateFormat sd= new SimpleDateFormat("yyyy-MM-dd HH:mm");
					Date dt2 = sd.parse(ftsj);
					ftsjLong = dt2.getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				System.out.println("当前时间为："+now+";帖子发布时间为："+ftsjLong);
				long sjc = now - ftsjLong;
				// Same window rule as delete, using editlimitmin; for example "10" allows 600000
				// ms.
				if (sjc < Integer.parseInt(editlimitmin)*60*1000) {
					//2、传递评论主键、评论内容到编辑界面
					Intent intent=new Intent();
					// FWJD_Edit receives the reply text and id as the extras content and cid.
					intent.setClass(context, FWJD_Edit.class);
					intent.putExtra("content", content);
					intent.putExtra("cid", cid);
					context.startActivity(intent);
				}else {
					ToastUtil.show(context, "抱歉，"+editlimitmin+"分钟之内可以编辑");
				}
			}
			//单击赞回帖
			private void actionPraise(AsyncHttpClient client) {
				// The praise request is a GET carrying the reply id and MID in its path; failures
				// are ignored.
				client.get(getPraiseUrl(cid,MID), new AsyncHttpResponseHandler(){
					@Override
					public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error){
					}
					@Override
					public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
						String result = new String(responseBody);
						System.out.println("点赞结果："+result);
						// Bodies "over" and "my" each show a toast; any other body shows nothing.
						if(result != null){
							result = result.replace("\"", "");
							if(result.equals("ok")){
								// The animation starts on the stored row holder right away, and
								// the handler updates the count after its 800 ms delay.
								holder.tv_fwjd_reply_dzadd.setVisibility(View.VISIBLE);
								Animation animation =AnimationUtils.loadAnimation(context, R.anim.anim_action_dz);
								holder.tv_fwjd_reply_dzadd.startAnimation(animation);
								Message msg = new Message();
								msg.what=1;
								handler.sendMessage(msg);
							}else if (result.equals("over")) {
								ToastUtil.show(context, "亲`您已点赞，不可重复点赞哦");
							}else if (result.equals("my")) {
								ToastUtil.show(context, "亲`不能对自己点赞哦");
							}
						}
					}
				});
			}
		});
	}
	
	private Handler handler ;
	private DisplayImageOptions options1;
	
	/**
	 * Builds the path topriase/{cid}/hf/{mID} on the service base and logs it before returning.
	 */
	private String getPraiseUrl(String cid,String mID) {
		System.out.println("对回帖点赞url："+"http://campus-service.example/sspwcf/SspService/topriase/"+cid+"/hf/"+mID);
		return "http://campus-service.example/sspwcf/SspService/topriase/"+cid+"/hf/"+mID;
	}


}
