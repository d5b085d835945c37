/*
 * Stand-in for the image-picker library (references.image_pickup, not to be had here).
 * It lists the pictures on the device (the Pictures and DCIM folders), lets the user tick up to
 * MAX_COUNT of them (less the imgCount already chosen), uploads them to the server's picture
 * upload and tells the posting screen by broadcast: "aaaa" when the upload starts, then
 * "ImagesSelectActivityUploadSuccess" with "picurl" (the uploaded pictures' URLs, comma-separated)
 * and "local_pics" (their paths on the device).
 */
package references.image_pickup.imageloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImagesSelectActivity extends Activity {

	public static final int MAX_COUNT = 9;
	public static final String UPLOAD_URL = "http://campus-service.example/dshwcf/DshApp/UploadMarketPic";

	private final List<String> images = new ArrayList<String>();
	private final ArrayList<String> selected = new ArrayList<String>();
	private int max;
	private BaseAdapter adapter;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.images_select_main);
		max = MAX_COUNT - getIntent().getIntExtra("imgCount", 0);
		options = new DisplayImageOptions.Builder().cacheInMemory(true).build();
		findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
		findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
		if (images.isEmpty()) {
			Toast.makeText(this, "手机里没有图片", Toast.LENGTH_SHORT).show();
		}

		GridView grid = (GridView) findViewById(R.id.id_gridView);
		adapter = new BaseAdapter() {
			public int getCount() {
				return images.size();
			}

			public Object getItem(int position) {
				return images.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(ImagesSelectActivity.this).inflate(R.layout.grid_item, parent, false);
				}
				String path = images.get(position);
				ImageLoader.getInstance().displayImage("file://" + path,
						(ImageView) convertView.findViewById(R.id.id_item_image), options);
				((ImageView) convertView.findViewById(R.id.id_item_select)).setImageResource(
						selected.contains(path) ? R.drawable.pictures_selected : R.drawable.picture_unselected);
				return convertView;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = images.get(position);
				if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= max) {
					Toast.makeText(ImagesSelectActivity.this, "最多只能选择" + MAX_COUNT + "张图片", Toast.LENGTH_SHORT).show();
				} else {
					selected.add(path);
				}
				showCount();
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.image_pick_ibback).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.tv_pickup_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (selected.isEmpty()) {
					Toast.makeText(ImagesSelectActivity.this, "请选择图片", Toast.LENGTH_SHORT).show();
					return;
				}
				upload(getApplicationContext(), new ArrayList<String>(selected));
				finish();
			}
		});
		showCount();
	}

	private void showCount() {
		((TextView) findViewById(R.id.tv_pickup_ok)).setText("完成(" + selected.size() + "/" + Math.max(max, 0) + ")");
	}

	/** the image files in dir and its folders, newest first */
	private void findImages(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		Arrays.sort(files, new Comparator<File>() {
			public int compare(File a, File b) {
				return Long.valueOf(b.lastModified()).compareTo(a.lastModified());
			}
		});
		for (File f : files) {
			String name = f.getName().toLowerCase();
			if (f.isDirectory()) {
				findImages(f);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				images.add(f.getAbsolutePath());
			}
		}
	}

	/** uploads the files one by one; the broadcasts go to whoever listens (the posting screen) */
	private static void upload(final Context context, final ArrayList<String> paths) {
		context.sendBroadcast(new Intent("aaaa"));// 准备上传
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				final ArrayList<String> uploaded = new ArrayList<String>();
				final StringBuilder picurl = new StringBuilder();
				for (String path : paths) {
					String url = post(new File(path));
					if (url != null && url.startsWith("http")) {
						uploaded.add(path);
						picurl.append(picurl.length() == 0 ? "" : ",").append(url);
					}
				}
				handler.post(new Runnable() {
					public void run() {
						if (uploaded.size() < paths.size()) {
							Toast.makeText(context, "有" + (paths.size() - uploaded.size()) + "张图片上传失败", Toast.LENGTH_SHORT).show();
						}
						Intent done = new Intent("ImagesSelectActivityUploadSuccess");
						done.putExtra("picurl", picurl.toString());
						done.putStringArrayListExtra("local_pics", uploaded);
						context.sendBroadcast(done);
					}
				});
			}
		}).start();
	}

	private static String post(File file) {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpPost post = new HttpPost(UPLOAD_URL);
			post.setEntity(new FileEntity(file, "image/" + (file.getName().toLowerCase().endsWith(".png") ? "png" : "jpeg")));
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(response.getEntity(), "UTF-8").trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}
}
