/*
 * Gathers file helpers: caching bitmaps under MOA/ImageCache on external storage or the app cache,
 * Base64 and stream conversion, copying, writing and deleting files, and picking a view intent by
 * extension. The preview entry points decide by extension whether a file can be previewed; if not,
 * they start the download activity. Otherwise checkURL probes the preview address on a worker
 * thread, and its Handler callback, run on the caller's looper, fills the shared static texts list
 * and calls createFileDialog. That dialog copies the labels and maps each choice to a preview,
 * open, download or share activity. When external storage is not mounted, the instance methods
 * rely on a constructor call having set the static cache root.
 */
package com.ixdeza.egmobile.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.widget.ArrayAdapter;

import com.ixdeza.egmobile.activity.FileDownLoadActivity;
import com.ixdeza.egmobile.activity.ImageShowBigDialog;
import com.ixdeza.egmobile.activity.PreviewFileWebViewActivity;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.adapter.MoaDialog;
import com.ixdeza.egmobile.bean.FileDownLoadBean;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * SD卡相关的辅助类
 * 
 */
public class FileUtils {

	/**
	 * Read once at class load, so getStorageDirectory never sees a later change to the external
	 * storage root.
	 */
	private static String mSdRootPath = Environment.getExternalStorageDirectory()
			.getPath();
	/**
	 * Static but set by every constructor call, so all instances share the cache dir of the last
	 * Context passed in; it is null until a FileUtils has been built.
	 */
	private static String mDataRootPath = null;
	/**
	 * 保存Image的目录名
	 */
	private final static String FOLDER_NAME = "/MOA/ImageCache";
	/**
	 * Labels for the next choice dialog; each entry point clears and refills it, and
	 * createFileDialog copies it before showing.
	 */
	static ArrayList<String> texts;

	// --------判断下载文件---------
	static String Directory = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/MOA/DownLoad/";

	public FileUtils(Context context) {
		mDataRootPath = context.getCacheDir().getPath();
	}

