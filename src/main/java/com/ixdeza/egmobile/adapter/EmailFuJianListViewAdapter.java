/*
 * Binds a list of attachment beans to a ListView, one row per attachment plus a trailing "addMore"
 * marker row drawn as a plus icon. The constructor and setFuJianList change the caller's list in
 * place so that it ends with that marker unless a "noMoreAdd" marker is present. Then they run
 * showImage to load thumbnails from storage through ImageDownLoader. getView tags each thumbnail
 * ImageView with its local path so that showImage can find the row again by that tag when a bitmap
 * arrives. Each row's delete button, upload spinner or status text follows the bean's file flag.
 * Deleting assumes the Context is a NeiBuYouJian_Xie_FuJianActivity, and opening a non-image file
 * assumes a SlidingFragmentActivity.
 */
package com.ixdeza.egmobile.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.ImageShowBigDialog;
import com.ixdeza.egmobile.activity.NeiBuYouJian_Xie_FuJianActivity;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.activity.ZhiFaJu.VideoActivity;
import com.ixdeza.egmobile.bean.FuJianInfoBean;
import com.ixdeza.egmobile.moa_interface.OnMoaPermissionListener;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixdeza.egmobile.util.FileUtils;
import com.ixdeza.egmobile.util.ImageDownLoader;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.webservice.WebServiceUtil;

import java.io.File;
import java.util.ArrayList;

public class EmailFuJianListViewAdapter extends OABaseAdapter
{

	/**
	 * The caller's own list, not a copy. Marker rows are added to and removed from it directly.
	 */
	private ArrayList<FuJianInfoBean> fuJianList;
	/**
	 * Only used by showImage, to find a row's ImageView by its path tag.
	 */
	private ListView mListView;
	private ImageDownLoader mImageDownLoader;

	private Context context;
	private LayoutInflater listContainer;

	public EmailFuJianListViewAdapter(Context context, ArrayList<FuJianInfoBean> fuJianList, ListView listView)
	{
		// A new marker is added only when the last item is not already a marker, so building a
		// second adapter on the same list does not append a second one.
		if (fuJianList != null && fuJianList.size() > 0)
		{
			FuJianInfoBean bean = fuJianList.get(fuJianList.size() - 1);
			if (!"addMore".equals(bean.getType()) && !"noMoreAdd".equals(bean.getType()))
			{
				FuJianInfoBean bean2 = new FuJianInfoBean();
				bean2.setType("addMore");
				bean2.setName("");
				fuJianList.add(bean2);
			}
		}
		else
		{
			FuJianInfoBean bean2 = new FuJianInfoBean();
			bean2.setType("addMore");
			bean2.setName("");
			fuJianList.add(bean2);
		}
		this.fuJianList = fuJianList;
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		// mAnimators is inherited from OABaseAdapter and is created fresh for each adapter.
		mAnimators = new SparseArray<>();
		mImageDownLoader = new ImageDownLoader(context);
		this.mListView = listView;
		// Thumbnails are loaded for every row but the last, which at this point is always a marker
		// row.
		showImage(0, fuJianList.size() - 1);
	}

	public boolean isCanDel()
	{
		return isCanDel;
	}

	public void setCanDel(boolean isCanDel)
	{
		this.isCanDel = isCanDel;
	}

	/**
	 * When false, an uploaded attachment shows its delete button only if its scqx is exactly 1.
	 */
	private boolean isCanDel = true;

	public int getCount()
	{
		return fuJianList.size();
	}

	public Object getItem(int arg0)
	{
		return fuJianList.get(arg0);
	}

	public long getItemId(int arg0)
	{
		return arg0;
	}

	/**
	 * View holder kept as the row's tag, so that recycled rows skip the findViewById lookups.
	 */
	class ApapterItem
	{
		private TextView textFileName;// 文件名字或者上传文字标志
		private ImageView imageFile;// 图片文件
		private TextView textFileFlag;// 文件上传标志，已经上传、上传失败、等待上传
		private ImageView imageAddOrDel;// 添加或者删除一个文件
		private RoundProgressBar proGressBar;// 附件进度条
	}

