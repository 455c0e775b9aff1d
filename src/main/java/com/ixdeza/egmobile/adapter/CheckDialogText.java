/*
 * TextView that, when clicked, offers choices to add to a target TextView. For normalLanguage it
 * shows a single-choice list of common phrases from the cydy service. Keys starting with ZDQ get a
 * multi-choice list from a |-separated getzdqz reply, and any other string is split locally on $^.
 * The first click builds a ProgressDialog and either starts the web call, whose reply DialogHandle
 * parses, or splits the string itself; later clicks rebuild the dialog from the cached
 * editSpinnerData and spitFlag. DialogHandle clears isFirst when a reply is unusable, so the next
 * click fetches again.
 */
package com.ixdeza.egmobile.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.util.WebHandler;
import com.ixdeza.egmobile.webservice.WebServiceUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Des ,文本输入,弹出对话框,选择常用语
 */
@SuppressLint("NewApi")
public class CheckDialogText extends TextView implements View.OnClickListener {
	public CheckDialogText(Context context) {
		super(context);
		setOnClickListener(this);
		this.context = context;
	}

	private TextView textView;
	private Context context;
	private DialogHandle handle;
	private ProgressDialog proBar;
	private Boolean isFirst = false;
	private String editSpinnerData = "";
	/**
	 * Checked state for each item of the current split. The multi-choice dialog reads and writes
	 * it directly, and every path that shows that dialog first resets it to all false.
	 */
	private boolean[] checkFlag;
	/**
	 * Regex separator that depends on the source: $^ for local strings, | for getzdqz replies and
	 * ||| for phrases.
	 */
	private String spitFlag = "";
	private String name = "";
	private String value = "";
	private String gzlid;
	// 1代表从常用语获取数据,0代表其他的多选数据源
	private int isShuJuFlag = 0;

	class DialogHandle extends Handler {
		public DialogHandle() {
		}

		public DialogHandle(Looper l) {
			super(l);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String ds = data.getString("datasource");
			Boolean b = WebHandler.handleMessageForNOJson(ds, context, proBar);
			System.out.println(ds);
			if (!b) {
				// Clearing isFirst makes the next click request the data again.
				isFirst = false;
				return;
			}
			if (ds.length() > 0 && !"anyType{}".equals(ds)) {
				// Mode 0 here means a getzdqz reply: the raw reply is the |-separated list and is
				// cached in editSpinnerData.
				if (isShuJuFlag == 0) {
					spitFlag = "\\|";
					editSpinnerData = ds;
					String[] str = editSpinnerData.split(spitFlag);
					checkFlag = new boolean[str.length];
					for (int i = 0; i < checkFlag.length; i++)
						checkFlag[i] = false;
					CheckDialog(str).show();
				} else if (isShuJuFlag == 1) {
					JSONObject jo;
					try {
						spitFlag = "\\|\\|\\|";
						jo = new JSONObject(ds);
						String str = jo.getString("nr");
						// Drops a leading ||| so that splitting does not yield an empty first
						// phrase.
						if (str.startsWith("|||")) {
							str = str.substring(3);
						}
						// A blank nr resets isFirst, so the next click asks the server again.
						if (str.length() == 0) {
							isFirst = false;
							Toast.makeText(context, "抱歉，没有数据", 500).show();
						} else {
							editSpinnerData = str;
							String[] cha;
							cha = editSpinnerData.split(spitFlag);// 分割或者
							Radoidialog(cha).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						isFirst = false;
					}
				}

			} else {
				isFirst = false;
				Toast.makeText(context, "抱歉，没有数据", 500).show();
			}
			proBar.setProgress(100);
			proBar.dismiss();
		}
	}

	public CheckDialogText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
		this.context = context;

	}

