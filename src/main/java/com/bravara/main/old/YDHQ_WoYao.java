/*
 * Supplies a fragment with a header (avatar and name) and a set of rows, each of which launches
 * one fixed screen through its own anonymous listener. onCreateView inflates and binds the views,
 * reads loginState and name from the "passwordFile" preferences, wires the listeners and then
 * calls myimage. myimage depends on loginState having been read and on mImageView being bound
 * before it runs. onResume rereads both values so the name label and the avatar click, which
 * checks the field at click time, follow changes such as a logout. The avatar image itself is
 * loaded only when the view is created.
 */
package com.bravara.main.old;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.denglu.DengLu;
import com.bravara.main.dating.essc.WY_CSQG;
import com.bravara.main.dating.fwjd.FWJD_Add;
import com.bravara.main.dating.swzl.WY_SWZL;
import com.bravara.utils.Bitmapshap;
import com.bravara.woyao.WY_BaoXiu;
import com.bravara.woyao.WY_JobRecord;
import com.bravara.woyao.WY_JobReview;
import com.bravara.woyao.WY_PhoneCheck;

import java.io.File;

public class YDHQ_WoYao extends Fragment {
	private ImageView mImageView;
	private LinearLayout ll_baoxiu, ll_swzl, ll_fwjd, ll_csqg, ll_gzri, ll_gzkp,
			ll_phonecheck;
	private TextView tv_name;
	private SharedPreferences sp;
	/**
	 * Both are refreshed on every onResume; loginState is only ever compared with "true", so "", a
	 * missing key or any other text counts as not logged in.
	 */
	private String name, loginState;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing null as the parent means the root's layout parameters are not resolved against
		// the container, and the view is returned unattached for the fragment manager to add.
		View v = inflater.inflate(R.layout.ydhq_woyao, null);
		ll_baoxiu = (LinearLayout) v.findViewById(R.id.woyao_wlbx);
		ll_fwjd = (LinearLayout) v.findViewById(R.id.woyao_fwjd);
		ll_swzl = (LinearLayout) v.findViewById(R.id.woyao_swzl);
		ll_csqg = (LinearLayout) v.findViewById(R.id.woyao_csqg);
		ll_gzri = (LinearLayout) v.findViewById(R.id.woyao_gzri);
		ll_gzkp = (LinearLayout) v.findViewById(R.id.woyao_gzkp);
		ll_phonecheck = (LinearLayout) v.findViewById(R.id.woyao_phonecheck);
		mImageView = (ImageView) v.findViewById(R.id.wy_tx);

		/******************************************* 获取SP管理数据 **********************************************/
		sp = getActivity().getSharedPreferences("passwordFile", 0);
		loginState = sp.getString("loginState", "");
		name = sp.getString("name", "");
		ll_baoxiu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), WY_BaoXiu.class);
				startActivity(intent);
			}
		});
		ll_swzl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), WY_SWZL.class);
				startActivity(intent);
			}
		});
	ll_csqg.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), WY_CSQG.class);
			startActivity(intent);
		}
	});
	ll_fwjd.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every click passes the same fixed string under the key "jmbz"; how it is used is up
			// to FWJD_Add.
			String jmbz = "wyjm";
			Intent intent = new Intent();
			intent.setClass(getActivity(), FWJD_Add.class);
			intent.putExtra("jmbz", jmbz);
			startActivity(intent);
		}
	});
	ll_gzri.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), WY_JobRecord.class);
			startActivity(intent);
		}
	});
	ll_gzkp.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), WY_JobReview.class);
			startActivity(intent);
		}
	});
	ll_phonecheck.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(getActivity(), WY_PhoneCheck.class);
			startActivity(intent);
		}
	});
// 显示头像
myimage();

mImageView.setOnClickListener(new OnClickListener() {

			// 已登录时打开设置页，否则打开登录页
			@Override
			public void onClick(View v) {
				if (loginState.equals("true")) {
					Intent intent = new Intent(getActivity(),
							YDHQ_Shezhi.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), DengLu.class);
					startActivity(intent);
				}
			}
		});
// tv_name is bound only here, which is still before onResume, since onCreateView always runs
// first; onResume can therefore set its text.
tv_name = (TextView) v.findViewById(R.id.wy_xm);
		if (!name.equals("null")) {
			tv_name.setText(name);
		} else {
			tv_name.setText("");
		}
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// On first display this repeats the read from onCreateView; on later returns it picks up
		// values changed elsewhere, such as the emptied name after a logout.
		loginState = sp.getString("loginState", "");
		name = sp.getString("name", "");
		if (!name.equals("null")) {
			tv_name.setText(name);
		} else {
			tv_name.setText("");
		}
	}

	@SuppressWarnings("deprecation")
	private void myimage() {
		// When not logged in, nothing is decoded and the freshly inflated view keeps the layout's
		// default avatar.
		if (loginState.equals("true")) {
			File f = new File(Environment.getExternalStorageDirectory()
					+ "/ydhq/upload/persenphoto.jpeg");
			// A missing or zero-length file is skipped, so a partly written or absent photo never
			// replaces the default image.
			if (f.exists() && f.length() != 0) {
				Bitmap bitmap = BitmapFactory.decodeFile(Environment
						.getExternalStorageDirectory()
						+ "/ydhq/upload/persenphoto.jpeg");
				// 显示图片
				mImageView.setImageBitmap(Bitmapshap.getyuanbimap(bitmap));
			}
		}
	}
}
