/*
 * Process-wide setup and shared state for the app. onCreate runs once at start: it stores the
 * instance for static access, initializes the web layer, starts the JNI callback service, copies
 * the bundled database, then configures the global ImageLoader and the default display options.
 * Static fields hold the current user, the searched contact, the chat friend and the city name,
 * read and written through static accessors anywhere in the process with no synchronization.
 */
package com.torviza.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.L;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.zalrelix.member.R;
import com.torviza.bean.Cuservice;
import com.torviza.bean.PatientUserInfo;
import com.torviza.db.CoypDBHelper;
import com.torviza.entity.Friend;
import com.torviza.ndk.JNICallbackService;
import com.torviza.web.util.Web;

import java.io.File;
import java.io.IOException;

public class TorviZaApplication extends Application {

	private static TorviZaApplication application;
	public static ImageLoader imageLoader = null;
	public static DisplayImageOptions options;// ImageLoader配置
	public static boolean isNet;//手机是否联网

	private static PatientUserInfo user;
	private static Cuservice cuService; // 搜索好友信息
	private static Friend friend; // 当前要聊天的好友
	private static String cityName; //当前城市名称

	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned first so getContext and getApplication return this instance from here on.
		application = this;
		Web.init(this);
		startService(new Intent(this,JNICallbackService.class));

		// A failed database copy is only printed; startup goes on without it.
		try {
			// 将数据库导入到手机上
			CoypDBHelper myDbHelper = new CoypDBHelper(TorviZaApplication.this);
			myDbHelper.createDataBase();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}

		int memClass = ((ActivityManager) getSystemService(ACTIVITY_SERVICE))
				.getMemoryClass();
		// Memory cache is half the app's memory class, in bytes: a memory class of 64 gives
		// 1024*1024*64/2 = 33554432 bytes, 32 MB.
		int cacheSize = 1024 * 1024 * memClass / 2;
		File cacheDir = StorageUtils.getCacheDirectory(this);
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				this)
				.memoryCacheExtraOptions(480, 640)
				// max width, max height，即保存的每个缓存文件的最大长宽
				.threadPoolSize(3)
				// 线程池内加载的数量
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(cacheSize))
				// You can pass your own memory cache implementation
				.diskCache(new UnlimitedDiscCache(cacheDir)).imageDownloader(
						new BaseImageDownloader(this, 5 * 1000, 30 * 1000)) // connectTimeout
																			// (5
																			// s),
																			// readTimeout
																			// (30
																			// s)超时时间
				.writeDebugLogs() // Please remove after test 正式版取消日志
				.build();
		// The ImageLoader singleton has to be initialized with a configuration before any image is
		// displayed through it.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);
		// Run after init so they turn off the library logging that writeDebugLogs in the builder
		// switched on.
		L.writeDebugLogs(false);
		L.writeLogs(false);
		// Images are cached on disk only; showImageOnLoading is set twice and the later bg_pic_05
		// replaces the first, and the Handler binds to the thread running onCreate.
		options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheInMemory(false)
				.cacheOnDisk(true).showImageOnLoading(R.drawable.bg_touxiang_large)
				.showImageForEmptyUri(R.drawable.bg_touxiang_large).showImageOnFail(R.drawable.bg_touxiang_large)
				.showImageOnLoading(R.drawable.bg_pic_05).considerExifParams(false)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new FadeInBitmapDisplayer(300)).handler(new Handler())
				.build();

	}

	//网络是否可用
	public static void notNet(){
		// Shows a toast only when the static isNet flag is false; it starts false and this method
		// only reads it.
		if (!TorviZaApplication.isNet) {
			Toast.makeText(TorviZaApplication.getContext(),"当前没有网络", Toast.LENGTH_SHORT).show();
		}
	}

	public static TorviZaApplication getContext() {
		return application;
	}

	public static PatientUserInfo getUserInfo() {
		return user;
	}

	public static void setUser(PatientUserInfo user) {
		TorviZaApplication.user = user;
	}

	public static Cuservice getCuService() {
		return cuService;
	}

	public static void setCuService(Cuservice cuService) {
		TorviZaApplication.cuService = cuService;
	}

	public static Friend getFriend() {
		return friend;
	}

	public static void setFriend(Friend friend) {
		TorviZaApplication.friend = friend;
	}

	public static TorviZaApplication getApplication() {
		return application;
	}

	public static void setApplication(TorviZaApplication application) {
		TorviZaApplication.application = application;
	}

	public static String getCityName() {
		return cityName;
	}

	/**
	 * Drops the last character, so "ABC" is stored as "AB"; a null argument throws
	 * NullPointerException and an empty one throws StringIndexOutOfBoundsException.
	 */
	public static void setCityName(String s_cityName) {
		TorviZaApplication.cityName = s_cityName.substring(0, s_cityName.length()-1);
	}

}