	public CheckDialogText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOnClickListener(this);
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		// Only the first click, or a click after a failed fetch, builds the progress dialog and
		// loads data; editSpinnerData decides where the data comes from.
		if (!isFirst) {
			isFirst = true;
			proBar = new ProgressDialog(context);
			proBar.setMessage("加载中......");
			proBar.show();
			proBar.setMax(100);
			proBar.setProgress(0);
			if (editSpinnerData.equals("normalLanguage")) {
				handle = new DialogHandle();
				HashMap<String, String> params = new HashMap<String, String>();
				LoginBean loginBean = LoginBean.getCurrentUserInfo(context);
				params.put("dwid", loginBean.getDwId());
				params.put("yhid", loginBean.getYhId());
				WebServiceUtil.webServiceRun(params, "cydy", context, handle);
			} else if (editSpinnerData.startsWith("ZDQ")) {
				handle = new DialogHandle();
				HashMap<String, String> params = new HashMap<String, String>();
				LoginBean loginBean = LoginBean.getCurrentUserInfo(context);
				params.put("dwid", loginBean.getDwId());
				// The ZDQ key itself is sent as zdqzid.
				params.put("zdqzid", editSpinnerData);
				WebServiceUtil.webServiceRun(params, "getzdqz", context, handle);
			}

			else {
				// Any other value is itself the choice list, separated by $^, so no request is
				// made: a$^b$^c gives three items.
				spitFlag = "\\$\\^";
				proBar.setProgress(100);
				proBar.dismiss();
				String[] str = editSpinnerData.split(spitFlag);
				checkFlag = new boolean[str.length];
				for (int i = 0; i < checkFlag.length; i++) {
					checkFlag[i] = false;
				}
				CheckDialog(str).show();
			}
		} else {
			// Later clicks reuse the cached list and separator, with all checks cleared again.
			if (isShuJuFlag == 0) {
				String[] str = editSpinnerData.split(spitFlag);
				checkFlag = new boolean[str.length];
				for (int i = 0; i < checkFlag.length; i++) {
					checkFlag[i] = false;
				}
				CheckDialog(str).show();
			} else if (isShuJuFlag == 1) {
				String[] str = editSpinnerData.split(spitFlag);
				Radoidialog(str).show();
			}
		}

	}

	/**
	 * Multi-choice list that uses checkFlag as both its initial and its live state. Confirming
	 * joins the checked items with a full-width comma and appends them to the target's text.
	 */
	public AlertDialog CheckDialog(final String[] text) {
		AlertDialog dialog = null;
		AlertDialog.Builder check = new AlertDialog.Builder(context)
				.setNegativeButton("取消", null)
				.setTitle("多选界面")
				.setMultiChoiceItems(text, checkFlag,
						new DialogInterface.OnMultiChoiceClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which, boolean isChecked) {
								checkFlag[which] = isChecked;
							}
						})
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						name = "";
						value = "";
						String szBuffer = "";
						for (int i = 0; i < checkFlag.length; i++) {
							if (checkFlag[i]) {
								if (value.length() == 0) {
									name = text[i];
									value = text[i];
								} else {
									name = name + "，" + text[i];
									value = value + "，" + text[i];
								}
							}
						}
						// A comma goes in only when the target already has text: target A with b
						// and c checked becomes A，b，c.
						szBuffer = textView.getText().toString();
						if (szBuffer.length() != 0) {
							szBuffer = szBuffer + "，";
						}
						String string1 = szBuffer + name;
						textView.setText(string1);
						// Moves the cursor to the end when the target's text is editable.
						CharSequence text = textView.getText();
						if (text instanceof Spannable) {
							Spannable spanText = (Spannable) text;
							Selection.setSelection(spanText, text.length());
						}

						dialog.cancel();
					}
				});
		dialog = check.create();
		return dialog;
	}

	/**
	 * Single-choice phrase list with the first item preselected. Picking an item appends it to
	 * value, not to the target's current text, so with value x, picking y shows xy.
	 */
	public AlertDialog Radoidialog(final String[] text) {
		AlertDialog dialog = null;
		AlertDialog.Builder radi = new AlertDialog.Builder(context)
				.setNegativeButton("取消", null)
				.setTitle("常用语")
				.setSingleChoiceItems(text, 0,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								value += text[whichButton];
								name = value;
								textView.setText(name);
								CharSequence text = textView.getText();

								if (text instanceof Spannable) {
									Spannable spanText = (Spannable) text;
									Selection.setSelection(spanText,
											text.length());
								}

								dialog.cancel();
							}
						});
		dialog = radi.create();
		return dialog;
	}

	public String getValue() {
		return value;
	}

	public String getEditSpinnerData() {
		return editSpinnerData;
	}

	/**
	 * Only normalLanguage switches to phrase mode, and any other value leaves isShuJuFlag
	 * unchanged. Set this before the first click.
	 */
	public void setEditSpinnerData(String editSpinnerData) {
		this.editSpinnerData = editSpinnerData;
		if (editSpinnerData.equals("normalLanguage")) {
			isShuJuFlag = 1;
		}
	}

	public TextView getTextView() {
		return textView;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public String getGzlid() {
		return gzlid;
	}

	public void setGzlid(String gzlid) {
		this.gzlid = gzlid;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
