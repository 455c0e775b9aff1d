/*
 * Underlined TextView that works like a link. When clicked, it either offers common phrases to
 * append to a target TextView or opens an edit dialog that posts a revised handling opinion to the
 * server. The mode comes from the editSpinnerDataText attribute or from setEditSpinnerData: 常用语
 * selects mode 1 and 修改 selects mode 2. In mode 1 the first click calls the cydy service, and
 * DialogHandle splits the reply's nr field on ||| into a single-choice dialog; later clicks reuse
 * that cached split. In mode 2 the edit dialog sends the text and id to blyjxg, and DialogHandle
 * shows the saved text in the target on success.
 */
package com.ixdeza.egmobile.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.util.WebHandler;
import com.ixdeza.egmobile.webservice.WebServiceUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Des ,文本输入,弹出对话框,选择常用语或修改办理意见
 */
@SuppressLint("NewApi")
public class CheckDialogImageView extends TextView implements View.OnClickListener {
	public CheckDialogImageView(Context context) {
		super(context);
		setOnClickListener(this);
		this.context = context;
	}

	/**
	 * Target view that phrases are appended to and saved edits are written into. It is set by
	 * setTextView and used without a null check.
	 */
	private TextView textView;
	private Context context;
	private DialogHandle handle;
	/**
	 * Created on the first click and reused by the edit dialog's save button, which only shows it
	 * again.
	 */
	private ProgressDialog proBar;
	/**
	 * The first click creates proBar and, in mode 1, fetches the phrases; later clicks reuse the
	 * cached phrases and the same proBar, or fetch again while no reply has been parsed.
	 */
	private Boolean isFirst = false;
	/**
	 * Holds the mode label until a cydy reply replaces it with the phrase string, with phrases
	 * separated by |||.
	 */
	private String editSpinnerData = "";
	/**
	 * Stays empty until a cydy reply is parsed. In mode 1, an empty value makes onClick fetch
	 * again instead of reusing the cached data.
	 */
	private String spitFlag = "";
	private String name = "";
	private String value = "";
	/**
	 * 1 means common phrases, 2 means edit, 0 means neither; in mode 0 a click only flashes the
	 * progress dialog.
	 */
	private int isShuJuFlag = 0;
	private String id;

	private String editSpinnerDataText;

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
			// datasource carries the raw reply. When WebHandler.handleMessageForNOJson returns
			// false, this handler does nothing more.
			String ds = data.getString("datasource");
			Boolean b = WebHandler.handleMessageForNOJson(ds, context, proBar);
			System.out.println(ds);
			if (!b)
				return;
			// An anyType{} reply is treated the same as an empty one.
			if (ds.length() > 0 && !"anyType{}".equals(ds)) {
				if (isShuJuFlag == 1) {
					JSONObject jo;
					try {
						jo = new JSONObject(ds);
						String str = jo.getString("nr").trim();
						editSpinnerData = str;
						spitFlag = "\\|\\|\\|";
						if (str.length() > 0) {
							// The leading ||| is dropped so the split does not produce an empty
							// first item: |||a|||b gives a and b.
							if (str.startsWith("|||")) {
								str = str.substring(3);
							}
							editSpinnerData = str;
							String[] cha;
							cha = editSpinnerData.split(spitFlag);// 分割或者
							Radoidialog(cha).show();
						} else {
							Toast.makeText(context, "没有常用语", Toast.LENGTH_SHORT)
									.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (isShuJuFlag == 2) {
					// Reached on a usable blyjxg reply; value already holds the edited text, set
					// before the request was sent.
					name = value;
					textView.setText(name);
				}
			} else {
				Toast.makeText(context, "抱歉，没有数据", Toast.LENGTH_SHORT).show();
			}
			// Every path that gets past the usability check ends here by closing the progress
			// dialog.
			proBar.setProgress(100);
			proBar.dismiss();
		}
	}

	public CheckDialogImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
		this.context = context;
		// 获取引用的TextView的id值
		attrs.getAttributeResourceValue(null, "textView", 0);
		// 获取数据源

		editSpinnerDataText = attrs.getAttributeValue(null,
				"editSpinnerDataText");
		// The layout must supply editSpinnerDataText. Any value other than 常用语 or 修改 leaves mode
		// 0.
		editSpinnerData = editSpinnerDataText;
		if (editSpinnerData.equals("常用语")) {
			isShuJuFlag = 1;
			setText("常用语");
		} else if (editSpinnerData.equals("修改")) {
			isShuJuFlag = 2;
			setText("修改");
		}
		getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		setTextSize(17);
	}

