/*
 * Shared static helpers for the OA screens: display metrics, list selection and menu height, JSON
 * rows to a sorted Node tree, date and form-condition comparisons, file types and intents, bitmap
 * scaling, HTML escaping, stored ids and objects, and contact import. The helpers are independent
 * except for the static fields callers set and read. Some are meant to be used in pairs:
 * getListNode output feeds getAdapterRoot, and readLoginInfo reads what saveLoginInfo wrote under
 * the same key.
 */
package com.ixdeza.egmobile.util;

import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import com.ixdeza.egmobile.adapter.OABaseAdapter;
import com.ixdeza.egmobile.bean.Node;
import com.ixdeza.egmobile.push.DemoApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * OA 公共工具类
 */
public class OAUtil {
	/** 屏幕宽度、高度(px) */
	public static int widthPixels;
	/**
	 * Set by callers; setCaiDanListViewHeight uses it when positive and otherwise falls back to
	 * the display metrics.
	 */
	public static int heightPixels;
	/** 列表当前是否为全选状态 */
	public static boolean quanXuanBol = false;

	/**
	 * Authority for FileProvider. It must match a provider the app declares; otherwise
	 * getUriForFile throws and fileUri falls back to a file Uri.
	 */
	private static final String FILE_PROVIDER = "com.ixdeza.egmobile.activity.myFileProvider";

	public static int getHeightPixels() {
		return heightPixels;
	}

	public static void setHeightPixels(int height) {
		heightPixels = height;
	}

