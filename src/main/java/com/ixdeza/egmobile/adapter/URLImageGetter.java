/*
 * Supplies images for Html.fromHtml into one TextView. getDrawable returns an empty placeholder at
 * once and starts a thread per image, where loadBitmap reads it from the network or a local file.
 * showImage, posted back to the view's thread, scales it to the text width and puts it into the
 * placeholder. It then re-sets the text so the layout reserves the image's size.
 */
package com.ixdeza.egmobile.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Html.fromHtml 的图片加载器：&lt;img src&gt; 先返回空白占位图，后台线程加载网络图片(http/https)
 * 或本地文件，加载完后按文本框宽度缩放，再刷新文本框的内容让图片显示出来。
 */
public class URLImageGetter implements Html.ImageGetter {
	private Context context;
	private TextView textView;

	public URLImageGetter(Context context, TextView textView) {
		this.context = context;
		this.textView = textView;
	}

	@Override
	public Drawable getDrawable(final String source) {
		final URLDrawable urlDrawable = new URLDrawable();
		// An empty source gets a placeholder that is never filled and draws nothing.
		if (source == null || source.length() == 0) {
			return urlDrawable;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadBitmap(source);
				if (bitmap == null) {
					return;
				}
				// View changes must run on the UI thread; a null bitmap leaves the placeholder
				// empty.
				textView.post(new Runnable() {
					@Override
					public void run() {
						showImage(urlDrawable, bitmap);
					}
				});
			}
		}).start();
		return urlDrawable;
	}

	private Bitmap loadBitmap(String source) {
		try {
			if (source.startsWith("http://") || source.startsWith("https://")) {
				HttpURLConnection conn = (HttpURLConnection) new URL(source).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(20000);
				InputStream in = null;
				try {
					in = conn.getInputStream();
					return BitmapFactory.decodeStream(in);
				} finally {
					if (in != null) {
						in.close();
					}
					conn.disconnect();
				}
			}
			String path = source.startsWith("file://") ? source.substring(7) : source;
			// 大图按屏幕宽度缩小解码
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			int screen = context.getResources().getDisplayMetrics().widthPixels;
			int sample = 1;
			// Sample doubles while the halved width is still at least the screen width: 4000 px
			// wide on a 1080 screen gives sample 2 (2000 ≥ 1080, then 1000 < 1080), decoding 2000
			// px wide.
			while (opts.outWidth / (sample * 2) >= screen) {
				sample *= 2;
			}
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = sample;
			return BitmapFactory.decodeFile(path, opts);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	private void showImage(URLDrawable urlDrawable, Bitmap bitmap) {
		int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
		// Width is 0 before the first layout, so the screen width is used instead.
		if (maxWidth <= 0) {
			maxWidth = context.getResources().getDisplayMetrics().widthPixels;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (w > maxWidth) {
			// Height keeps the aspect ratio: 2000×1500 into 1000 gives 1000×750.
			h = h * maxWidth / w;
			w = maxWidth;
		}
		Drawable drawable = new BitmapDrawable(context.getResources(), bitmap);
		drawable.setBounds(0, 0, w, h);
		urlDrawable.drawable = drawable;
		// The placeholder's bounds set the space the text layout reserves for the image.
		urlDrawable.setBounds(0, 0, w, h);
		// 重新设置文本让图片占位按新尺寸排版，编辑框保留光标位置
		int start = textView.getSelectionStart();
		int end = textView.getSelectionEnd();
		textView.setText(textView.getText());
		CharSequence text = textView.getText();
		// The old selection is restored only if it still fits the new text.
		if (start >= 0 && end <= text.length() && start <= end && text instanceof Spannable) {
			Selection.setSelection((Spannable) text, start, end);
		}
	}

	/** 占位图，加载完成后画实际图片 */
	private static class URLDrawable extends BitmapDrawable {
		Drawable drawable;

		@Override
		public void draw(Canvas canvas) {
			if (drawable != null) {
				drawable.draw(canvas);
			}
		}
	}
}