	public CheckDialogImageView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOnClickListener(this);
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		// Fetches on the very first click, and in mode 1 again for as long as no reply has been
		// parsed (spitFlag still empty). Otherwise the dialogs are built from cached data.
		if (!isFirst || (isShuJuFlag == 1 && spitFlag.length() == 0)) {
			isFirst = true;
			proBar = new ProgressDialog(context);
			proBar.setMessage("加载中......");
			proBar.show();
			proBar.setMax(100);
			proBar.setProgress(0);
			if (isShuJuFlag == 1) {
				handle = new DialogHandle();
				HashMap<String, String> params = new HashMap<String, String>();
				LoginBean loginBean = LoginBean.getCurrentUserInfo(context);
				params.put("dwid", loginBean.getDwId());
				params.put("yhid", loginBean.getYhId());
				// The call is asynchronous; its reply reaches DialogHandle, which builds the
				// phrase dialog.
				WebServiceUtil.webServiceRun(params, "cydy", context, handle);
			} else if (isShuJuFlag == 2) {
				// The edit dialog opens at once, and the progress dialog created above is kept for
				// its save button.
				EditTextDialog().show();
				proBar.setProgress(100);
				proBar.dismiss();
			} else {
				proBar.dismiss();
			}
		} else {
			if (isShuJuFlag == 1) {
				String[] cha;
				// editSpinnerData is empty after a reply whose nr was blank; in that case only a
				// toast is shown.
				if (editSpinnerData.length() > 0) {
					cha = editSpinnerData.split(spitFlag);// 分割或者
					Radoidialog(cha).show();
				} else {
					Toast.makeText(context, "没有常用语", Toast.LENGTH_SHORT).show();
				}
			} else if (isShuJuFlag == 2) {
				EditTextDialog().show();
			}
		}
	}

	/**
	 * Single-choice phrase list with nothing preselected (-1). Picking an item appends it to the
	 * target's current text, stores the result in value and closes the dialog.
	 */
	private AlertDialog Radoidialog(final String[] text) {
		AlertDialog dialog = null;
		AlertDialog.Builder radi = new AlertDialog.Builder(context)
				.setNegativeButton("取消", null)
				.setTitle("常用语")
				.setSingleChoiceItems(text, -1,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								// value is rebuilt from the target's text, so with a target of ok
								// and the phrase agree the target becomes okagree, with no
								// separator.
								value = textView.getText().toString();
								value += text[whichButton];
								name = value;
								textView.setText(name);
								dialog.cancel();
							}
						});
		dialog = radi.create();
		return dialog;
	}

	/**
	 * Builds the edit dialog, prefilled with value and with the cursor at the end. Saving sends
	 * the text as blyj together with id to blyjxg; setId must have been called first.
	 */
	private AlertDialog EditTextDialog() {
		AlertDialog.Builder queryBuilder;
		AlertDialog queryDialog;
		LayoutInflater inflate;
		View layout;

		inflate = ((Activity) context).getLayoutInflater();
		// Reuses the query dialog layout and hides its title label, so only the opinion field
		// remains.
		layout = inflate.inflate(R.layout.activity_banlizhongxin_querydialog,
				(ViewGroup) findViewById(R.id.banLiZXListQueryLay));
		((TextView) layout.findViewById(R.id.banLiBTText))
				.setVisibility(View.GONE);

		final EditText queryBT = (EditText) layout.findViewById(R.id.banLiZXBT);
		queryBT.setText(value);
		CharSequence text = queryBT.getText();
		// Moves the cursor to the end of the prefilled text.
		if (text instanceof Spannable) {
			Spannable spanText = (Spannable) text;
			Selection.setSelection(spanText, text.length());
		}

		queryBuilder = new AlertDialog.Builder(context);
		queryDialog = queryBuilder.setTitle("办理意见修改").setView(layout)
				.setPositiveButton("修改", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// This works because EditTextDialog is only opened from onClick, and the
						// first click creates proBar before opening it.
						proBar.show();
						proBar.setMax(100);
						proBar.setProgress(0);
						handle = new DialogHandle();
						HashMap<String, String> params = new HashMap<String, String>();

						// value is updated before the request so that DialogHandle can show it in
						// the target when the reply arrives.
						value = queryBT.getText().toString();
						params.put("blyj", value);
						params.put("id", id);

						WebServiceUtil.webServiceRun(params, "blyjxg", context,
								handle);
					}// down onClick
				}).setNegativeButton("取消", null).create();
		return queryDialog;
	}

	public String getValue() {
		return value;
	}

	public String getEditSpinnerData() {
		return editSpinnerData;
	}

	/**
	 * Sets the mode the same way as the attribute constructor does. Call it before the first
	 * click, because onClick reads the mode there.
	 */
	public void setEditSpinnerData(String editSpinnerData) {
		this.editSpinnerData = editSpinnerData;
		if (editSpinnerData.equals("常用语")) {
			isShuJuFlag = 1;
			setText("常用语");
		} else if (editSpinnerData.equals("修改")) {
			isShuJuFlag = 2;
			setText("修改");
		}
		getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		setTextSize(17);
	}

	public TextView getTextView() {
		return textView;
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setId(String id) {
		this.id = id;
	}
}