	/**
	 * 获取储存Image的目录
	 * 
	 * @return
	 */
	private String getStorageDirectory() {
		// Prefers external storage when it is mounted and falls back to the app cache root
		// otherwise; creating the folder here means every caller, deleteFile included, gets a path
		// that already exists.
		String fp = null;
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			fp = mSdRootPath + FOLDER_NAME;
		} else {
			fp = mDataRootPath + FOLDER_NAME;
		}
		makeRootDirectory(fp);
		return fp;
	}

	/**
	 * Absolute path of the last file written by savaBitmap; it stays null until a save reaches
	 * that point, and getFilePath returns it.
	 */
	String imagePath;

	/**
	 * 保存Image的方法，有sd卡存储到sd卡，没有就存储到手机目录
	 * 
	 * @param fileName
	 * @param bitmap
	 * @throws IOException
	 */
	public void savaBitmap(String fileName, Bitmap bitmap) throws IOException {
		if (bitmap == null) {
			return;
		}
		// Bitmaps are always encoded as JPEG at quality 100, whatever extension the given name
		// carries.
		String path = getStorageDirectory();
		File folderFile = new File(path);
		if (!folderFile.exists()) { // 如果目录不存在，则创建一个目录
			folderFile.mkdirs();
		}
		File file = new File(path + File.separator + fileName);
		imagePath = file.getAbsolutePath();
		// createNewFile leaves an existing file alone and FileOutputStream then truncates it, so
		// saving twice under one name replaces the content.
		file.createNewFile();
		FileOutputStream fos = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} finally {
			// Closing in finally releases the file even when compress throws.
			fos.close();
		}
	}

	public String getFilePath() {
		return imagePath;
	}

	/**
	 * 从手机或者sd卡获取Bitmap
	 * 
	 * @param fileName
	 * @return
	 */
	public Bitmap getBitmap(String fileName) {
		// Takes a full path, not a name relative to the cache folder; BitmapFactory returns null
		// when the file is missing or cannot be decoded.
		return BitmapFactory.decodeFile(fileName);
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param fileName
	 * @return
	 */
	public static boolean isFileExists(String fileName) {
		return new File(fileName).exists();
	}

	/**
	 * 获取文件的大小
	 * 
	 * @param filePath
	 * @return
	 */
	public long getFileSize(String filePath) {
		// File.length returns 0 for a missing file, so a result of 0 does not prove the file
		// exists.
		return new File(filePath).length();
	}

	public void deleteFile() {
		// getStorageDirectory recreates the folder first, so the exists check only fails when
		// mkdirs could not create it.
		File dirFile = new File(getStorageDirectory());
		if (!dirFile.exists()) {
			return;
		}
		// Only direct children are deleted; a nested non-empty folder survives, and then the final
		// delete of the folder fails too, because File.delete only removes empty directories.
		if (dirFile.isDirectory()) {
			String[] children = dirFile.list();
			for (int i = 0; i < children.length; i++) {
				new File(dirFile, children[i]).delete();
			}
		}
		dirFile.delete();
	}

	/**
	 * Base64编码
	 * 
	 * @param path
	 * @return
	 */
	public static String encodeBase64File(String path) {
		File file = new File(path);
		StringBuilder sb = new StringBuilder();
		FileInputStream inputFile = null;
		try {
			inputFile = new FileInputStream(file);
			// 600 is a multiple of 3, so each full buffer encodes to whole 4-character groups with
			// no padding (600 bytes give 800 characters); Base64.DEFAULT also breaks lines every
			// 76 characters and ends each chunk with a newline.
			byte[] buffer = new byte[600];
			int read;
			while ((read = inputFile.read(buffer)) != -1) {
				sb.append(Base64.encodeToString(buffer, 0, read, Base64.DEFAULT));
			}
		} catch (Exception e) {
			// On failure the text encoded so far is returned, or an empty string if the file could
			// not be opened.
			e.printStackTrace();
		} finally {
			if (inputFile != null)
				try {
					inputFile.close();
				} catch (IOException e) {
					// 关闭失败时忽略
				}
		}
		return sb.toString();
	}

	/**
	 * 正文可属性的弹出框显示。
	 * 
	 * @param fileBean
	 *            封装了文件的下载地址和预览地址
	 * @param con
	 *            上下文
	 * @param title
	 *            预览类型，如 fwzw 用于发文正文显示
	 **/
	public static void PreviewDialogShow(final FileDownLoadBean fileBean,
			final Context con, final String title) {
		// texts is one static list; createFileDialog copies it for each dialog, so the labels
		// added here must match the switch cases exactly.
		if (texts == null) {
			texts = new ArrayList<String>();
		} else {
			texts.clear();
		}

		// Files that MatchFileType rejects go straight to the download activity and no dialog is
		// shown.
		if (!MatchFileType(fileBean.getFileDownLoadPath())) {
			Intent intent = new Intent(con, FileDownLoadActivity.class);
			intent.putExtra("url", fileBean.getFileDownLoadPath());
			con.startActivity(intent);

		} else {
			// A blank view path skips the URL probe and offers only Open and Share.
			if (fileBean.getFileViewPath() != null
					&& fileBean.getFileViewPath().trim().length() != 0) {

				// The preview address is built from the trimmed view path, not from the download
				// path.
				String fileURL = getMOAYLURL(fileBean.getFileViewPath().trim(), title);
				// new Handler(Callback) binds to the calling thread's Looper, so this must be
				// called on a thread that has one, such as the main thread; the callback and the
				// dialog then run there.
				checkURL(fileURL, new Handler(
						new Handler.Callback() {

							@Override
							public boolean handleMessage(Message msg) {
								boolean isconnectURLHandler = msg.getData()
										.getBoolean("checkURL", false);
								// Cleared again because another preview call may have refilled the
								// shared list while the probe was running.
								texts.clear();
								// A failed probe (a status other than 200, or an error) drops
								// Preview and leaves Open and Share; success gives Preview, Open
								// and Share in that order.
								if (!Boolean.valueOf(isconnectURLHandler)) {
									// 无法预览
									texts.add("打开");

								} else {
									texts.add("预览");
									texts.add("打开");
								}
								texts.add("分享");
								createFileDialog(con, fileBean, title);
								return false;
							}
						}));
			} else {
				texts.add("打开");
				texts.add("分享");
				createFileDialog(con, fileBean, title);
			}

		}

	}

	/**
	 * 预览弹出框
	 * 
	 * @param fileURl
	 * @param con
	 * @param title
	 */
	public static void PreviewDialogShow(final String fileURl,
			final Context con, final String title) {
		// Delegates to the four-argument form, which always probes the preview address built from
		// the URL and the title.
		PreviewDialogShow(fileURl, con, null, title);
	}

	/**
	 * 智慧实景预览弹出框
	 * 
	 * @param fileURl
	 * @param fileID
	 *            附件ID
	 * @param con
	 */
	public static void PreviewZHSJDialogShow(final String fileURl,
			final String fileID, final Context con) {
		if (texts == null) {
			texts = new ArrayList<String>();
		} else {
			texts.clear();
		}

		final String viewUrl = fileURl.split("UpLoadFolder\\/")[0]
				+ "Public/FLview.aspx?id=" + fileID;
		// For files MatchZHSJFileType rejects there is no dialog: a copy already in
		// MOA/ZHSJ/DownLoad/ with the same name is opened directly, and otherwise the download
		// activity fetches the file.
		if (!MatchZHSJFileType(fileURl)) { // 下载

			String baseDirectory = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/MOA/ZHSJ/DownLoad/";
			makeRootDirectory(baseDirectory);

			File localFile = new File(baseDirectory + new File(fileURl).getName());
			if (localFile.exists()) {
				Intent startIntent = openFile(localFile, con);
				try {
					// A non-empty list from isIntentAvailable starts the intent; an empty list or
					// any exception shows the ISHaveApp alert instead.
					if (OAUtil.isIntentAvailable(con, startIntent).size() > 0) {
						con.startActivity(startIntent);

					} else {
						MoaDialog.createAlertDialog(con, R.string.ISHaveApp,
								R.drawable.ic_launcher);
					}
				} catch (Exception e) {
					e.printStackTrace();
					MoaDialog.createAlertDialog(con, R.string.ISHaveApp,
							R.drawable.ic_launcher);
				}
			} else {
				Intent intent = new Intent(con, FileDownLoadActivity.class);
				intent.putExtra("url", fileURl);
				con.startActivity(intent);
			}
		} else {

			// The probe targets the FLview address, and the bean built in the callback carries the
			// original URL for download and viewUrl for preview, with type ZHSJYL so that Open
			// checks the ZHSJ folder first.
			checkURL(viewUrl, new Handler(
					new Handler.Callback() {

						@Override
						public boolean handleMessage(Message msg) {
							boolean isconnectURLHandler = msg.getData()
									.getBoolean("checkURL", false);
							texts.clear();
							if (!Boolean.valueOf(isconnectURLHandler)) {
								// 无法预览
								texts.add("打开");

							} else {
								texts.add("预览");
								texts.add("打开");
							}
							texts.add("分享");
							FileDownLoadBean fileDownLoadBean = new FileDownLoadBean();
							fileDownLoadBean.setFileDownLoadPath(fileURl);
							fileDownLoadBean.setFileViewPath(viewUrl);
							createFileDialog(con, fileDownLoadBean, "ZHSJYL");
							return false;
						}
					}));

		}

	}

	/**
	 * 可提供方法参数，用以区分不同的预览
	 * 
	 * @param fileURl
	 *            文件下载地址
	 * @param con
	 *            上下文
	 * @param title
	 *            预览类型，如 fwzw 用于发文正文显示
	 * @param extras
	 *            封装了额外的选项.
	 */
	public static void PreviewDialogShow(final String fileURl,
			final Context con, String extras, final String title) {
		if (texts == null) {
			texts = new ArrayList<String>();
		} else {
			texts.clear();
		}
		// Unlike the bean overload, there is no blank-path branch here: every URL that passes
		// MatchFileType is probed.
		if (!MatchFileType(fileURl)) {
			Intent intent = new Intent(con, FileDownLoadActivity.class);
			intent.putExtra("url", fileURl);
			con.startActivity(intent);
			return;
		}

		// fileURL (the preview address) and fileURl (the download URL) differ only by case; the
		// callback stores them in separate bean fields.
		final String fileURL = getMOAYLURL(fileURl, title);
		checkURL(fileURL, new Handler(
				new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						boolean isconnectURLHandler = msg.getData().getBoolean(
								"checkURL", false);
						texts.clear();
						if (!Boolean.valueOf(isconnectURLHandler)) {
							// 无法预览
							texts.add("打开");
						} else {
							texts.add("预览");
							texts.add("打开");
						}
						texts.add("分享");
						FileDownLoadBean fileDownLoadBean = new FileDownLoadBean();
						fileDownLoadBean.setFileDownLoadPath(fileURl);
						fileDownLoadBean.setFileViewPath(fileURL);
						createFileDialog(con, fileDownLoadBean, title);
						return false;
					}
				}));
	}

	/**
	 * 获取在线预览地址
	 * 
	 * @param fileUrl
	 * @param type
	 */
	private static String getMOAYLURL(String fileUrl, String type) {
		// Rebuilds the file URL into a conversion-server address by rewriting one segment, joining
		// the segments with slashes and ending with HtmlBook.html.
		String[] items = fileUrl.split("/");
		String newURL = "";
		int n = 1;
		// A URL already ending in HtmlBook.html has its folder segment rewritten, so n selects the
		// second-to-last segment instead of the last.
		if (fileUrl.endsWith("HtmlBook.html")) {
			n = 2;
		}
		for (int i = 0; i < items.length; i++) {// 地址各部分的代替替换。
			// For fwzw only the last segment changes, and it is expected to hold a dot: for pdf
			// the dots are removed and the result is encoded; otherwise _1 is put before the
			// extension, so doc.docx becomes doc_1docx and only the first two dot-separated pieces
			// are kept.
			if ("fwzw".equals(type)) {

				if (i == items.length - 1) {
					String[] fileItems = items[i].split("\\.");
					if (fileItems[1].equals("pdf")) {
						items[i] = Uri.encode(
								items[i].replace(".", "")
										.toString(), "UTF-8");
					} else {
						fileItems[1] = "_1" + fileItems[1];
						items[i] = fileItems[0] + fileItems[1];
					}
				}
			} else {
				// Other types strip the dots from segment n counted from the end and encode it, so
				// doc.docx becomes docdocx.
				if (i == items.length - n) {// 组装成转换服务器地址
					items[i] = Uri.encode(
							items[i].replace(".", "")
									.toString(), "UTF-8");
				}
			}

			// When the input already ends in HtmlBook.html, its last segment is kept without a
			// trailing slash and no second suffix is added.
			if (fileUrl.endsWith("HtmlBook.html")) {
				if (i < items.length - 1) {
					newURL = newURL + items[i] + "/";
				} else {
					newURL = newURL + items[i];// 不加转换路径
				}
			} else {
				newURL = newURL + items[i] + "/";
			}

		}
		if (!fileUrl.endsWith("HtmlBook.html")) {
			newURL = newURL + "HtmlBook.html";// 这边是自己拼接的预览转换地址
		}
		return newURL;
	}

	/**
	 * 创建预览方式弹出框
	 * 
	 * @param con
	 *            上下文
	 * @param fileBean
	 *            封装的文件信息
	 * @param type
	 *            预览类型
	 */
	private static void createFileDialog(final Context con,
			final FileDownLoadBean fileBean, final String type) {
		// Copying texts gives this dialog its own labels, so choices.get(which) in the listener
		// keeps matching what is shown even if texts is refilled later.
		final ArrayList<String> choices = new ArrayList<String>(texts);
		ArrayAdapter<String> choicesAdapter = new ArrayAdapter<String>(con,
				R.layout.public_danxuan_dialog_item, choices);

		final AlertDialog.Builder builder = new AlertDialog.Builder(con)
				.setNegativeButton("取消", null)
				.setTitle("选择浏览方式");

		builder.setAdapter(choicesAdapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent;
				// Dispatch is by label text, so these strings must match the ones added to texts
				// exactly; an unmatched label falls to default and only closes the dialog.
				switch (choices.get(which)) {
				case "重新下载并打开":
					intent = new Intent(con, FileDownLoadActivity.class);
					intent.putExtra("url", fileBean.getFileDownLoadPath());
					con.startActivity(intent);
					break;
				case "预览":
					// Preview picks a viewer by the extension of the download path: images open in
					// ImageShowBigDialog with the raw URL and type web, and everything else loads
					// the view path in PreviewFileWebViewActivity, titled with the preview type.
					File file = new File(fileBean.getFileDownLoadPath());
					String prefix = file
							.getName()
							.substring(file.getName().lastIndexOf(".") + 1,
									file.getName().length()).toLowerCase();
					if (prefix.equals("jpg") || prefix.equals("gif")
							|| prefix.equals("png") || prefix.equals("jpeg")
							|| prefix.equals("bmp")) {

						Intent intent2 = new Intent();
						intent2.setData(Uri.parse(fileBean
								.getFileDownLoadPath()));
						intent2.putExtra("type", "web");
						intent2.setClass(con, ImageShowBigDialog.class);
						con.startActivity(intent2);
					} else {
						intent = new Intent(con, PreviewFileWebViewActivity.class);
						intent.putExtra("title", type);
						intent.putExtra("fileURl", fileBean.getFileViewPath());
						con.startActivity(intent);
					}
					break;
				case "打开":
					// type must be non-null here; ZHSJYL files open from the local ZHSJ folder
					// when a copy is present, and every other type goes through the download
					// activity.
					if (type.equals("ZHSJYL")) {
						String baseDirectory = Environment
								.getExternalStorageDirectory()
								.getAbsolutePath() + "/MOA/ZHSJ/DownLoad/";
						makeRootDirectory(baseDirectory);
						File localFile = new File(baseDirectory
								+ new File(fileBean.getFileDownLoadPath())
										.getName());
						if (localFile.exists()) {
							Intent startIntent = openFile(localFile, con);
							try {
								if (OAUtil.isIntentAvailable(con, startIntent)
										.size() > 0) {
									con.startActivity(startIntent);
								} else {
									MoaDialog.createAlertDialog(con,
											R.string.ISHaveApp,
											R.drawable.ic_launcher);
								}
							} catch (Exception e) {
								e.printStackTrace();
								MoaDialog.createAlertDialog(con, R.string.ISHaveApp,
										R.drawable.ic_launcher);
							}
						} else {
							Intent intent1 = new Intent(con,
									FileDownLoadActivity.class);
							intent1.putExtra("url",
									fileBean.getFileDownLoadPath());
							con.startActivity(intent1);
						}
					} else {
						Intent intent1 = new Intent(con,
								FileDownLoadActivity.class);
						intent1.putExtra("url", fileBean.getFileDownLoadPath());
						con.startActivity(intent1);
					}
					break;
				case "分享":
					// Share reuses the download activity with isShare set to true.
					Intent intent1 = new Intent(con, FileDownLoadActivity.class);
					intent1.putExtra("url", fileBean.getFileDownLoadPath());
					intent1.putExtra("isShare", true);
					con.startActivity(intent1);
					break;
				default:
					break;
				}
				// Both cancel and dismiss run after every choice, including default.
				dialog.cancel();
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 检查文件是否已经存在。
	 * 
	 * @param str
	 *            文件路径
	 * @return 是否存在。
	 */
	private static boolean checkFile(String str) {
		// --------判断下载文件---------
		File f = new File(Directory);
		boolean flag = false;
		// Backslashes become slashes first so that getName takes the last segment of Windows-style
		// paths too; only regular files directly inside Directory are compared, by exact name.
		str = str.replaceAll("\\\\", "/");
		str = new File(str).getName();
		File[] s = f.listFiles();
		if (s != null) {
			for (File t : s) {
				if (t.isFile()) {
					if (t.getName().equals(str)) {
						flag = true;
						break;
					}
				}
			}
		}
		return flag;
	}

	/**
	 * 检测地址是否有效，返回200时视为有效。
	 * 
	 * @param urlStr
	 *            地址
	 * @param handler
	 *            回传
	 */
	private static void checkURL(final String urlStr, final Handler handler) {
		// The request runs on a new thread because Android does not allow network I/O on the main
		// thread; the answer comes back through handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				boolean isExist = false;
				try {
					HttpGet get = new HttpGet(urlStr);

					HttpResponse response = client.execute(get);

					// Only status 200 counts; any other code or any exception leaves isExist
					// false.
					if (response.getStatusLine().getStatusCode() == 200) {
						isExist = true;
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Shutting down the connection manager releases the client's connections
					// whether or not the request failed.
					client.getConnectionManager().shutdown();
				}
				// A message is sent on every path, so the caller's callback runs exactly once per
				// probe.
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putBoolean("checkURL", isExist);
				msg.setData(b);
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 把InputStream转换为字符串。
	 * 
	 * @param is
	 * @return
	 */
	public static String streamToString(final InputStream is) {
		String re = null;
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] bytes = new byte[1024];
			int length = 0;
			// Reads to the end of the stream in 1024-byte chunks.
			while ((length = is.read(bytes)) != -1) {
				bo.write(bytes, 0, length);
			}
			bo.close();
			is.close();
			byte[] bb = bo.toByteArray();
			// new String(byte[]) decodes with the platform default charset.
			re = new String(bb);
		} catch (Exception e) {
			// Any read error returns null rather than partial text.
			return null;
		}
		return re;
	}

	/**
	 * 下载文件的打开方式弹出框
	 * 
	 * @param fileUrl
	 *            地址
	 * @param context
	 *            上下文
	 */
	public static void DownLoadDialogShow(
			String fileUrl, final Context context) {
		// No probe is made: the dialog always offers Open and Share, and the empty type sends Open
		// to the download activity.
		if (texts == null) {
			texts = new ArrayList<String>();
		} else {
			texts.clear();
		}
		texts.add("打开");
		texts.add("分享");
		FileDownLoadBean fileDownLoadBean = new FileDownLoadBean();
		fileDownLoadBean.setFileDownLoadPath(fileUrl);
		fileDownLoadBean.setFileViewPath(fileUrl);
		createFileDialog(context, fileDownLoadBean, "");
	}

	/** 判断是属于智慧实景预览的可预览的文件类型还是下载类型 */
	private static Boolean MatchZHSJFileType(String fileUrl) {
		// The extension is everything after the last dot, lowercased; with no dot, lastIndexOf
		// gives -1 and the whole string is used. Returns true only for ppt, pptx, xls, xlsx, doc,
		// docx, pdf, txt, xml and ini, so a.PPTX gives true and a.mp4 gives false.
		int m = fileUrl.lastIndexOf(".");
		String prefix = fileUrl.substring(m + 1, fileUrl.length()).toLowerCase();
		if (prefix.equals("m4a") || prefix.equals("mp3")
				|| prefix.equals("mid") || prefix.equals("xmf")
				|| prefix.equals("ogg") || prefix.equals("wav")) {
			return false;
		} else if (prefix.equals("3gp") || prefix.equals("mp4")) {
			return false;
		} else if (prefix.equals("jpg") || prefix.equals("gif")
				|| prefix.equals("png") || prefix.equals("jpeg")) {
			return false;
		} else if (prefix.equals("apk")) {
			return false;
		} else if (prefix.equals("ppt") || prefix.equals("pptx")) {
			return true;
		} else if (prefix.equals("xls") || prefix.equals("xlsx")) {
			return true;
		} else if (prefix.equals("doc") || prefix.equals("docx")) {
			return true;
		} else if (prefix.equals("pdf")) {
			return true;
		} else if (prefix.equals("chm")) {
			return false;
		} else if (prefix.equals("txt")) {
			return true;
		} else if (prefix.equals("html")) {
			return false;
		} else if (prefix.equals("xml") || prefix.equals("ini")) {
			return true;
		}
		return false;
	}

	/** 判断是属于可预览的的文件类型还是下载类型 */
	private static Boolean MatchFileType(String fileUrl) {
		// Uses the same extension rule, but only doc, docx, pdf and html count as previewable, so
		// x.pdf gives true and x.xlsx gives false.
		int m = fileUrl.lastIndexOf(".");
		String prefix = fileUrl.substring(m + 1, fileUrl.length()).toLowerCase();
		if (prefix.equals("m4a") || prefix.equals("mp3")
				|| prefix.equals("mid") || prefix.equals("xmf")
				|| prefix.equals("ogg") || prefix.equals("wav")) {
			return false;
		} else if (prefix.equals("3gp") || prefix.equals("mp4")) {
			return false;
		} else if (prefix.equals("jpg") || prefix.equals("gif")
				|| prefix.equals("png") || prefix.equals("jpeg")
				|| prefix.equals("bmp")) {
			return false;
		} else if (prefix.equals("apk")) {
			return false;
		} else if (prefix.equals("ppt") || prefix.equals("pptx")) {
			return false;
		} else if (prefix.equals("xls") || prefix.equals("xlsx")) {
			return false;
		} else if (prefix.equals("doc") || prefix.equals("docx")) {
			return true;
		} else if (prefix.equals("pdf")) {
			return true;
		} else if (prefix.equals("chm")) {
			return false;
		} else if (prefix.equals("txt")) {
			return false;
		} else if (prefix.equals("html")) {
			return true;
		}
		return false;
	}

	/**
	 * 根据文件名查找系统内打开文件的程序
	 * 
	 * @param file
	 *            已下载到本地的文件
	 * @param context
	 *            上下文
	 * @return 打开文件的Intent
	 */
	public static Intent openFile(File file, Context context) {
		// This returns null when the file is missing, so callers check exists() first. Images open
		// inside the app, and unknown extensions are given the type "*/*".
		if (!file.exists())
			return null;
		/* 取得扩展名 */
		String end = file.getName()
				.substring(file.getName().lastIndexOf(".") + 1,
						file.getName().length()).toLowerCase();
		/* 依扩展名的类型决定MimeType */
		if (end.equals("apk")) {
			return getIntent(file, "application/vnd.android.package-archive");
		} else if (end.equals("ppt")) {
			return getIntent(file, "application/vnd.ms-powerpoint");
		} else if (end.equals("xls") || end.equals("xlsx")) {
			return getIntent(file, "application/vnd.ms-excel");
		} else if (end.equals("doc") || end.equals("docx")) {
			return getIntent(file, "application/msword");
		} else if (end.equals("pdf")) {
			return getIntent(file, "application/pdf");
		} else if (end.equals("chm")) {
			return getIntent(file, "application/x-chm");
		} else if (end.equals("txt")) {
			return getTextFileIntent(file);
		} else if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			return getIntent(file, "audio");
		} else if (end.equals("3gp") || end.equals("mp4")) {
			return getIntent(file, "video");
		} else if (end.equals("jpg") || end.equals("gif")
				|| end.equals("png") || end.equals("jpeg")
				|| end.equals("bmp")) {

			// Images use an explicit in-app intent carrying the file Uri, with no action and no
			// MIME type.
			Intent intent = new Intent();
			intent.setData(Uri.fromFile(file));
			intent.setClass(context, ImageShowBigDialog.class);
			return intent;
		} else {
			return getIntent(file, "*/*");
		}
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets the intent be started from a non-Activity Context; Uri.fromFile
	 * gives a file Uri for the absolute path.
	 */
	public static Intent getIntent(File file, String type) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), type);
		return intent;
	}

	public static Intent getTextFileIntent(File file) {
		// Text files get the VIEW action with CATEGORY_DEFAULT and the text/plain type.
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "text/plain");
		return intent;
	}

	/**
	 * 完全删除文件夹及文件夹中的全部文件
	 * 
	 * @param file
	 */
	public static void deleteFile(File file) {
		// Children are removed depth-first before their folder, since File.delete only removes
		// empty directories.
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File files[] = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
			}
			file.delete();
		}
	}

	/**
	 * 复制单个文件
	 * 
	 * @param oldPath
	 * @param newPath
	 */

	public static void copyFile(String oldPath, String newPath) {
		// newPath is a folder prefix: it is created with mkdirs and the copy goes to newPath plus
		// the source name, so it needs a trailing separator; for example, copyFile("/a/b.txt",
		// "/c/") writes /c/b.txt. A missing source file does nothing.
		try {
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(oldPath);
			File newFile = new File(newPath);
			if (!newFile.exists()) {
				newFile.mkdirs();
			}
			if (oldfile.exists()) { // 文件存在时
				InputStream inStream = new FileInputStream(oldPath); // 读入原文件
				FileOutputStream fs = null;
				try {
					fs = new FileOutputStream(newPath
							+ oldfile.getName());
					byte[] buffer = new byte[1444];

					while ((byteread = inStream.read(buffer)) != -1) {
						// bytesum is a running total that is printed after each chunk.
						bytesum += byteread; // 字节数 文件大小
						System.out.println(bytesum);
						fs.write(buffer, 0, byteread);
					}
				} finally {
					// The nested finally blocks close the output stream even when closing the
					// input stream throws.
					try {
						inStream.close();
					} finally {
						if (fs != null)
							fs.close();
					}
				}
			}
		} catch (Exception e) {
			// Errors are only printed; callers get no signal that the copy failed.
			System.out.println("复制单个文件操作出错");
			e.printStackTrace();
		}

	}

	/**
	 * 写文件内容
	 * 
	 * @param content
	 *            文件内容
	 * @param filePath
	 *            路径
	 * @param fileName
	 *            文件名
	 */
	public static void writeTxtToFile(String content, String filePath,
			String fileName) {
		// filePath and fileName are joined with no separator, so filePath must end with one;
		// makeFilePath makes sure the folder and file exist, and the stream then overwrites any
		// old content with content encoded in the platform default charset.
		makeFilePath(filePath, fileName);

		String strFilePath = filePath + fileName;

		try {
			FileOutputStream fos = new FileOutputStream(strFilePath);
			byte[] bytes = content.getBytes();
			try {
				fos.write(bytes);
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			System.out.println("写文件内容操作出错");
			e.printStackTrace();
		}
	}

	/**
	 * 创建文件
	 * 
	 * @param filePath
	 * @param fileName
	 * @return
	 */
	public static File makeFilePath(String filePath, String fileName) {
		File file = null;
		// Returns the File even when createNewFile failed; the result is null only if building the
		// File threw.
		makeRootDirectory(filePath);
		try {
			file = new File(filePath + fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * 创建目录
	 * 
	 * @param filePath
	 */
	public static void makeRootDirectory(String filePath) {

		// mkdirs creates every missing parent; its result and any exception are ignored, so
		// callers cannot tell whether the folder now exists.
		File file = null;
		try {

			file = new File(filePath);
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (Exception e) {

		}

	}

	/** Closes a stream if there is one; a failing close is only logged. */
	public static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
