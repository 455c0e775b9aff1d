/*
 * Shows a form's fields as label/value rows. Each field appears as a text box, a tap-to-expand
 * summary, a list of attachment links, or an entry that opens HTML content in another activity.
 * The display mode comes from the getSrxsfsyw marker ("[fwfw]", "[fjyh]", "[html]", "[htmlmb]"),
 * together with isFJ and whether the value is empty. Each row bound in getView is also stored in
 * zdMaps under its field key, for callers to read through getZdMaps. Attachment rows come from
 * getFuJianView, with getDarkText lines between them, and open a preview through FileUtils.
 * setWebView and JavascriptInterface send image taps, link clicks and downloads from a WebView to
 * other activities.
 */
package com.ixdeza.egmobile.adapter;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.FileDownLoadActivity;
import com.ixdeza.egmobile.activity.ImageShowBigDialog;
import com.ixdeza.egmobile.activity.NeiBuYouJian_Xie_WebViewActivity;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.bean.FormInfoListItemBean;
import com.ixdeza.egmobile.util.FileUtils;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.webservice.WebServiceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表单详情列表的适配器
 * 
 * 
 */
@SuppressLint("JavascriptInterface")
public class FormInfoListViewAdapter extends OABaseAdapter {

	private Context context;

	private LayoutInflater listContainer;
	private List<FormInfoListItemBean> listBean;
	private String bywmc;

	/**
	 * Maps field key to bean and is filled as rows are bound. Only rows that have actually been
	 * drawn appear in it, and it stays null until the first getView unless setZdMaps supplies one.
	 */
	private HashMap<String, FormInfoListItemBean> zdMaps;

	public FormInfoListViewAdapter(Context context,
			List<FormInfoListItemBean> listBean, String bywmc) {
		this.context = context;
		this.bywmc = bywmc;
		this.listContainer = LayoutInflater.from(context);
		this.listBean = listBean;
	}

	@Override
	public int getCount() {
		return listBean.size();
	}