	public static int getWindowWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getWindowHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** dp 转 px */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds positive values to the nearest pixel: 10 dp at density 2.75 gives 27.5
		// + 0.5, truncated to 28.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 列表全选(true)或全不选(false)，并记住状态
	 */
	public static void quanXuan(ListView listView, boolean bl) {
		quanXuanBol = bl;
		ListAdapter adapter = listView.getAdapter();
		// A ListView with headers or footers wraps its adapter, so the inner adapter is unwrapped
		// before the type check. Other adapter types are left alone, but the flag is still stored.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (adapter instanceof OABaseAdapter) {
			((OABaseAdapter) adapter).selectAll(bl);
			((OABaseAdapter) adapter).notifyDataSetChanged();
		}
	}

	/**
	 * 侧滑菜单：菜单列表过长时压缩到屏幕剩余高度内，使下方的办公栏列表始终可见
	 */
	public static void setCaiDanListViewHeight(ListView caiDan, ListView banGong) {
		Context context = caiDan.getContext();
		int screen = heightPixels > 0 ? heightPixels : getWindowHeight(context);
		int statusBar = 0;
		// The status bar height is read from the system dimen when it exists and is otherwise
		// taken as 0.
		int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resId > 0) {
			statusBar = context.getResources().getDimensionPixelSize(resId);
		}
		ViewGroup.LayoutParams banGongParams = banGong.getLayoutParams();
		// A wrap_content or match_parent height is negative and counts as 0 here.
		int banGongHeight = banGongParams.height > 0 ? banGongParams.height : 0;
		// 两个列表各有上下 10px 的外边距
		int maxHeight = screen - statusBar - banGongHeight - 40;
		ViewGroup.LayoutParams params = caiDan.getLayoutParams();
		// Only shrinks: a wrap or match height, or one taller than the limit, is replaced. A
		// smaller fixed height is kept, and a non-positive limit changes nothing.
		if (maxHeight > 0 && (params.height < 0 || params.height > maxHeight)) {
			params.height = maxHeight;
			caiDan.setLayoutParams(params);
		}
	}

	/**
	 * JSON 数组转节点列表。keys 依次为：值、文字、排序号(可为 null)、父节点id(可为 null)。
	 * 给了排序号时按它的数值升序排列。
	 */
	public static List<Node> getListNode(JSONArray array, String[] keys) {
		// Sorting needs a non-null third key; the fourth key, the parent id, is optional.
		boolean sort = keys.length > 2 && keys[2] != null;
		List<Node> nodes = new ArrayList<Node>();
		List<Integer> orders = new ArrayList<Integer>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject jo = array.optJSONObject(i);
			if (jo == null) {
				continue;
			}
			// The constructor receives the text (keys[1]) first and the value (keys[0]) second.
			Node node = new Node(jo.optString(keys[1]), jo.optString(keys[0]));
			if (keys.length > 3 && keys[3] != null && jo.has(keys[3]) && !jo.isNull(keys[3])) {
				node.setFid(jo.optString(keys[3]));
			}
			int order = 99999;// 没有排序号的排在最后
			if (sort) {
				try {
					// A missing or non-integer order keeps the default 99999.
					order = Integer.parseInt(jo.optString(keys[2]).trim());
				} catch (NumberFormatException e) {
				}
			}
			// 按排序号插入，相同排序号保持原顺序
			int pos = orders.size();
			// Insertion sort: the loop walks back only past strictly larger orders, so equal
			// orders keep input order. Orders 3, 1, 3 become 1, 3, 3, with the first 3 still ahead
			// of the second.
			while (pos > 0 && orders.get(pos - 1) > order) {
				pos--;
			}
			// Both lists are inserted at the same index so they stay parallel.
			orders.add(pos, order);
			nodes.add(pos, node);
		}
		return nodes;
	}

	/**
	 * 按父节点id把节点挂成树，返回值为 "-1" 的虚拟根节点。
	 * 没有父节点id或父节点id为 "-1" 的节点挂在根下；父节点不在列表中的节点不挂。
	 */
	public static Node getAdapterRoot(List<Node> nodes) {
		// The root's value is "-1", matching the fid given to top-level nodes.
		Node root = new Node("", "-1");
		for (int i = 0; i < nodes.size(); i++) {
			Node node = nodes.get(i);
			if (node.getFid() == null || "-1".equals(node.getFid())) {
				// A null fid is rewritten to "-1" on the node itself.
				node.setFid("-1");
				node.setParent(root);
				root.add(node);
				continue;
			}
			// The parent is found by a linear scan, so building is quadratic in the list size; the
			// first node whose value equals the fid wins.
			for (int j = 0; j < nodes.size(); j++) {
				Node parent = nodes.get(j);
				if (parent.getValue().equals(node.getFid())) {
					node.setParent(parent);
					parent.add(node);
					break;
				}
			}
		}
		return root;
	}

	/** 一位数前补 0：5 → "05" */
	public static String valWithZero(int val) {
		// Only 0 to 9 are padded; negative values such as -5 stay as "-5".
		return val < 10 && val >= 0 ? "0" + val : String.valueOf(val);
	}

	/**
	 * 比较两个日期(yyyy-MM-dd，后面可带时间，只比日期)：a 早于 b 返回 -1，相同返回 0，晚于返回 1。
	 * b 为 null 时与今天比较。
	 */
	public static int compareDate(String a, String b) {
		// parse reads only the leading date and ignores any time text after it.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date da = df.parse(a.trim());
			// Today is formatted and re-parsed to drop the time of day, so the comparison is by
			// date only.
			Date db = b == null ? df.parse(df.format(new Date())) : df.parse(b.trim());
			return Integer.signum(da.compareTo(db));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Reached only when a date does not parse; that case returns 0, the same as equal dates.
		return 0;
	}

	/** 日期(yyyy-MM-dd)加 days 天 */
	public static String addTime(String date, int days) {
		return TimeUtil.getTime(date, new SimpleDateFormat("yyyy-MM-dd"), days);
	}

	/**
	 * 表单保存条件：val 与条件值 tjz 按符号 fh 比较，两边都是数字时按数值比较
	 */
	public static boolean isLimit(String val, String fh, String tjz) {
		if (val == null) {
			val = "";
		}
		if (tjz == null) {
			tjz = "";
		}
		// Null operands become empty strings and a null operator becomes "", which falls through
		// to equality below.
		String op = fh == null ? "" : fh.trim();
		int cmp;
		try {
			// Numeric when both sides parse: "10" versus "9" compares as 10 > 9, whereas as
			// strings "10" sorts before "9".
			cmp = Double.compare(Double.parseDouble(val.trim()), Double.parseDouble(tjz.trim()));
		} catch (NumberFormatException e) {
			// If either side is not a number, the trimmed strings are compared lexicographically.
			cmp = val.trim().compareTo(tjz.trim());
		}
		// The operator is matched after trimming; any operator not listed below is treated as
		// equality.
		if ("!=".equals(op) || "<>".equals(op) || "不等于".equals(op)) {
			return cmp != 0;
		} else if (">=".equals(op) || "大于等于".equals(op)) {
			return cmp >= 0;
		} else if ("<=".equals(op) || "小于等于".equals(op)) {
			return cmp <= 0;
		} else if (">".equals(op) || "大于".equals(op)) {
			return cmp > 0;
		} else if ("<".equals(op) || "小于".equals(op)) {
			return cmp < 0;
		} else if ("包含".equals(op) || "like".equalsIgnoreCase(op)) {
			// Containment uses the untrimmed strings, unlike the comparisons above.
			return val.contains(tjz);
		} else if ("不包含".equals(op)) {
			return !val.contains(tjz);
		}
		// "=", "==", "等于"
		return cmp == 0;
	}

	/** 两个数组首尾相接 */
	public static String[] concatArray(String[] a, String[] b) {
		String[] c = new String[a.length + b.length];
		System.arraycopy(a, 0, c, 0, a.length);
		System.arraycopy(b, 0, c, a.length, b.length);
		return c;
	}

	/**
	 * 按扩展名取文件类型；图片、音频、视频只返回 "image"、"audio"、"video"
	 */
	public static String getMIMEType(String fileName) {
		String end = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
		if (end.equals("jpg") || end.equals("jpeg") || end.equals("png") || end.equals("gif") || end.equals("bmp")) {
			// Images, audio and video return only the bare top-level word; the other branches
			// return full MIME types.
			return "image";
		} else if (end.equals("m4a") || end.equals("mp3") || end.equals("mid") || end.equals("xmf")
				|| end.equals("ogg") || end.equals("wav") || end.equals("amr")) {
			return "audio";
		} else if (end.equals("3gp") || end.equals("mp4") || end.equals("mov") || end.equals("wmv")) {
			return "video";
		} else if (end.equals("apk")) {
			return "application/vnd.android.package-archive";
		} else if (end.equals("doc") || end.equals("docx")) {
			return "application/msword";
		} else if (end.equals("xls") || end.equals("xlsx")) {
			return "application/vnd.ms-excel";
		} else if (end.equals("ppt") || end.equals("pptx")) {
			return "application/vnd.ms-powerpoint";
		} else if (end.equals("pdf")) {
			return "application/pdf";
		} else if (end.equals("txt")) {
			return "text/plain";
		}
		return "*/*";
	}

	/** 打开本地文件的 Intent，文件不存在时为 null */
	public static Intent openFile(String filePath) {
		return FileUtils.openFile(new File(filePath), DemoApplication.getAppContext());
	}

	/** 分享文件 */
	public static Intent shareDoc(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("*/*");
		// fileUri prefers a content Uri, and the read-grant flag lets the chosen app open it.
		intent.putExtra(Intent.EXTRA_STREAM, fileUri(context, file));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		return Intent.createChooser(intent, "分享");
	}

	/** 能处理该 Intent 的界面 */
	public static List<ResolveInfo> isIntentAvailable(Context context, Intent intent) {
		if (intent == null) {
			return new ArrayList<ResolveInfo>();
		}
		// MATCH_DEFAULT_ONLY keeps only activities that accept the default category, the ones
		// startActivity could launch.
		return context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
	}

	/**
	 * 为每个能打开该文件的应用生成一个指定了组件的 Intent，供选择器使用
	 */
	public static List<Intent> isIntentAvailable(Context context, Intent intent, File file) {
		List<Intent> intents = new ArrayList<Intent>();
		for (ResolveInfo info : isIntentAvailable(context, intent)) {
			Intent target = new Intent(intent);
			// Each copy names one activity explicitly, so launching it skips the system chooser.
			target.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
			// The data is a file Uri and the type is copied from the source intent; setDataAndType
			// replaces any data the copy already had.
			target.setDataAndType(Uri.fromFile(file), intent.getType());
			intents.add(target);
		}
		return intents;
	}

	/**
	 * 取 Uri 对应的本地文件路径(相机、相册返回的 content Uri 也可)
	 */
	public static String getExternalUri(Uri uri, Context context) {
		if (uri == null) {
			return null;
		}
		if ("content".equals(uri.getScheme())) {
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri,
						new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					return cursor.getString(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return null;
		}
		return uri.getPath();
	}

	/** 给别的应用用的文件 Uri：能用 FileProvider 时用 content Uri */
	private static Uri fileUri(Context context, File file) {
		try {
			// If the authority is not configured or the file lies outside the provider's paths,
			// getUriForFile throws and a plain file Uri is returned instead.
			return FileProvider.getUriForFile(context, FILE_PROVIDER, file);
		} catch (Exception e) {
			return Uri.fromFile(file);
		}
	}

	/**
	 * 读取本地图片并缩放到指定宽度(比它窄的图片不放大)，读不出时返回 null
	 */
	public static Bitmap zoomBitmap(String path, int width) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || width <= 0) {
			return null;
		}
		int sample = 1;
		// Power-of-two sampling that keeps the width at least the target: 3000 px wide with width
		// 720 stops at sample 4 (750 px).
		while (options.outWidth / (sample * 2) >= width) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null || bitmap.getWidth() <= width) {
			return bitmap;
		}
		// Height keeps the aspect ratio with integer division: 750x1000 scaled to width 720 gives
		// 1000 * 720 / 750 = 960.
		int height = bitmap.getHeight() * width / bitmap.getWidth();
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, Math.max(height, 1), true);
		// createScaledBitmap may return the same object, and recycling it then would destroy the
		// result.
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	/** 是否安装了该包名的应用 */
	public static boolean appIsInstalled(Context context, String packageName) {
		try {
			// Flags 0 only checks presence; NameNotFoundException means the package is not
			// installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 把转义过的 HTML(&lt;div&gt;…)还原成 HTML */
	public static String htmlToString(String html) {
		if (html == null) {
			return "";
		}
		// "&amp;" is replaced last, so "&amp;lt;" becomes the text "&lt;" and not "<".
		return html.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&#39;", "'").replace("&amp;", "&");
	}

	/** 文字转成可放进 HTML 的文本 */
	public static String stringToHtml(String str) {
		if (str == null) {
			return "";
		}
		// "&" is escaped first so the ampersands of the entities added after it are not escaped
		// again. Spaces become &nbsp; so runs of spaces survive rendering.
		return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace(" ", "&nbsp;");
	}

	public static boolean isEmail(String email) {
		return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	public static boolean isHuaWeiPhone() {
		// Matches either the manufacturer or the brand, ignoring case.
		return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.BRAND);
	}

	/** 执法局专用终端(机型名中带 ZFJ) */
	public static boolean isZFJPhone() {
		return Build.MODEL != null && Build.MODEL.toUpperCase().contains("ZFJ");
	}

	/**
	 * 本机唯一标识：第一次生成后保存，以后不变
	 */
	public static String getUUId(Context context) {
		// The id is kept in a private preferences file, so it lasts until the app's data is
		// cleared; commit writes it synchronously.
		SharedPreferences sp = context.getSharedPreferences("MOAUUID", Context.MODE_PRIVATE);
		String uuid = sp.getString("uuid", null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			sp.edit().putString("uuid", uuid).commit();
		}
		return uuid;
	}

	/**
	 * 把对象序列化保存到以 key 命名的私有文件，obj 为 null 时清除
	 */
	public static void saveLoginInfo(Object obj, Context context, String key) {
		// A null obj deletes the file, so a later readLoginInfo for the key returns null.
		if (obj == null) {
			context.deleteFile(key);
			return;
		}
		ObjectOutputStream out = null;
		try {
			// MODE_PRIVATE overwrites any earlier file for the key. An object that cannot be
			// serialized makes writeObject throw, and the exception is only logged.
			out = new ObjectOutputStream(context.openFileOutput(key, Context.MODE_PRIVATE));
			out.writeObject(obj);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 读取 saveLoginInfo 保存的对象，没有时返回 null
	 */
	public static Object readLoginInfo(Context context, String key) {
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(context.openFileInput(key));
			// Any failure, such as a missing file or an incompatible stored class, returns null.
			return in.readObject();
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 把通讯录列表中的联系人(xm 姓名、sjh 手机、duh/xnh 短号、bm 部门)存入手机通讯录，
	 * 手机号已在通讯录中的跳过
	 */
	public static void AddContact(JSONArray jsonArr, int index, Context context) {
		if (jsonArr == null) {
			return;
		}
		for (int i = 0; i < jsonArr.length(); i++) {
			JSONObject jo = jsonArr.optJSONObject(i);
			if (jo == null) {
				continue;
			}
			String xm = jo.optString("xm");
			String sjh = jo.optString("sjh");
			// duh wins whenever the key exists, even if it is empty; xnh is used only when duh is
			// absent.
			String duh = jo.has("duh") ? jo.optString("duh") : jo.optString("xnh");
			// Rows without a name are skipped, as are rows whose mobile number already matches a
			// contact; an empty number never counts as existing.
			if (xm.length() == 0 || hasContact(context, sjh)) {
				continue;
			}
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			// The raw contact has no account. Each data row below points to it by back-reference
			// to the result of operation 0.
			ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
					.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
					.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
			ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
					.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
					.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
					.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, xm).build());
			if (sjh.length() > 0) {
				ops.add(phoneOperation(sjh, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE));
			}
			if (duh.length() > 0) {
				ops.add(phoneOperation(duh, ContactsContract.CommonDataKinds.Phone.TYPE_WORK));
			}
			if (jo.optString("bm").length() > 0) {
				ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
						.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
						.withValue(ContactsContract.CommonDataKinds.Organization.DEPARTMENT, jo.optString("bm")).build());
			}
			try {
				// One batch per contact, so a failure loses only that contact, and the loop
				// continues.
				context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static ContentProviderOperation phoneOperation(String number, int type) {
		return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
				.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
				.withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
				.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, number)
				.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, type).build();
	}

	private static boolean hasContact(Context context, String number) {
		if (number.length() == 0) {
			return false;
		}
		Cursor cursor = null;
		try {
			// The number is Uri-encoded so characters such as '+' and '#' survive as a single path
			// segment.
			cursor = context.getContentResolver().query(
					Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
					new String[] { ContactsContract.PhoneLookup._ID }, null, null, null);
			// A query error counts as not found, so the caller goes on to add the contact.
			return cursor != null && cursor.getCount() > 0;
		} catch (Exception e) {
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
