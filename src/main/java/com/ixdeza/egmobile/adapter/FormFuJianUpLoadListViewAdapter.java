/*
 * Shows a list of mail attachments with their upload state, and keeps an "addMore" placeholder as
 * the last item. The constructor and setFuJianList both put that placeholder at the end and then
 * call showImage. showImage loads a thumbnail from storage for every row before the placeholder
 * and hands each one to the image view found by its path tag. getView binds each row first by type
 * (image thumbnail, plus placeholder, or file name) and then by the bean's upload flag: finished,
 * uploading, waiting or too large. Deleting a finished attachment is handed to the hosting
 * NeiBuYouJian_Xie_FuJianActivity, so the context must be that activity when the delete button is
 * tapped.
 */
package com.ixdeza.egmobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.ImageShowBigDialog;
import com.ixdeza.egmobile.activity.NeiBuYouJian_Xie_FuJianActivity;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.bean.FuJianInfoBean;
import com.ixdeza.egmobile.util.FileUtils;
import com.ixdeza.egmobile.util.ImageDownLoader;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.webservice.WebServiceUtil;

import java.util.ArrayList;

/**
 * 写邮件附件上传适配器
 * 
 * 
 */
public class FormFuJianUpLoadListViewAdapter extends OABaseAdapter implements
		AdapterView.OnItemClickListener {
	/**
	 * Holds the caller's list object itself, so the placeholder added below also appears in the
	 * list the caller passed in.
	 */
	private ArrayList<FuJianInfoBean> fuJianList;
	private Context context;
	private ImageDownLoader mImageDownLoader;
	private LayoutInflater listContainer;
	private ListView mListView;

	public FormFuJianUpLoadListViewAdapter(Context context,
			ArrayList<FuJianInfoBean> fuJianList, ListView listView) {
		// Makes sure the last item is the placeholder: a non-empty list gets one only if its last
		// item's type is not already "addMore", and an empty list becomes a list holding only the
		// placeholder.
		if (fuJianList != null && fuJianList.size() > 0) {
			if (!"addMore".equals(fuJianList.get(fuJianList.size() - 1)
					.getType())) {
				FuJianInfoBean fuJianInfoBean = new FuJianInfoBean();
				fuJianInfoBean.setType("addMore");
				fuJianInfoBean.setName("");
				fuJianList.add(fuJianInfoBean);
			}
		} else {
			// A null argument is replaced by a new list, so in that case the stored list is not
			// one the caller holds.
			if (fuJianList == null) {
				fuJianList = new ArrayList<FuJianInfoBean>();
			}
			FuJianInfoBean fuJianInfoBean = new FuJianInfoBean();
			fuJianInfoBean.setType("addMore");
			fuJianInfoBean.setName("");
			fuJianList.add(fuJianInfoBean);
		}
		this.fuJianList = fuJianList;
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.mAnimators = new SparseArray<>();
		this.mImageDownLoader = new ImageDownLoader(context);
		this.mListView = listView;

		// Visits indices 0 to size-2, which is every row but the trailing placeholder; for
		// example, two images plus the placeholder give size 3, so indices 0 and 1 are loaded.
		showImage(0, fuJianList.size() - 1);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public int getCount() {
		return fuJianList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return fuJianList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ApapterItem adapterItem = null;
		if (convertView == null) {

			adapterItem = new ApapterItem();
			convertView = listContainer.inflate(
					R.layout.activity_nei_bu_you_jian_fu_jian_list_item, null);
			adapterItem.textFileName = (TextView) convertView
					.findViewById(R.id.xieYouJian_Edxit_shangChuan);
			adapterItem.imageFile = (ImageView) convertView
					.findViewById(R.id.xieYouJian_Image_shangChuan);
			adapterItem.imageAddOrDel = (ImageView) convertView
					.findViewById(R.id.xieYouJian_Image_shangChuanBut);
			adapterItem.textFileFlag = (TextView) convertView
					.findViewById(R.id.xieYouJian_Text_upload);
			adapterItem.proGressBar = (RoundProgressBar) convertView
					.findViewById(R.id.xieYouJian_roundProgressBar);
			convertView.setTag(adapterItem);
		} else {
			adapterItem = (ApapterItem) convertView.getTag();
		}
		animateView(position, arg2, convertView);

		convertView.setMinimumHeight(OAUtil.dip2px(context, 45));
		final FuJianInfoBean bean = fuJianList.get(position);
		final String type = bean.getType();
		final Uri uri = bean.getUri();

		// Convert views are recycled, so the progress bar is hidden first and only the uploading
		// state shows it again.
		adapterItem.proGressBar.setVisibility(View.GONE);// 进度条
		// 图片
		if (type == null || "image".equals(type)) {
			String mImageUrl = uri.getPath();
			Bitmap bitmap = mImageDownLoader
					.showCacheBitmapFromCache(mImageUrl);
			// The path tag lets showImage and its load callback find this ImageView with
			// findViewWithTag. A recycled row bound to another file gets a new tag, so a late
			// callback for the old path no longer finds it.
			adapterItem.imageFile.setTag(mImageUrl);
			if (bitmap != null) {
				adapterItem.imageFile.setImageBitmap(bitmap);
			} else {
				adapterItem.imageFile.setImageDrawable(context.getResources()
						.getDrawable(R.drawable.icon_placeholder_image));
			}

			adapterItem.imageFile.setVisibility(View.VISIBLE);
			adapterItem.textFileName.setVisibility(View.GONE);
			// Tapping the thumbnail opens ImageShowBigDialog with the file's Uri as intent data;
			// the context is cast to Activity to start it.
			adapterItem.imageFile.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					Intent intent = new Intent();
					intent.setData(uri);
					intent.setClass(context, ImageShowBigDialog.class);
					((Activity) context).startActivity(intent);
				}
			});
		} else if ("addMore".equals(type)) {
			// The placeholder row shows only the plus icon, which is made non-clickable.
			adapterItem.textFileFlag.setVisibility(View.GONE);
			adapterItem.imageFile.setVisibility(View.GONE);
			adapterItem.textFileName.setVisibility(View.INVISIBLE);
			adapterItem.imageAddOrDel.setVisibility(View.VISIBLE);
			adapterItem.imageAddOrDel.setClickable(false);// 加号不可用
			adapterItem.imageAddOrDel
					.setImageResource(R.drawable.public_add_plus_big);
			ViewGroup.LayoutParams layoutParams = adapterItem.imageAddOrDel
					.getLayoutParams();
			layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.width = OAUtil.dip2px(context, 30);
			adapterItem.imageAddOrDel.setLayoutParams(layoutParams);
			adapterItem.imageAddOrDel.setPadding(0, 0, 0, 0);
			// A recycled row may still carry the loading animation of an earlier uploading row in
			// its tag. The animation is stopped and the background replaced with transparent so it
			// does not play behind the icon.
			if (adapterItem.imageAddOrDel.getTag() instanceof AnimationDrawable) {
				AnimationDrawable animationDrawable = (AnimationDrawable) adapterItem.imageAddOrDel
						.getTag();
				animationDrawable.stop();
				adapterItem.imageAddOrDel.setBackgroundColor(Color
						.parseColor("#00000000"));
			}
			// Returns early, so the upload-flag handling below never applies to the placeholder.
			return convertView;

			// 其他文件
		} else {
			adapterItem.imageFile.setVisibility(View.GONE);
			adapterItem.textFileName.setVisibility(View.VISIBLE);
			adapterItem.textFileName.setText(bean.getName());
			adapterItem.textFileName.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					final String openPath = uri.getPath();
					// Files under external storage are opened by a local app. If no activity
					// resolves the intent, or starting it throws, an R.string.ISHaveApp alert is
					// shown instead.
					if (openPath.startsWith(Environment
							.getExternalStorageDirectory().getAbsolutePath())) {
						Intent intent = OAUtil.openFile(openPath);
						try {
							if (OAUtil.isIntentAvailable(context, intent)
									.size() > 0) {
								context.startActivity(intent);
							} else {
								MoaDialog.createAlertDialog(context,
										R.string.ISHaveApp, R.drawable.ic_launcher);

							}
						} catch (Exception e) {
							e.printStackTrace();
							MoaDialog.createAlertDialog(context,
									R.string.ISHaveApp, R.drawable.ic_launcher);
						}

					} else {
						// Any other path is treated as relative to the server. Backslashes become
						// forward slashes and the server base URL is put in front, so
						// "upload\a.doc" becomes base + "/upload/a.doc". It is previewed with the
						// bean id and type "fjsc".
						String path = openPath.replaceAll("\\\\", "/");
						FileUtils.PreviewDialogShow(WebServiceUtil.getURL(context)+"/"+path, context,
								bean.getId(), "fjsc");
					}
				}
			});
		}
		// 添加、删除标志
		if (bean.getFileFlag() == 1) {// 上传完成，可以删除
			// Flag 1 means the upload finished. The icon becomes a full-height, 30dp-wide minus
			// button that asks the activity to delete this bean at this position.
			adapterItem.imageAddOrDel.setVisibility(View.VISIBLE);
			adapterItem.proGressBar.setVisibility(View.GONE);
			adapterItem.textFileFlag.setVisibility(View.GONE);

			ViewGroup.LayoutParams layoutParams = adapterItem.imageAddOrDel
					.getLayoutParams();
			layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			layoutParams.width = OAUtil.dip2px(context, 30);
			adapterItem.imageAddOrDel.setLayoutParams(layoutParams);
			adapterItem.imageAddOrDel.setPadding(0, 0, 0, 0);
			// Same stop of a leftover loading animation as in the placeholder branch, since this
			// row may have been showing an upload before.
			if (adapterItem.imageAddOrDel.getTag() instanceof AnimationDrawable) {
				AnimationDrawable animationDrawable = (AnimationDrawable) adapterItem.imageAddOrDel
						.getTag();
				animationDrawable.stop();
				adapterItem.imageAddOrDel.setBackgroundColor(Color
						.parseColor("#00000000"));
			}
			adapterItem.imageAddOrDel
					.setImageResource(R.drawable.public_subtraction_plus);
			adapterItem.imageAddOrDel.setClickable(true);
			adapterItem.imageAddOrDel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					NeiBuYouJian_Xie_FuJianActivity activity = (NeiBuYouJian_Xie_FuJianActivity) context;
					System.out.println(position + "----" + bean.getName());
					activity.deleteFuJian(bean, position);
				}
			});
		} else if (bean.getFileFlag() == 0) {// 正在上传，显示进度

			// Flag 0 means uploading. The progress bar shows getFileUploadPar, and the icon
			// shrinks to 30x30dp with an animated loading background. That AnimationDrawable is
			// kept in the tag so a later rebind can stop it.
			adapterItem.imageAddOrDel.setVisibility(View.GONE);// 加号不可用
			adapterItem.proGressBar.setVisibility(View.VISIBLE);// 进度条

			adapterItem.textFileFlag.setVisibility(View.GONE);
			adapterItem.proGressBar.setProgress(bean.getFileUploadPar());

			ViewGroup.LayoutParams layoutParams = adapterItem.imageAddOrDel
					.getLayoutParams();
			layoutParams.height = OAUtil.dip2px(context, 30);
			layoutParams.width = OAUtil.dip2px(context, 30);
			adapterItem.imageAddOrDel.setLayoutParams(layoutParams);
			adapterItem.imageAddOrDel.setPadding(0, 5, 0, 5);
			adapterItem.imageAddOrDel.setImageBitmap(null);
			adapterItem.imageAddOrDel
					.setBackgroundResource(R.drawable.s_icon_loading_notification);// 样式
			// The cast relies on s_icon_loading_notification being an animation drawable.
			AnimationDrawable animationDrawable = (AnimationDrawable) adapterItem.imageAddOrDel
					.getBackground();
			animationDrawable.start();
			adapterItem.imageAddOrDel.setTag(animationDrawable);

		} else if (bean.getFileFlag() == -1) {// 等待上传
			// Flag -1 means waiting to upload; only a status text is shown and the button is
			// hidden.
			adapterItem.imageAddOrDel.setVisibility(View.GONE);// 加号不可用
			adapterItem.textFileFlag.setVisibility(View.VISIBLE);
			adapterItem.textFileFlag.setText("等待上传");
		} else if (bean.getFileFlag() == -2) {// 文件太大，不能上传
			// Flag -2 means the file is too large to upload; the status text says so and no button
			// is offered.
			adapterItem.imageAddOrDel.setVisibility(View.GONE);// 加号不可用
			adapterItem.textFileFlag.setVisibility(View.VISIBLE);
			adapterItem.textFileFlag.setText("文件太大");
		}

		return convertView;
	}

	/**
	 * View holder kept in the convert view's tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	class ApapterItem {
		private TextView textFileName;
		private ImageView imageFile;
		private ImageView imageAddOrDel;
		private TextView textFileFlag;
		private RoundProgressBar proGressBar;
	}

	public ArrayList<FuJianInfoBean> getFuJianList() {
		return fuJianList;

	}

	/**
	 * Takes out placeholder items as it scans, puts one new placeholder at the end, stores the
	 * list and reloads thumbnails, just as the constructor does.
	 */
	public void setFuJianList(ArrayList<FuJianInfoBean> fuJianList) {
		for (int i = 0; i < fuJianList.size(); i++) {
			if ("addMore".equals(fuJianList.get(i).getType())) {
				fuJianList.remove(i);
			}
		}
		FuJianInfoBean fuJianInfoBean = new FuJianInfoBean();
		fuJianInfoBean.setType("addMore");
		fuJianInfoBean.setName("");
		fuJianList.add(fuJianInfoBean);
		this.fuJianList = fuJianList;
		showImage(0, fuJianList.size() - 1);
	}

	/**
	 * The second argument is a count, not an index: rows first to first+visible-1 are visited and
	 * non-image rows are skipped. For each image it asks for a bitmap sized to 60dp. A bitmap
	 * returned right away is set at once, otherwise the placeholder image is shown. The listener
	 * sets the loaded bitmap later if a view with that path tag still exists.
	 */
	private void showImage(int first, int visible) {
		for (int i = first; i < first + visible; i++) {
			FuJianInfoBean bean = fuJianList.get(i);
			String type = bean.getType();

			if (type == null || "image".equals(type)) {
				final String mImageUrl = bean.getUri().getPath();

				// Returns null when no row with this path is currently attached, and the load is
				// still requested so the cache gets filled.
				ImageView imageView = (ImageView) mListView.findViewWithTag(mImageUrl);
				int dip2px = OAUtil.dip2px(context, 60);
				Bitmap bitmap = mImageDownLoader.downloadImageFromScard(
						mImageUrl, dip2px, new ImageDownLoader.onImageLoaderListener() {
							@Override
							public void onImageLoader(Bitmap bitmap, String url) {
								ImageView imageView = (ImageView) mListView
										.findViewWithTag(mImageUrl);
								if (imageView != null && bitmap != null) {
									imageView.setImageBitmap(bitmap);
								}
							}
						});
				if (imageView != null) {
					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
					} else {
						imageView.setImageDrawable(context.getResources()
								.getDrawable(R.drawable.icon_placeholder_image));
					}
				}

			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}
}