	@Override
	public Object getItem(int arg0) {
		return listBean.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int positioni, View convertView, ViewGroup arg2) {
		if (zdMaps == null) {
			zdMaps = new HashMap<String, FormInfoListItemBean>();
		}
		ApapterItem adapterItem = null;
		if (convertView == null) {
			adapterItem = new ApapterItem();
			convertView = listContainer.inflate(
					R.layout.activity_form_info_item, null);
			adapterItem.textLeftRed = (TextView) convertView
					.findViewById(R.id.formInfo_leftRedBZ);
			adapterItem.textLeft = (TextView) convertView
					.findViewById(R.id.formInfo_left);
			adapterItem.textRight = (EditText) convertView
					.findViewById(R.id.formInfo_right);
			adapterItem.fileList = (TableLayout) convertView
					.findViewById(R.id.formInfo_fileTab);
			adapterItem.webViewLay = (LinearLayout) convertView
					.findViewById(R.id.formInfo_htmllay);
			adapterItem.fwfwLay = (LinearLayout) convertView
					.findViewById(R.id.formInfo_fwfw_lay);
			adapterItem.fwfwLayText = (TextView) convertView
					.findViewById(R.id.formInfo_fwfw_lay_text);
			convertView.setTag(adapterItem);
		} else {
			adapterItem = (ApapterItem) convertView.getTag();
		}
		listViewCorner_round(positioni, convertView);
		// Convert views are recycled, so these areas are hidden first and each branch below shows
		// only what it needs.
		adapterItem.fileList.setVisibility(View.GONE);
		adapterItem.fwfwLay.setVisibility(View.GONE);
		final FormInfoListItemBean bean = listBean.get(positioni);
		adapterItem.textLeft.setText(bean.getValue() + ":");
		// 红色标记
		if (bean.isRed()) {
			adapterItem.textLeftRed.setVisibility(View.VISIBLE);
		} else {
			adapterItem.textLeftRed.setVisibility(View.INVISIBLE);
		}
		// 表单中颜色
		if (bean.getDocolor().length() > 0) {
			// getDocolor holds a hex colour without the '#', so "ff0000" becomes "#ff0000". An
			// empty value falls back to dark grey #333333; a null value is not handled.
			adapterItem.textLeft.setTextColor(Color.parseColor("#"
					+ bean.getDocolor()));
		} else {
			adapterItem.textLeft.setTextColor(Color.parseColor("#333333"));
		}
		final String nr = bean.getShowValue();
		// [fwfw]类型，点击弹出完整内容
		if ("[fwfw]".equals(bean.getSrxsfsyw())) {
			// "[fwfw]" shows the value in a compact layout, and tapping it opens an alert built
			// from the full value and the field label.
			adapterItem.fwfwLay.setVisibility(View.VISIBLE);
			adapterItem.fileList.setVisibility(View.GONE);
			adapterItem.textRight.setVisibility(View.GONE);
			adapterItem.webViewLay.setVisibility(View.GONE);
			adapterItem.fwfwLayText.setText(nr);
			final String value = bean.getValue();
			adapterItem.fwfwLay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					MoaDialog.createAlertDialog(context, nr, value,
							R.drawable.ic_launcher);
				}
			});
		} else {// 是否带有附件
			// Attachment mode needs a non-empty value and isFJ. The reused TableLayout is emptied
			// first so rows from a recycled view do not pile up.
			if (nr.length() > 0 && bean.isFJ()) {
				adapterItem.fileList.removeAllViews();
				adapterItem.textLeft.setText(bean.getValue() + ":");
				adapterItem.textRight.setVisibility(View.GONE);
				adapterItem.fileList.setVisibility(View.VISIBLE);
				adapterItem.webViewLay.setVisibility(View.GONE);
				adapterItem.fwfwLay.setVisibility(View.GONE);
				// 表单引用
				if ("[fjyh]".equals(bean.getSrxsfsyw())) {
					// JSON数组形式的附件列表
					try {
						// A "[fjyh]" value is first parsed as a JSON array of objects with "fjmc"
						// (shown name) and "fjpath" (link). A separator row goes between entries
						// but not after the last one.
						JSONArray jsonArray = new JSONArray(
								bean.getShowValue());
						for (int j = 0; j < jsonArray.length(); j++) {
							JSONObject jsonObject = jsonArray.getJSONObject(j);
							View fuJianView = getFuJianView(
									jsonObject.getString("fjmc"),
									jsonObject.getString("fjpath"),
									bean.getFjType());
							adapterItem.fileList.addView(fuJianView);
							if (j < jsonArray.length() - 1) {
								adapterItem.fileList.addView(getDarkText());
							}
						}
					} catch (JSONException e) {
						// When the value is not JSON, it is read as a "|"-separated list of paths.
						// The shown name is the part after the last "/", and a trailing
						// parenthesised part is cut from the link path, so "files/a/rpt.doc(12KB)"
						// shows "rpt.doc(12KB)" but links to "files/a/rpt.doc".
						String[] value = bean.getShowValue().split("\\|");
						String[] fjValue = new String[value.length];
						for (int i = 0; i < value.length; i++) {
							String[] fjPath = value[i].split("/");
							fjValue[i] = fjPath[fjPath.length - 1];
							String fjPath2 = value[i];
							// 去除附件路径末尾加的括号
							String srxsfsyw = bean.getSrxsfsyw();
							if ("[fjyh]".equals(srxsfsyw)) {
								Pattern pattern = Pattern
										.compile("[\\(][^\\)]+[\\)]$");
								Matcher matcher = pattern.matcher(fjPath2);
								fjPath2 = matcher.replaceAll("").trim();
							}
							View fuJianView = getFuJianView(fjValue[i],
									fjPath2, bean.getFjType());
							adapterItem.fileList.addView(fuJianView);
							if (i < value.length - 1) {
								adapterItem.fileList.addView(getDarkText());
							}
						}
					}
				} else {
					// Other attachment fields use the same "|" split without stripping, so
					// "d/x.pdf|d/y.pdf" gives rows "x.pdf" and "y.pdf" that link to the full
					// paths.
					String[] value = bean.getShowValue().split("\\|");
					String[] fjValue = new String[value.length];
					for (int i = 0; i < value.length; i++) {
						String[] fjPath = value[i].split("/");
						fjValue[i] = fjPath[fjPath.length - 1];
						View fuJianView = getFuJianView(fjValue[i], value[i],
								bean.getFjType());
						adapterItem.fileList.addView(fuJianView);
						if (i < value.length - 1) {
							adapterItem.fileList.addView(getDarkText());
						}
					}
				}

			} else {// html类型或普通文本
				if ("[html]".equals(bean.getSrxsfsyw())
						|| "[htmlmb]".equals(bean.getSrxsfsyw())) {
					// HTML fields show only a tappable area. The raw content goes to
					// NeiBuYouJian_Xie_WebViewActivity as the "nr" extra instead of being rendered
					// in the list.
					adapterItem.fileList.setVisibility(View.GONE);
					adapterItem.textRight.setVisibility(View.GONE);
					adapterItem.webViewLay.setVisibility(View.VISIBLE);
					adapterItem.fwfwLay.setVisibility(View.GONE);

					adapterItem.webViewLay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									NeiBuYouJian_Xie_WebViewActivity.class);
							intent.putExtra("nr", nr);
							context.startActivity(intent);
						}
					});
				} else {
					adapterItem.fileList.setVisibility(View.GONE);
					adapterItem.textRight.setVisibility(View.VISIBLE);
					adapterItem.webViewLay.setVisibility(View.GONE);
					adapterItem.fwfwLay.setVisibility(View.GONE);
					adapterItem.textRight.setText(nr);
				}

			}
		}
		// Hidden fields keep their label but lose the text box and file list, except the field
		// keyed "dxnr".
		if (!bean.isShow()) {
			if (!"dxnr".equals(bean.getKey())) {
				adapterItem.fileList.setVisibility(View.GONE);
				adapterItem.textRight.setVisibility(View.GONE);
			}
		}
		// 以key(字段名)为key，以每一个项对象为value，保存起来
		zdMaps.put(bean.getKey(), bean);
		return convertView;
	}

	/**
	 * Builds one attachment row wrapped in a TableRow, with its text width set to the screen width
	 * minus 132dp. mianXi picks the preview type: "fwzw" stays "fwzw", "fj" becomes "fjsc", and
	 * anything else becomes "swzwfj".
	 */
	private View getFuJianView(String val, final String fjPath,
			final String mianXi) {
		LayoutInflater inflaterType = LayoutInflater.from(context);
		LinearLayout tableRow = (LinearLayout) inflaterType.inflate(
				R.layout.public_list_text_item_lay, null);
		TextView textView1 = (TextView) tableRow
				.findViewById(R.id.public_item_text);
		// 减去左侧标题及边距所占宽度
		textView1.setWidth(OAUtil.widthPixels - OAUtil.dip2px(context, 132));
		TableRow newRow = new TableRow(context);
		textView1.setText(val);
		newRow.addView(tableRow);
		final String typeEnd = "fwzw".equals(mianXi) ? "fwzw"
				: (("fj".equals(mianXi)) ? "fjsc" : "swzwfj");
		tableRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String fjPath1 = fjPath;
				// Paths that do not start with "http" are taken as relative to WebServiceUtil.URL,
				// so "up/a.doc" becomes URL + "/up/a.doc".
				if (!fjPath1.startsWith("http")) {
					fjPath1 = WebServiceUtil.URL + "/" + fjPath;
				}
				FileUtils.PreviewDialogShow(fjPath1, context, typeEnd);
			}
		});
		return newRow;
	}

	/**
	 * 显示表格中的分隔线
	 * */
	private View getDarkText() {
		// A 0.5dp line in R.color.dark, inserted only between attachment rows.
		TableRow newRow = new TableRow(context);
		TextView dark = new TextView(context);
		dark.setBackgroundColor(context.getResources().getColor(R.color.dark));
		dark.setHeight(OAUtil.dip2px(context, 0.5f));
		newRow.addView(dark);
		return newRow;
	}

	/**
	 * 设置WebView的基本信息
	 * */
	private void setWebView(WebView webView) {
		// Turns on JavaScript and registers JavascriptInterface under "imagelistner", the name the
		// script in addImageClickListner calls. That script is injected again after every page
		// finishes loading.
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.getSettings().setJavaScriptEnabled(true); // 启用JS脚本
		webView.addJavascriptInterface(new JavascriptInterface(context),
				"imagelistner");
		webView.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				addImageClickListner(view);
			}

			public void onPageStarted(WebView view, String url, Bitmap bitmap) {
				super.onPageStarted(view, url, bitmap);
			}

			// Every link is handed to an external ACTION_VIEW intent, and returning true keeps the
			// WebView from navigating. If no app can open it, the exception is only logged.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println(url + "-url--");
				Intent t = new Intent(Intent.ACTION_VIEW);
				t.setData(Uri.parse(url));
				try {
					context.startActivity(t);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				return true;
			}
		});
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				// Downloads are handed to FileDownLoadActivity with the URL decoded into the "url"
				// extra.
				Intent intent = new Intent(context, FileDownLoadActivity.class);
				intent.putExtra("url", Uri.decode(url));
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Bridge object called from page script; of its methods, only those marked with the
	 * JavascriptInterface annotation can be called from the page.
	 */
	public class JavascriptInterface {

		private Context context;

		public JavascriptInterface(Context context) {
			this.context = context;
		}

		@android.webkit.JavascriptInterface
		public void openImage(String img) {
			// Opens ImageShowBigDialog with the tapped image's src as data and "type" set to
			// "web".
			Intent intent = new Intent();
			intent.setData(Uri.parse(img));
			intent.putExtra("type", "web");
			intent.setClass(context, ImageShowBigDialog.class);
			context.startActivity(intent);
		}

	}

	public void addImageClickListner(WebView webView) {
		// Sets onclick on each img present when the script runs, so images added later get no
		// handler. Each click passes the image's src to openImage.
		webView.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\");"
				+ "for(var i=0;i<objs.length;i++) "
				+ " {"
				+ "    objs[i].onclick=function() " + "     { "
				+ "         window.imagelistner.openImage(this.src);  " + "    }"
				+ "  }" + "})()");
	}

	public HashMap<String, FormInfoListItemBean> getZdMaps() {
		return zdMaps;
	}

	public void setZdMaps(HashMap<String, FormInfoListItemBean> zdMaps) {
		this.zdMaps = zdMaps;
	}

	/**
	 * Empties the map but keeps it, and does nothing if the map has not been created yet.
	 */
	public void clearZdMaps() {
		if (zdMaps != null) {
			zdMaps.clear();
		}
	}

	/**
	 * View holder kept in each row's tag so the child views are looked up only once per inflated
	 * row.
	 */
	class ApapterItem {
		public TextView textLeftRed;
		public TextView textLeft;
		public EditText textRight;
		private TableLayout fileList;
		private LinearLayout webViewLay;
		private LinearLayout fwfwLay;
		private TextView fwfwLayText;
	}

}
