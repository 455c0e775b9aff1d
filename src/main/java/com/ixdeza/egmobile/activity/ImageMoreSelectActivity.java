/*
 * Lists every existing picture from the media store, newest first, in a grid; each tap toggles
 * that picture's selection. loadImages fills imageIds and imagePaths together so they share
 * indexes, and the adapter uses this to pair each cell with its thumbnail id. Thumbnails load on a
 * two-thread pool and are cached in thumbCache on the UI thread, and onDestroy stops pending
 * loads.
 */
package com.ixdeza.egmobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.LruCache;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lets the user pick several pictures of the media store. "完成" returns RESULT_OK with extra
 * "urls": the absolute paths joined by "&&".
 */
public class ImageMoreSelectActivity extends Activity {
	List<Long> imageIds = new ArrayList<Long>();
	List<String> imagePaths = new ArrayList<String>();
	// 已选图片地址，保持选择顺序
	LinkedHashSet<String> selectedPaths = new LinkedHashSet<String>();
	// 缩略图缓存，最多占用可用内存的八分之一
	LruCache<Long, Bitmap> thumbCache = new LruCache<Long, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(Long key, Bitmap value) {
			// Counting bytes per bitmap makes the limit above a byte budget, e.g. 32 MB for a 256
			// MB heap.
			return value.getByteCount();
		}
	};
	/**
	 * Two workers bound how many thumbnails are decoded at once.
	 */
	ExecutorService thumbLoader = Executors.newFixedThreadPool(2);
	TextView finishText;
	ImageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_image_more_select);

		LinearLayout headMenu = (LinearLayout) findViewById(R.id.head_menu);
		headMenu.setVisibility(View.VISIBLE);
		TextView headMenuText = (TextView) findViewById(R.id.head_menu_text);
		headMenuText.setText("返回");
		TextView titelText = (TextView) findViewById(R.id.titel_text);
		titelText.setText("选择图片");
		headMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageMoreSelectActivity.this.finish();
			}
		});
		finishText = (TextView) findViewById(R.id.home);
		finishText.setVisibility(View.VISIBLE);
		finishText.setText("完成");
		finishText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedPaths.size() == 0) {
					Toast.makeText(ImageMoreSelectActivity.this, "请选择图片",
							Toast.LENGTH_SHORT).show();
					return;
				}
				StringBuilder urls = new StringBuilder();
				// Paths are joined in selection order, e.g. "a.jpg" picked before "b.jpg" gives
				// "a.jpg&&b.jpg".
				for (String path : selectedPaths) {
					if (urls.length() > 0) {
						urls.append("&&");
					}
					urls.append(path);
				}
				Intent intent = new Intent();
				intent.putExtra("urls", urls.toString());
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		loadImages();
		GridView grid = (GridView) findViewById(R.id.image_more_select_grid);
		adapter = new ImageAdapter();
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = imagePaths.get(position);
				// remove returns false when the path was not selected, so one tap selects and the
				// next deselects; a picture selected again moves to the end of the order.
				if (!selectedPaths.remove(path)) {
					selectedPaths.add(path);
				}
				// The label shows the count, e.g. 完成(3), and plain 完成 at zero.
				finishText.setText(selectedPaths.size() == 0 ? "完成" : "完成("
						+ selectedPaths.size() + ")");
				adapter.notifyDataSetChanged();
			}
		});
		if (imagePaths.size() == 0) {
			Toast.makeText(this, "没有找到图片", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 读取手机中的图片，最新的在前
	 */
	private void loadImages() {
		Cursor cursor = getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA },
				null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor leaves the grid empty, and onCreate then shows the 没有找到图片 toast.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			String path = cursor.getString(1);
			// Rows without a path, or whose file no longer exists, are skipped; both lists are
			// appended together so their indexes stay aligned.
			if (path != null && new File(path).exists()) {
				imageIds.add(cursor.getLong(0));
				imagePaths.add(path);
			}
		}
		cursor.close();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdownNow interrupts running loads and drops queued ones.
		thumbLoader.shutdownNow();
	}

	class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return imagePaths.size();
		}

		@Override
		public Object getItem(int position) {
			return imagePaths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.activity_image_more_select_item, parent, false);
			}
			final ImageView imageView = (ImageView) convertView
					.findViewById(R.id.image_more_select_item_image);
			CheckBox check = (CheckBox) convertView
					.findViewById(R.id.image_more_select_item_check);
			check.setChecked(selectedPaths.contains(imagePaths.get(position)));

			final Long id = imageIds.get(position);
			// The tag records which image this recycled cell currently wants.
			imageView.setTag(id);
			Bitmap thumb = thumbCache.get(id);
			if (thumb != null) {
				imageView.setImageBitmap(thumb);
				return convertView;
			}
			// The placeholder replaces any bitmap left from the cell's previous position.
			imageView.setImageResource(R.drawable.icon_placeholder_image);
			// 缩略图在后台读取，回来时该格子未被复用才显示
			thumbLoader.execute(new Runnable() {
				@Override
				public void run() {
					final Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(
							getContentResolver(), id,
							MediaStore.Images.Thumbnails.MINI_KIND, null);
					// A null thumbnail is not cached, so the cell tries again the next time it is
					// bound.
					if (bitmap == null) {
						return;
					}
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The bitmap is cached on the UI thread and shown only if the tag
							// still matches.
							thumbCache.put(id, bitmap);
							if (id.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				}
			});
			return convertView;
		}
	}
}
