/*
 * Sets up process-wide services when the app starts: a SharedPreferences store, the JPush SDK, a
 * push tag fetched from a remote service, and the global ImageLoader. onCreate must run initArgs
 * first, because the tag callback writes through the editor it creates. setSchoolTags issues an
 * async GET; on errcode "0" the appstr value is saved and setTag adds it to the shared tag set and
 * registers the set with JPush. The callback retries registration on any nonzero code and records
 * the final outcome under the "tagIsSuccess" key.
 */
package com.example.jpushdemo;

import android.app.Application;
import android.content.SharedPreferences;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.bravara.utils.StringUtils;
import com.bravara.utils.ToastUtil;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.Header;
import org.json.JSONObject;

public class ExampleApplication extends Application {
	private static final String TAG = "JPush";

	/**
	 * Tag from the server, written in the HTTP callback and read by setTag and the log lines.
	 */
	private String appstr = "";
	/**
	 * Static, so tags added in earlier setTag calls stay in the set for the life of the process.
	 */
	private static Set<String> tags = new HashSet<String>();
	/**
	 * Counts tag callback results across all attempts; it is only ever incremented, which caps
	 * retries per process.
	 */
	private int i = 0;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	@Override
	public void onCreate() {

		super.onCreate();
		initArgs();
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);// 初始化极光推送SDK
		setSchoolTags();//获取当前学校的标签
		initImageLoader();
	}

	private void initArgs() {
		/**
		 * @desc
		 * @info 实例化sharepreference
		 */
		sp = getApplicationContext().getSharedPreferences("Jpush", MODE_PRIVATE);
		editor = sp.edit();
	}

	private void initImageLoader() {
		File cacheDir = StorageUtils.getOwnCacheDirectory(
				getApplicationContext(), "itsoft.ydhq/imageloader/Cache");// 获取到缓存的目录地址
		// 创建配置ImageLoader,只创建一次
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				ExampleApplication.this)
				// max width, max height，即保存的每个缓存文件的最大长宽
				.memoryCacheExtraOptions(480, 800)
				// 线程池内线程的数量
				.threadPoolSize(3)
				// 线程优先级
				.threadPriority(3)
				// 当同一个Uri获取不同大小的图片，缓存到内存时，只缓存一个。默认会缓存多个不同的大小的相同图片
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				// 设置内存缓存的大小
				.memoryCacheSize(2 * 1024 * 1024)
				// 设置硬盘缓存的大小
				.discCacheSize(50 * 1024 * 1024)
				// 硬盘缓存的文件名生成类Md5FileNameGenerator,将保存的时候的URI名称用MD5加密
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				// 设置硬盘缓存文件的最大个数
				.discCacheFileCount(100)
				// 设置保存文件的目录
				.discCache(new UnlimitedDiscCache(cacheDir))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple()) // default
				// connectTimeout（5s）,readTimeout（30s）超时时间
				.imageDownloader(
						new BaseImageDownloader(ExampleApplication.this, 5 * 1000, 30 * 1000))
				.writeDebugLogs().build();// 开始构建
		// Initialize ImageLoader with configuration.
		// Do it on Application start
		ImageLoader.getInstance().init(config);
	}

	// 调用账号系统获取校园标签
	private void setSchoolTags() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://campus-service.example/dshwcf/DshApp/GetAppSys";
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The body is decoded with the platform default charset.
				String result = new String(responseBody);
				try {
					JSONObject ent = new JSONObject(result);

					// getString throws if errcode is missing; the catch below then skips tag
					// setup.
					if (ent.getString("errcode").equals("0")) {
						appstr = StringUtils.avoidJsonNotContainArg(ent,
								"appstr");
						setTag();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastUtil.show(getApplicationContext(), "推送注册失败，请检查网络是否连接");
			}
		});
	}

	// 设置标签
	private void setTag() {
		tags.add(appstr);
		JPushInterface.setTags(getApplicationContext(), tags, mTagsCallback);

	}

	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			// Trace: the first result makes i 1, so failures at i 1, 2 and 3 retry, and a failure
			// at i 4 stores false; setTags is thus called at most four times per process.
			i++;

			switch (code) {
			case 0:
				logs = "设置tag为:" + appstr;
				Log.i(TAG, logs);
				editor.putBoolean("tagIsSuccess", (true));
				break;

			// This case and the default branch behave the same: both log and retry until the
			// counter passes 3.
			case 6002:
				logs = "设置tag失败！错误码：" + code;
				Log.i(TAG, logs);
				if (i <= 3) {
					setTag();
				} else {
					editor.putBoolean("tagIsSuccess", (false));
				}

				break;

			default:
				logs = "设置tag失败！错误码：" + code;
				Log.e(TAG, logs);
				if (i <= 3) {
					setTag();
				} else {
					editor.putBoolean("tagIsSuccess", (false));
				}

				break;
			}

			// One commit per result saves whichever boolean was put; on a retry nothing was put,
			// so the commit writes no change.
			editor.commit();
		}
	};

}