	public View getView(final int position, View convertView, ViewGroup arg2)
	{
		final ApapterItem item;
		if (convertView == null)
		{
			item = new ApapterItem();
			convertView = listContainer.inflate(R.layout.activity_nei_bu_you_jian_fu_jian_list_item, null);
			item.textFileName = (TextView) convertView.findViewById(R.id.xieYouJian_Edxit_shangChuan);
			item.imageFile = (ImageView) convertView.findViewById(R.id.xieYouJian_Image_shangChuan);
			item.imageAddOrDel = (ImageView) convertView.findViewById(R.id.xieYouJian_Image_shangChuanBut);
			item.textFileFlag = (TextView) convertView.findViewById(R.id.xieYouJian_Text_upload);
			item.proGressBar = (RoundProgressBar) convertView.findViewById(R.id.xieYouJian_roundProgressBar);
			convertView.setTag(item);
		}
		else
		{
			item = (ApapterItem) convertView.getTag();
		}
		this.animateView(position, arg2, convertView);
		convertView.setMinimumHeight(OAUtil.dip2px(context, 45f));
		final FuJianInfoBean bean = fuJianList.get(position);

		String type = bean.getType();
		final Uri uri = bean.getUri();
		// The progress bar is hidden by default because a recycled row may still show it from an
		// uploading attachment. Only the file-flag 0 branch shows it again.
		item.proGressBar.setVisibility(View.GONE);

		// A null type is handled as an image. The Uri path serves both as the cache key and as the
		// view tag.
		if (null == type || "image".equals(type))
		{
			String mImageUrl = uri.getPath(); // 图片下载路径
			Bitmap bitmap = mImageDownLoader.showCacheBitmapFromCache(mImageUrl);
			// showImage's callback looks up the view by this same path. A recycled view that now
			// shows a different image therefore never receives the old bitmap.
			item.imageFile.setTag(mImageUrl);
			if (bitmap != null)
			{
				item.imageFile.setImageBitmap(bitmap);
			}
			else
			{
				item.imageFile.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_placeholder_image));
			}
			item.imageFile.setVisibility(View.VISIBLE);
			item.textFileName.setVisibility(View.GONE);
			item.imageFile.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// 打开原图
					Intent intent = new Intent();
					intent.setData(uri);
					intent.setClass(context, ImageShowBigDialog.class);
					((Activity) context).startActivity(intent);
				}
			});
		}
		else if ("addMore".equals(type))
		{
			// Marker row: it shows only the plus icon.
			item.imageAddOrDel.setVisibility(View.VISIBLE);
			item.textFileFlag.setVisibility(View.GONE);
			ViewGroup.LayoutParams params = item.imageAddOrDel.getLayoutParams();
			params.height = -1;
			params.width = OAUtil.dip2px(context, 30);
			item.imageAddOrDel.setLayoutParams(params);
			item.imageAddOrDel.setPadding(0, 0, 0, 0);
			Object obj = item.imageAddOrDel.getTag();
			// A recycled row that was uploading still holds its AnimationDrawable as its tag. The
			// animation is stopped and the background cleared so the spinner does not show
			// through.
			if (obj instanceof AnimationDrawable)
			{
				((AnimationDrawable) obj).stop();
				item.imageAddOrDel.setBackgroundColor(Color.parseColor("#00000000"));
			}
			item.imageFile.setVisibility(View.GONE);
			item.textFileName.setVisibility(View.INVISIBLE);
			item.imageAddOrDel.setVisibility(View.VISIBLE);
			// The icon is not clickable itself, and the early return below means this row never
			// gets the delete listener or any file-flag handling.
			item.imageAddOrDel.setClickable(false);
			item.imageAddOrDel.setImageResource(R.drawable.public_add_plus_big);
			return convertView;
		}
		else
		{
			item.imageFile.setVisibility(View.GONE);
			item.textFileName.setVisibility(View.VISIBLE);
			item.textFileName.setText(bean.getName());
			item.textFileName.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Camera and storage permission are requested first, and the file is opened
					// only in the granted callback.
					String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE};
					((SlidingFragmentActivity) context).requestPermission(permissions, new OnMoaPermissionListener()
					{
						@Override
						public void permissionGranted()
						{
							String fileFullPath = uri.getPath();
							// Paths under external storage are local files and are opened with
							// another app. Any other path is treated as relative to the web
							// service URL.
							if (fileFullPath.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath()))
							{
								Intent intent = OAUtil.openFile(fileFullPath);
								try
								{
									// If no activity resolves the open intent, the fallback is
									// chosen by file extension.
									if (OAUtil.isIntentAvailable(context, intent).size() > 0)
									{
										context.startActivity(intent);// 跳转打开
									}
									else
									{
										File file = new File(fileFullPath);
										// The extension is the text after the last dot,
										// lowercased: "clip.MP4" gives "mp4" and goes to
										// VideoActivity. A name with no dot yields the whole name.
										String postfix = file.getName().substring(file.getName().lastIndexOf(".") + 1, file.getName().length()).toLowerCase();
										if (postfix.equals("3gp") || postfix.equals("mp4"))
										{ // 播放视频文件
											Intent extent = new Intent();
											extent.setData(uri);
											extent.setClass(context, VideoActivity.class);
											((Activity) context).startActivity(extent);
										}
										else
										{
											MoaDialog.createAlertDialog(context, R.string.ISHaveApp, R.drawable.ic_launcher);
										}
									}
								}
								catch (Exception e)
								{
									e.printStackTrace();
									MoaDialog.createAlertDialog(context, R.string.ISHaveApp, R.drawable.ic_launcher);
								}
								// This return stops a local file from also being previewed from
								// the server.
								return;
							}
							// Backslashes become slashes before the path is joined to the server
							// URL, so "a\b\c.doc" becomes "a/b/c.doc".
							fileFullPath = fileFullPath.replaceAll("\\\\", "/");
							FileUtils.PreviewDialogShow(WebServiceUtil.getURL(context) + "/" + fileFullPath, context, bean.getId(), "fjsc");
						}
					});
				}
			});
		}

		// Flags 1, 0, -1 and -2 mean uploaded, uploading, waiting and too large. Each branch sets
		// the button, progress bar and status text for that state.
		if (bean.getFileFlag() == 1)
		{ // 上传成功的附件，添加删除按键
			if (isCanDel)
			{
				// With deletion allowed, only scqx 0 hides the button. With deletion disallowed,
				// only scqx 1 shows it. For example, scqx 2 is visible in the first case and
				// hidden in the second.
				if (bean.getScqx() == 0)
				{
					item.imageAddOrDel.setVisibility(View.GONE);
				}
				else
				{
					item.imageAddOrDel.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				if (bean.getScqx() == 1)
				{
					item.imageAddOrDel.setVisibility(View.VISIBLE);
				}
				else
				{
					item.imageAddOrDel.setVisibility(View.GONE);
				}
			}
			item.proGressBar.setVisibility(View.GONE);
			item.textFileFlag.setVisibility(View.GONE);

			ViewGroup.LayoutParams params = item.imageAddOrDel.getLayoutParams();
			params.height = -1;
			params.width = OAUtil.dip2px(context, 30);
			item.imageAddOrDel.setLayoutParams(params);
			item.imageAddOrDel.setPadding(0, 0, 0, 0);
			// The loading animation left by an earlier bind of this view is stopped before the
			// minus icon replaces it.
			Object obj = item.imageAddOrDel.getTag();
			if (obj instanceof AnimationDrawable)
			{
				((AnimationDrawable) obj).stop();
				item.imageAddOrDel.setBackgroundColor(Color.parseColor("#00000000"));
			}
			item.imageAddOrDel.setImageResource(R.drawable.public_subtraction_plus);
			item.imageAddOrDel.setClickable(true);
			item.imageAddOrDel.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					new AlertDialog.Builder(context).setMessage("确定删除该附件么？").setPositiveButton("确定", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							NeiBuYouJian_Xie_FuJianActivity activity = (NeiBuYouJian_Xie_FuJianActivity) context;
							System.out.println(position + "----" + bean.getName());
							// The position captured at bind time is passed on, and the hosting
							// activity performs the actual removal.
							activity.deleteFuJian(bean, position);
							dialog.dismiss();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					}).setCancelable(false).show().setCanceledOnTouchOutside(false);
				}
			});
		}
		else if (bean.getFileFlag() == 0)
		{ // 正在上传的附件 添加进度条和动态显示图片文件
			item.imageAddOrDel.setVisibility(View.GONE);
			item.proGressBar.setVisibility(View.VISIBLE);
			item.textFileFlag.setVisibility(View.GONE);
			// The ring shows the bean's current upload progress. It changes only when the row is
			// bound again.
			item.proGressBar.setProgress(bean.getFileUploadPar());

			ViewGroup.LayoutParams params = item.imageAddOrDel.getLayoutParams();
			params.height = OAUtil.dip2px(context, 30);
			params.width = OAUtil.dip2px(context, 30);
			item.imageAddOrDel.setLayoutParams(params);
			item.imageAddOrDel.setPadding(0, 5, 0, 5);
			item.imageAddOrDel.setImageBitmap(null);
			item.imageAddOrDel.setBackgroundResource(R.drawable.s_icon_loading_notification);
			// The loading drawable is assumed to be an AnimationDrawable. It is stored as the tag
			// so that a later bind of this view can stop it.
			AnimationDrawable animation = (AnimationDrawable) item.imageAddOrDel.getBackground();
			animation.start();
			item.imageAddOrDel.setTag(animation);
		}
		else if (bean.getFileFlag() == -1)
		{//等待上传文件
			// Waiting and too-large rows show only a status text, with no delete button.
			item.imageAddOrDel.setVisibility(View.GONE);
			item.textFileFlag.setVisibility(View.VISIBLE);
			item.textFileFlag.setText("等待上传");
		}
		else if (bean.getFileFlag() == -2)
		{//文件太大
			item.imageAddOrDel.setVisibility(View.GONE);
			item.textFileFlag.setVisibility(View.VISIBLE);
			item.textFileFlag.setText("文件太大");
		}
		return convertView;
	}

	public ArrayList<FuJianInfoBean> getFuJianList()
	{
		return fuJianList;
	}

	public void setFuJianList(ArrayList<FuJianInfoBean> fuJianList2)
	{
		boolean flag = true;
		// The loop runs backwards so that removing by index does not shift items it has not
		// visited yet.
		for (int i = fuJianList2.size() - 1; i >= 0; i--)
		{
			if ("addMore".equals(fuJianList2.get(i).getType()))
			{
				fuJianList2.remove(i);
			}
			else if ("noMoreAdd".equals(fuJianList2.get(i).getType()))
			{
				fuJianList2.remove(i);
				// A noMoreAdd marker suppresses the addMore row. For example, [a, noMoreAdd]
				// becomes [a], and [a, addMore] stays [a, addMore].
				flag = false;
			}
		}
		if (flag)
		{
			FuJianInfoBean bean = new FuJianInfoBean();
			bean.setType("addMore");
			bean.setName("");
			fuJianList2.add(bean);
		}

		this.fuJianList = fuJianList2;
		if (fuJianList.size() > 0)
		{
			// The appended addMore row, if any, is skipped, as in the constructor.
			showImage(0, flag ? fuJianList.size() - 1 : fuJianList.size());
		}

	}

	/**
	 * offset is a count, not an end index: showImage(0, 3) handles rows 0, 1 and 2.
	 */
	private void showImage(int start, int offset)
	{
		for (int i = start; i < start + offset; i++)
		{
			final FuJianInfoBean bean = fuJianList.get(i);
			String type = bean.getType();
			if (null == type || "image".equals(type))
			{
				final String mImageUrl = bean.getUri().getPath(); // 图片下载路径
				// This is null when the row is not currently on screen. The image is still
				// requested so that it gets cached.
				ImageView imageView = (ImageView) mListView.findViewWithTag(mImageUrl);
				int size = OAUtil.dip2px(context, 60);
				// A non-null return is shown right away. The listener sets a bitmap later through
				// a fresh tag lookup and skips rows that are no longer visible.
				Bitmap bitmap = mImageDownLoader.downloadImageFromScard(mImageUrl, size, new ImageDownLoader.onImageLoaderListener()
				{
					@Override
					public void onImageLoader(Bitmap bitmap, String url)
					{
						ImageView imageView = (ImageView) mListView.findViewWithTag(mImageUrl);
						if (imageView != null && bitmap != null)
						{
							imageView.setImageBitmap(bitmap);
						}
					}
				}); // 缓存图片
				if (imageView != null)
				{
					if (bitmap != null)
					{
						imageView.setImageBitmap(bitmap);
					}
					else
					{
						imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_placeholder_image));
					}
				}
			}
		}
	}

}
