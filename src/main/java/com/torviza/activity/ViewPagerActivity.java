/*
 * Shows a swipeable full-screen image gallery. The image paths or URLs arrive as a string array
 * extra, the gallery opens at a given index, and the title reads "n/total". SamplePagerAdapter
 * builds one page per position. A remote image is loaded through the shared image loader using its
 * "_s.jpg" variant, and a local file is decoded through BitmapUtil. Each page also has a download
 * button that saves the image and redisplays it from disk. Bitmaps decoded by showImage are kept
 * in maps, keyed by page position, so destroyItem and onDestroy can recycle them. onPageSelected
 * keeps mPosition and the title in step with the pager.
 */
package com.torviza.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zalrelix.member.R;
import com.torviza.app.TorviZaApplication;
import com.torviza.fileloader.IUUFileLoader;
import com.torviza.imagemanager.IImageFileManager;
import com.torviza.imagemanager.ImageFileManager;
import com.torviza.uitl.BitmapUtil;
import com.torviza.uitl.ILife;
import com.torviza.uitl.PathUtil;
import com.torviza.uitl.ShowDialog;
import com.torviza.web.util.Web;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;

/**
 * 健康生活中图片的轮播行管理
 * 
 */
public class ViewPagerActivity extends Activity implements
		ViewPager.OnPageChangeListener, ILife {

	private HackyViewPager viewPage;
	private SamplePagerAdapter mAdapter;
	private List<String> urlList;
	/**
	 * Index of the page on screen. It starts from the KEY_POSTION extra and is updated in
	 * onPageSelected.
	 */
	private int mPosition;

	/**
	 * Intent extra keys. KEY_DATA carries a String[] of image locations, and KEY_ISLOCAL and
	 * KEY_POSTION carry a flag and the start index.
	 */
	public final static String KEY_DATA = "key_url";
	public final static String KEY_ISLOCAL = "key_islocal";
	public final static String KEY_POSTION = "key_postion";
	public final static String KEY_PHOTO_ID = "photo_id";
	public final static String KEY_DELETE_LIST = "key_delete_list";
	public final static String KEY_IS_MYPHOTO = "is_my_photo";
	public final static int REQUEST_CODE = 0;
	/**
	 * finish reads isDelete to choose the result it returns. onResume resets it to false.
	 */
	private boolean isDelete = false;
	private ArrayList<Integer> delList = new ArrayList<Integer>();

	private IImageFileManager man;
	private boolean myAlbum;
	/**
	 * Maps a page position to the bitmap showImage decoded for it. Entries are recycled when the
	 * page is destroyed or the activity ends.
	 */
	private Map<Integer, Bitmap> maps = new HashMap<Integer, Bitmap>();

	public final static String KEY_LIFE_TYPE = "life_type";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String[] urls = intent.getStringArrayExtra(KEY_DATA);
		boolean isLocal = intent.getBooleanExtra(KEY_ISLOCAL, false);
		mPosition = intent.getIntExtra(KEY_POSTION, 0);
		myAlbum = intent.getBooleanExtra(KEY_IS_MYPHOTO, false);
		// With a missing or empty array, the activity finishes at once without building any views.
		if (urls == null || urls.length <= 0) {
			finish();
		} else {
			// The waiting dialog shown here is hidden by the image load callbacks in the adapter.
			ShowDialog.showWaitting();
			boolean isNet = Web.isNetworkConnected(this);
			if (!isNet) {
				// With no network the dialog only changes its text. The pager is never built, so
				// urlList stays null.
				ShowDialog.showWaitting("当前没有网络，无法查看！");
			} else {
				urlList = new ArrayList<String>(Arrays.asList(urls));
				viewPage = new HackyViewPager(this.getApplicationContext());
				setContentView(viewPage, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
				// This must run after urlList is assigned, because setTitle(int) reads
				// urlList.size().
				setTitle(mPosition);
				mAdapter = new SamplePagerAdapter(urlList, isLocal);
				viewPage.setAdapter(mAdapter);
				// The page-change listener is registered after setCurrentItem, so this first
				// selection fires no onPageSelected. That is why setTitle(mPosition) is called
				// explicitly above.
				viewPage.setCurrentItem(mPosition);
				viewPage.setPageMargin(12);
				viewPage.setOnPageChangeListener(this);
			}
		}
	}

	@Override
	protected void onResume() {
		// Cleared on every resume, so a delete result only counts if it was set after the last
		// resume.
		isDelete = false;
		super.onResume();
	}

	/**
	 * Sets RESULT_OK with delList when isDelete is true, otherwise RESULT_CANCELED. setResult has
	 * to happen before super.finish() to reach the caller.
	 */
	public void finish() {
		if (isDelete) {
			Intent intent = new Intent();
			intent.putIntegerArrayListExtra(KEY_DELETE_LIST, delList);
			setResult(RESULT_OK, intent);
		} else {
			setResult(RESULT_CANCELED);
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Recycles every bitmap still held when the activity is destroyed. Bitmaps from the
		// local-path branch of loadServerFile are not in maps and are not touched.
		if (maps.size() > 0) {
			for (Map.Entry<Integer, Bitmap> entry : maps.entrySet()) {
				Bitmap oldBitmap = entry.getValue();
				if (oldBitmap != null) {
					oldBitmap.recycle();
				}
			}
			maps.clear();
		}
		super.onDestroy();
	}

	class SamplePagerAdapter extends PagerAdapter {
		private List<String> mUrls;
		private IImageFileManager imageFileManager;
		private boolean isLocal;
		/**
		 * The last position instantiated. The pager also instantiates neighbouring pages, so this
		 * is not necessarily the page on screen.
		 */
		private int currentItem;
		/**
		 * Holds only the most recently inflated page's button. Each click listener uses its own v
		 * instead.
		 */
		private TextView load;

		public SamplePagerAdapter(List<String> urls, boolean islocal) {
			mUrls = urls;
			imageFileManager = ImageFileManager.getInstance();
			isLocal = islocal;
		}

		@Override
		public int getCount() {
			return mUrls.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, final int position) {
			currentItem = position;
			View view = LayoutInflater.from(ViewPagerActivity.this).inflate(
					R.layout.photoview, null);
			final PhotoView photoView = (PhotoView) view.findViewById(R.id.photoview);
			// showImage reads this tag back as the key under which the page's bitmap goes into
			// maps.
			photoView.setTag(position);
			load = (TextView) view.findViewById(R.id.download);
			load.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					ShowDialog.showWaitting();
					man = ImageFileManager.getInstance();
					// Saves the page's image under the friends download path. Every callback hides
					// the button that was tapped.
					man.download(mUrls.get(position),
							PathUtil.FRIENDS_PICTURE_PATH_IN_DOWNLOAD,
							new IUUFileLoader.OnFileDownLoaderListener() {

								@Override
								public void onLoading(long total, long current) {
									v.setVisibility(View.GONE);
									System.out.println("-----loading" + total
											+ "/" + current);
								}

								@Override
								public boolean onLoadSD(String localSavePath) {
									System.out.println("-----loadsd");
									v.setVisibility(View.GONE);
									return false;
								}

								@Override
								public void onFailure(Exception e) {
									ShowDialog.hideWaitting();
									v.setVisibility(View.GONE);
								}

								@Override
								public void onDownloadSuccess(
										String localSavePath) {
									ShowDialog.hideWaitting();
									v.setVisibility(View.GONE);
									// Decodes the saved file into this page, replacing its entry
									// in maps.
									showImage(photoView, localSavePath);
								}
							});
				}
			});
			String url = mUrls.get(position);
			// Every page goes through loadServerFile, which branches between remote URLs and local
			// paths.
			loadServerFile(photoView, url);
			photoView.setBackgroundColor(android.R.color.black);
			// The view itself is returned as the page key, which is what isViewFromObject compares
			// by identity.
			container.addView(view);
			return view;
		}

		private void loadLocalFile(PhotoView photoView, String url) {
			showImage(photoView, url);
		}

		private void loadServerFile(final PhotoView photoView, String url) {
			if (url.contains("http")) {
				// Drops the last four characters (the extension) and appends "_s.jpg". For
				// example, "…/img.jpg" becomes "…/img_s.jpg".
				String baseUrl = url.substring(0,url.length()-4);
				System.out.println("---url:"+baseUrl);
				TorviZaApplication.imageLoader.displayImage(baseUrl+"_s.jpg", photoView,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								ShowDialog.hideWaitting();
								// On failure the page shows a fixed fallback drawable.
								photoView
										.setImageResource(R.drawable.bg_pic_05);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								ShowDialog.hideWaitting();
								// Decodes again through showImage with the loaded image's URI, so
								// the result is also registered in maps.
								showImage(photoView,imageUri);
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});
			} else {
				ShowDialog.hideWaitting();
				// A local path is decoded to a 600x480 thumbnail. It is not stored in maps, so
				// destroyItem does not recycle it.
				Bitmap bmp = BitmapUtil.convertToThrumBitmap(url, 600, 480);
				photoView.setImageBitmap(bmp);
			}
		}

		private void showImage(PhotoView photoView, String filePath) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			// showImage always decodes within a fixed 480x640 box. Only the screen density varies
			// by device.
			int sw = 480;
			int sh = 640;
			try {
				Bitmap bmp = BitmapUtil.getBitmapByPath(filePath, sw, sh,
						dm.densityDpi);
				photoView.setImageBitmap(bmp);
				// The tag is the page position, so a later decode for the same page overwrites the
				// entry.
				maps.put((Integer) photoView.getTag(), bmp);
			} catch (FileNotFoundException e) {
				// If the file is missing, the error is logged and the PhotoView keeps whatever it
				// showed before.
				e.printStackTrace();
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The int position autoboxes to Integer, matching the keys showImage stores, so lookup
			// and removal find the same entry.
			Bitmap oldBitmap = maps.get(position);
			if (oldBitmap != null) {
				oldBitmap.recycle();
			}
			maps.remove(position);
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild every page when notifyDataSetChanged is
			// called.
			return POSITION_NONE;
		}

	}

	/**
	 * A ViewPager that catches IllegalArgumentException from touch interception and returns false,
	 * so the event goes on to the page instead of crashing.
	 */
	class HackyViewPager extends ViewPager {

		public HackyViewPager(Context context) {
			super(context);
		}

		public HackyViewPager(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			try {
				return super.onInterceptTouchEvent(ev);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return false;
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		System.out.println("mPosition:" + mPosition + "arg0:" + position);
		// Stores the newly selected page and refreshes the "n/total" title.
		mPosition = position;
		setTitle(position);
	}

	@Override
	public void setTitle(int position) {
		// Converts the zero-based position to one-based. For example, position 0 of 5 URLs gives
		// "1/5".
		String title = String.format("%d/%d", position + 1, urlList.size());
		// Calls the CharSequence overload. Because setTitle(int) is overridden here, any int
		// passed to setTitle is treated as a page index, not a string resource.
		this.setTitle(title);
	}
}
