/*
 * Composes and sends an internal mail. The recipients come from a picker activity, and the screen
 * also takes a subject, a body (plain text in an EditText or HTML in a WebView), an optional SMS
 * notice and an attachment. onCreate wires the views and pre-fills the subject, the body and a
 * to-name from the intent extras. Touching a recipient field starts XuanZePeopleActivity with
 * request code 1, and differentReceiver remembers which field started it so onActivityResult
 * stores the returned names and ids in the matching pair. Request code 2 returns an attachment and
 * request code 3 returns edited body content. The send button joins all of this into a key/value
 * map for webServiceRun under "NBYJ_Xyj" and reports the JSON reply in a toast.
 */
package com.ixdeza.egmobile.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.InputType;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.util.WebHandler;
import com.ixdeza.egmobile.webservice.WebServiceUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NeiBuYouJianHuiFuActivity extends SlidingFragmentActivity {

	LinearLayout shaoSongLay;
	LinearLayout miSongLay;

	// 发送人
	private String faSongRen;
	// 抄送人
	private String CCPeopleName;
	/**
	 * Cc ids, filled by a picker result while differentReceiver is 2; they go into the second "|"
	 * slot of jsrid.
	 */
	private String CCPeopleId;
	// 秘送人
	private String secretPeopleName;
	/**
	 * Bcc ids, filled while differentReceiver is 3; they go into the third "|" slot of jsrid.
	 */
	private String secretPeopleId;
	// 分别发送人
	private String sepSendPeopleId;
	/**
	 * Recipients for separate sending, filled while differentReceiver is 4; they are sent after
	 * "|||" only when differentSendFlag is false.
	 */
	private String sepSendPeopleName;

	/**
	 * Body sent as "nr". It starts as a default text and is replaced by the intent extra, by the
	 * editor result (request code 3), and at send time by the EditText's text if that EditText is
	 * shown. A value that starts with "<" and ends with ">" is shown in the WebView instead of the
	 * EditText.
	 */
	String writeMailContent;

	EditText youjianXuanZePeople;
	EditText fenBieFaSongPeople;
	ImageView sendPuTongImge;
	ImageView sendFenBieImage;
	EditText shaoSongPeople;
	EditText miSongPeople;
	LinearLayout fenBieFaSongLay;
	LinearLayout duoFaSongLay;

	PopupWindow popSend;
	TextView titleText;
	TextView titleRigntText;
	ImageView titleImage;

	EditText youJianZhuTi;
	EditText youJianEditNeiRong;
	EditText youJianMes;
	RelativeLayout youJianWebViewRelay;
	WebView youJianWebViewNeiRong;
	/**
	 * To-field names. They can be pre-filled from the "sjrxm" extra without an id, and then the
	 * send check on peopleNameId still asks for a picker choice.
	 */
	private String peopleName;
	private String peopleNameId;
	private String title;
	private String nr;
	private String fuJian;

	// webView加载框
	ProgressDialog proBar;

	/**
	 * Which field the open picker belongs to: 1 to, 2 cc, 3 bcc, 4 separate. The touch listener
	 * sets it before starting the picker and onActivityResult reads it.
	 */
	private int differentReceiver = 1;
	/**
	 * True for normal sending (to/cc/bcc) and false for separate sending. The title popup switches
	 * it, and it decides which id is required and how jsrid/jsrxm are built.
	 */
	private boolean differentSendFlag = true;

	/**
	 * False while a picker started from a recipient field is open.
	 */
	private boolean ryTouchFlag = true;

	ImageView imageUpload;
	TextView editUploadFile;
	/**
	 * Paths of picked attachments in pick order, without duplicates; fileFuJianName holds the file
	 * name at the same index. Only the last entry is sent.
	 */
	List<String> fileFuJianUrl;
	List<String> fileFuJianName;
	TableLayout fuJianTabLay;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, which is why it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_nei_bu_you_jian_hui_fu);
		RelativeLayout ssRelativeLayout = (RelativeLayout) findViewById(R.id.top_navigate);
		ssRelativeLayout.setVisibility(View.VISIBLE);

		getSlidingMenu().setShadowWidthRes(R.dimen.shadow_width);
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		getSlidingMenu().setBehindOffsetRes(R.dimen.slidingmenu_offset);
		getSlidingMenu().setFadeDegree(0.35f);
		// With TOUCHMODE_NONE, swiping the content does not open the sliding menu.
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);

		// 设置滑出菜单的内容区域
		setBehindContentView(R.layout.activity_swgllist_menu_frame);
		proBar = new ProgressDialog(NeiBuYouJianHuiFuActivity.this);
		proBar.setMessage("加载中......");
		// The dialog opens right away and is closed by the WebView's onPageFinished or by the
		// plain-text branch at the end of onCreate.
		proBar.show();
		proBar.setMax(100);
		proBar.setProgress(0);

		Bundle bundle = this.getIntent().getExtras();

		Button sendBt = (Button) findViewById(R.id.xieyoujian_faSong);
		Button sccbt = (Button) findViewById(R.id.xieyoujian_baoCun);
		youJianZhuTi = (EditText) findViewById(R.id.xieyoujian_editText_zhiti);
		youjianXuanZePeople = (EditText) findViewById(R.id.xieyoujian_text_ry);
		// 添加监听器，点击进入联系人页面
		youjianXuanZePeople.setOnTouchListener(new EditOnTouchListener());
		shaoSongPeople = (EditText) findViewById(R.id.xieyoujian_text_chaoSong);
		miSongPeople = (EditText) findViewById(R.id.xieyoujian_text_miSong);
		fenBieFaSongPeople = (EditText) findViewById(R.id.xieyoujian_text_fenBieFaSongRY);

		RelativeLayout ryPeople = (RelativeLayout) findViewById(R.id.xieyoujian_ry_relay);
		RelativeLayout ccPeople = (RelativeLayout) findViewById(R.id.xieyoujian_chaoSong_relay);
		RelativeLayout secPeople = (RelativeLayout) findViewById(R.id.xieyoujian_miSong_relay);
		RelativeLayout sepPeople = (RelativeLayout) findViewById(R.id.xieyoujian_fenBieFaSongRY_relay);

		ryPeople.setOnTouchListener(new EditOnTouchListener());
		ccPeople.setOnTouchListener(new EditOnTouchListener());
		secPeople.setOnTouchListener(new EditOnTouchListener());
		sepPeople.setOnTouchListener(new EditOnTouchListener());

		// TYPE_NULL keeps the soft keyboard away, so these fields change only through picker
		// results.
		youjianXuanZePeople.setInputType(InputType.TYPE_NULL);
		shaoSongPeople.setInputType(InputType.TYPE_NULL);
		miSongPeople.setInputType(InputType.TYPE_NULL);
		fenBieFaSongPeople.setInputType(InputType.TYPE_NULL);
		// A View holds a single OnTouchListener, so this replaces the listener set on
		// youjianXuanZePeople earlier.
		youjianXuanZePeople.setOnTouchListener(new EditOnTouchListener());
		shaoSongPeople.setOnTouchListener(new EditOnTouchListener());
		miSongPeople.setOnTouchListener(new EditOnTouchListener());
		fenBieFaSongPeople.setOnTouchListener(new EditOnTouchListener());

		// 上传附件
		imageUpload = (ImageView) findViewById(R.id.xieYouJian_Image_shangChuanBut);
		fileFuJianUrl = new ArrayList<String>();
		fileFuJianName = new ArrayList<String>();
		editUploadFile = (TextView) findViewById(R.id.xieYouJian_Edxit_shangChuan);
		// Item 0 opens FileDialog at the external storage root and item 1 opens the gallery
		// picker. Both use request code 2, so onActivityResult handles them the same way.
		String[] uploadDialogItem = { "SdCard", "相册" };
		ArrayAdapter<String> upLoadDialogAdapter = new ArrayAdapter<String>(this,
				R.layout.public_danxuan_dialog_item, uploadDialogItem);
		final AlertDialog dialog = new AlertDialog.Builder(this).setNegativeButton("取消", null)
				.setTitle("选择进入页面").setAdapter(upLoadDialogAdapter, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Intent intent;
						switch (which) {
						case 0:
							intent = new Intent();
							// The intent's data is the storage root directory as a file Uri with a
							// wildcard MIME type.
							intent.setDataAndType(Uri.fromFile(new File(Environment.getExternalStorageDirectory()
									.getAbsolutePath())), "*/*");
							intent.setClass(NeiBuYouJianHuiFuActivity.this, FileDialog.class);
							startActivityForResult(intent, 2);
							break;
						case 1:
							intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(intent, 2);
							break;
						}

						dialog.cancel();
						dialog.dismiss();

					}
				}).create();
		editUploadFile.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.show();
			}
		});
		imageUpload.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.show();
			}
		});
		// 附件内容
		if (fuJianTabLay != null) {
			fuJianTabLay.setVisibility(View.GONE);
		}
		youJianMes = (EditText) findViewById(R.id.xieyoujian_editText_message);
		final Switch youJianMesCheck = (Switch) findViewById(R.id.xieYouJian_check);

		// The SMS notice starts switched off with a default text. The switch state is sent as
		// "sjdx" and the text as "sjdxnr".
		youJianMesCheck.setChecked(false);
		youJianMes.setText("您有新的邮件，请接收！");

		// 内容
		youJianWebViewNeiRong = (WebView) findViewById(R.id.xieyoujian_webView_neirong);
		youJianWebViewNeiRong.getSettings().setBuiltInZoomControls(true);
		youJianWebViewNeiRong.getSettings().setSupportZoom(true);
		youJianWebViewNeiRong.getSettings().setLoadWithOverviewMode(true);
		youJianWebViewNeiRong.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// The dialog is closed only when the WebView is visible at the moment loading
				// finishes.
				if (view.isShown()) {
					proBar.setProgress(100);
					proBar.dismiss();
				}
				super.onPageFinished(view, url);
			}
		});
		ImageView youJianWebViewWriteImage = (ImageView) findViewById(R.id.xieyoujian_edit_image);
		youJianWebViewWriteImage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The current body goes to the editor activity, and its result comes back under
				// request code 3.
				Intent intent = new Intent(NeiBuYouJianHuiFuActivity.this, NeiBuYouJian_Xie_WebViewActivity.class);
				intent.putExtra("nr", writeMailContent);
				startActivityForResult(intent, 3);
			}
		});
		youJianEditNeiRong = (EditText) findViewById(R.id.xieyoujian_editText_neirong);
		// These defaults stay only if the intent has no extras; the bundle branch at the end of
		// onCreate overwrites them.
		writeMailContent = "来自我的安卓";
		youJianEditNeiRong.setText("来自我的安卓");
		youJianEditNeiRong.setVisibility(View.VISIBLE);
		youJianWebViewNeiRong.setVisibility(View.VISIBLE);

		// 监听发送邮件按钮
		sendBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// A recipient id is required: the to field in normal sending, or the separate
				// field in separate sending. Cc and bcc may stay empty.
				String requiredId = differentSendFlag ? peopleNameId : sepSendPeopleId;
				if (requiredId == null || requiredId.length() == 0) {
					Toast.makeText(NeiBuYouJianHuiFuActivity.this, "请选择收件人", 500).show();
					return;
				}
				// An empty subject stops the send before any request is made.
				if (youJianZhuTi.getText().toString().length() == 0) {
					Toast.makeText(NeiBuYouJianHuiFuActivity.this, "请填写标题", 500).show();
					return;
				}
				// Resets and shows the progress dialog; the reply handler closes it.
				proBar.setProgress(0);
				proBar.show();
				HashMap<String, String> sendKeyValues = new HashMap<String, String>();
				// The current user's getYhId, getXm and getDwId values from LoginBean are sent as
				// yhid, yhxm and dwid.
				sendKeyValues.put("yhid", LoginBean.getCurrentUserInfo(NeiBuYouJianHuiFuActivity.this).getYhId());
				sendKeyValues.put("yhxm", LoginBean.getCurrentUserInfo(NeiBuYouJianHuiFuActivity.this).getXm());
				sendKeyValues.put("dwid", LoginBean.getCurrentUserInfo(NeiBuYouJianHuiFuActivity.this).getDwId());

				// Each list becomes a "|"-joined slot, and null turns into an empty slot. In
				// normal sending with to "A", cc null and bcc "C", the names become "A" → "A|" →
				// "A||C" → "A||C|". In separate sending with "D", they become "|||D". The ids
				// follow the same pattern.
				String faSongRenId = "";
				String faSongRenName = "";
				if (differentSendFlag) {
					if (peopleName == null) {
						faSongRenName = "";
					} else {
						faSongRenName = peopleName;
					}

					if (CCPeopleName == null) {
						faSongRenName += "|";
					} else {
						faSongRenName += "|" + CCPeopleName;
					}

					if (secretPeopleName == null) {
						faSongRenName += "|";
					} else {
						faSongRenName += "|" + secretPeopleName;
					}
					faSongRenName += "|";

					if (peopleNameId == null) {
						faSongRenId = "";
					} else {
						faSongRenId = peopleNameId;
					}

					if (CCPeopleId == null) {
						faSongRenId += "|";
					} else {
						faSongRenId += "|" + CCPeopleId;
					}

					if (secretPeopleId == null) {
						faSongRenId += "|";
					} else {
						faSongRenId += "|" + secretPeopleId;
					}
					faSongRenId += "|";

				} else {
					faSongRenName += "|||";
					if (sepSendPeopleName == null) {
						faSongRenName += "";
					} else {
						faSongRenName += sepSendPeopleName;
					}
					faSongRenId += "|||";
					if (sepSendPeopleId == null) {
						faSongRenId += "";
					} else {
						faSongRenId += sepSendPeopleId;
					}

				}
				sendKeyValues.put("jsrid", faSongRenId);
				sendKeyValues.put("jsrxm", faSongRenName);
				sendKeyValues.put("wjfsid", "");

				sendKeyValues.put("title", youJianZhuTi.getText().toString());
				// The switch state is sent as the string "true" or "false".
				if (youJianMesCheck.isChecked()) {
					sendKeyValues.put("sjdx", "true");
				} else {
					sendKeyValues.put("sjdx", "false");
				}

				// When HTML is shown in the WebView the EditText is hidden, so writeMailContent
				// keeps the HTML it already holds.
				if (youJianEditNeiRong.isShown()) {
					writeMailContent = youJianEditNeiRong.getText().toString();
				}

				sendKeyValues.put("nr", writeMailContent);
				sendKeyValues.put("sjdxnr", youJianMes.getText().toString());
				// Only the most recently added attachment is read. The send stops if the file
				// can't be read, or if a non-empty file encoded to an empty string, which is how
				// encodeBase64File reports a failure. An empty file passes with an empty code.
				if (fileFuJianUrl.size() > 0) {
					File fuJianFile = new File(fileFuJianUrl.get(fileFuJianUrl.size() - 1));
					String fuJianBase64 = encodeBase64File(fuJianFile.getPath());
					if (!fuJianFile.canRead() || (fuJianBase64.length() == 0 && fuJianFile.length() > 0)) {
						proBar.dismiss();
						Toast.makeText(NeiBuYouJianHuiFuActivity.this, "附件读取失败", 500).show();
						return;
					}
					sendKeyValues.put("fjmc", fileFuJianName.get(fileFuJianName.size() - 1));
					sendKeyValues.put("fileBase64Code", fuJianBase64);
				} else {
					sendKeyValues.put("fjmc", "");
					sendKeyValues.put("fileBase64Code", "");
				}
				// new Handler(callback) binds to the Looper of the thread that creates it, here
				// the UI thread, so the callback may touch views and toasts.
				webServiceRun(sendKeyValues, "NBYJ_Xyj", new Handler(new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						Bundle back = msg.getData();
						// The reply text is read under the key "datasource". If
						// WebHandler.handleMessage returns false, handling stops there.
						String result = back.getString("datasource");
						proBar.setProgress(100);
						proBar.dismiss();
						if (!WebHandler.handleMessage(result, NeiBuYouJianHuiFuActivity.this)) {
							return false;
						}
						JSONObject object;
						try {
							// The JSON "result" field decides the toast: "success" shows the
							// success message and anything else the failure message. A parse error
							// or a missing field is only printed.
							object = new JSONObject(result);
							if ("success".equals(object.getString("result"))) {
								Toast.makeText(NeiBuYouJianHuiFuActivity.this, "邮件发送成功", 500).show();
							} else {
								Toast.makeText(NeiBuYouJianHuiFuActivity.this, "操作失误", 500).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						return false;
					}
				}));
			}
		});
		// 标题栏
		LinearLayout titleLeftBtn = (LinearLayout) findViewById(R.id.head_menu);
		titleLeftBtn.setVisibility(View.VISIBLE);
		TextView titleLeftText = (TextView) findViewById(R.id.head_menu_text);
		titleLeftText.setText("返回");
		titleText = (TextView) findViewById(R.id.titel_text);
		titleImage = (ImageView) findViewById(R.id.title_image);
		titleImage.setVisibility(View.VISIBLE);
		titleImage.setImageResource(R.drawable.icon_topbar_next);
		titleText.setText("普通发送");
		titleLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 创建标题栏弹出框
		View popView = getLayoutInflater().inflate(R.layout.activity_neibuyoujian_xieyoujian_senditem, null);
		((LinearLayout) popView.findViewById(R.id.sendPuTong_lay)).setOnClickListener(new textOnClickListener());
		((LinearLayout) popView.findViewById(R.id.sendFenBie_lay)).setOnClickListener(new textOnClickListener());
		sendPuTongImge = (ImageView) popView.findViewById(R.id.sendPuTong_image);
		sendFenBieImage = (ImageView) popView.findViewById(R.id.sendFenBie_image);
		sendPuTongImge.setVisibility(View.VISIBLE);
		sendFenBieImage.setVisibility(View.INVISIBLE);

		// The popup is created non-focusable and fills the screen.
		popSend = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, false);
		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.title_textLay);
		// Tapping the title toggles the popup and switches the arrow icon to match.
		linearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (popSend.isShowing()) {
					titleImage.setImageResource(R.drawable.icon_topbar_next);
					popSend.dismiss();
				} else {
					titleImage.setImageResource(R.drawable.icon_topbar_prev);
					popSend.showAsDropDown(v);
				}
			}
		});
		shaoSongLay = (LinearLayout) findViewById(R.id.xieyoujian_shaoSong_lay);
		miSongLay = (LinearLayout) findViewById(R.id.xieyoujian_miSong_lay);

		fenBieFaSongLay = (LinearLayout) findViewById(R.id.xieyoujian_fenBieFaSongLay);
		duoFaSongLay = (LinearLayout) findViewById(R.id.xieyoujian_duoFaSongLay);
		if (bundle != null) {
			youJianZhuTi.setText(bundle.getString("title"));
			writeMailContent = bundle.getString("nr");
			// Example: "<p>hi</p>" loads in the WebView and leaves the dialog open until
			// onPageFinished; "hi" goes into the EditText and closes the dialog here.
			if (writeMailContent.startsWith("<") && writeMailContent.endsWith(">")) {
				youJianEditNeiRong.setVisibility(View.GONE);
				youJianWebViewNeiRong.setVisibility(View.VISIBLE);
				// The base URL from WebServiceUtil.getURL makes relative links and images in the
				// HTML resolve against the service address; "about:blank" is the history URL.
				youJianWebViewNeiRong.loadDataWithBaseURL(WebServiceUtil.getURL(getApplicationContext()),
						writeMailContent, "text/html", "UTF-8", "about:blank");
			} else {
				youJianEditNeiRong.setVisibility(View.VISIBLE);
				youJianWebViewNeiRong.setVisibility(View.GONE);
				youJianEditNeiRong.setText(writeMailContent);
				proBar.setProgress(100);
				proBar.dismiss();
			}
			if (bundle.getString("sjrxm") != null) {
				peopleName = bundle.getString("sjrxm");
			}
		}
	}

	/**
	 * Maps the touched view, either the EditText or its row, to one of four recipient slots. It
	 * passes the slot's current names and ids to the picker so the picker can show them. Returning
	 * false lets the touch continue to the view.
	 */
	class EditOnTouchListener implements View.OnTouchListener {
		@SuppressWarnings("deprecation")
		public boolean onTouch(View v, MotionEvent event) {
			// One touch delivers several events, such as down, move and up. The flag lets only the
			// first one start the picker, and onActivityResult sets it back to true when the
			// picker returns.
			if (ryTouchFlag) {
				Intent intent = new Intent(NeiBuYouJianHuiFuActivity.this, XuanZePeopleActivity.class);
				intent.putExtra("xuanZeFlag", "NeiBuYouJianFaSong");
				String currentName = "";
				String currentId = "";
				switch (v.getId()) {
				case R.id.xieyoujian_text_ry:
				case R.id.xieyoujian_ry_relay:
					currentName = peopleName;
					currentId = peopleNameId;
					differentReceiver = 1;
					break;
				case R.id.xieyoujian_text_chaoSong:
				case R.id.xieyoujian_chaoSong_relay:
					currentName = CCPeopleName;
					currentId = CCPeopleId;
					differentReceiver = 2;
					break;
				case R.id.xieyoujian_text_miSong:
				case R.id.xieyoujian_miSong_relay:
					currentName = secretPeopleName;
					currentId = secretPeopleId;
					differentReceiver = 3;
					break;
				case R.id.xieyoujian_text_fenBieFaSongRY:
				case R.id.xieyoujian_fenBieFaSongRY_relay:
					currentName = sepSendPeopleName;
					currentId = sepSendPeopleId;
					differentReceiver = 4;
					break;

				// An unknown view leaves differentReceiver unchanged and sends empty strings to
				// the picker.
				default:
					break;
				}
				intent.putExtra("peopleName", currentName);
				intent.putExtra("peopleId", currentId);
				startActivityForResult(intent, 1);
				ryTouchFlag = false;
			}
			return false;
		}
	}

	/**
	 * Switches between normal and separate sending by showing one recipient group and hiding the
	 * other. Recipients already stored for the hidden mode are kept, but the send builds its lists
	 * only from the active mode.
	 */
	class textOnClickListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sendPuTong_lay:
				differentSendFlag = true;
				titleText.setText("普通发送");
				titleImage.setImageResource(R.drawable.icon_topbar_next);
				sendPuTongImge.setVisibility(View.VISIBLE);
				sendFenBieImage.setVisibility(View.INVISIBLE);
				fenBieFaSongLay.setVisibility(View.GONE);
				duoFaSongLay.setVisibility(View.VISIBLE);
				popSend.dismiss();
				break;
			case R.id.sendFenBie_lay:
				differentSendFlag = false;
				titleText.setText("分别发送");
				titleImage.setImageResource(R.drawable.icon_topbar_next);
				sendPuTongImge.setVisibility(View.INVISIBLE);
				sendFenBieImage.setVisibility(View.VISIBLE);
				duoFaSongLay.setVisibility(View.GONE);
				fenBieFaSongLay.setVisibility(View.VISIBLE);
				popSend.dismiss();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			// Reset for every picker return, including a cancel, so the next touch can open the
			// picker again.
			ryTouchFlag = true;
		}
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				String mPeople = data.getStringExtra("peopleName");
				String mPeopleId = data.getStringExtra("peopleId");
				// The returned names and ids replace the slot's previous values; they are not
				// appended.
				switch (differentReceiver) {
				case 1:
					peopleName = mPeople;
					peopleNameId = mPeopleId;
					differentReceiver = 1;
					youjianXuanZePeople.setText(mPeople);
					break;

				case 2:
					CCPeopleName = mPeople;
					CCPeopleId = mPeopleId;
					differentReceiver = 2;
					shaoSongPeople.setText(mPeople);
					break;
				case 3:
					secretPeopleName = mPeople;
					secretPeopleId = mPeopleId;
					differentReceiver = 3;
					miSongPeople.setText(mPeople);
					break;
				case 4:
					sepSendPeopleName = mPeople;
					sepSendPeopleId = mPeopleId;
					differentReceiver = 4;
					fenBieFaSongPeople.setText(mPeople);
					break;
				default:
					break;
				}

				ryTouchFlag = true;

			}
			if (requestCode == 2) {
				Uri fullPathUri = data.getData();
				// OAUtil.getExternalUri resolves the returned Uri to a path. When it gives null,
				// the Uri's own path is used.
				String pickedPath = OAUtil.getExternalUri(fullPathUri, this);
				if (pickedPath == null) {
					pickedPath = fullPathUri.getPath();
				}
				File upLoadFile = new File(pickedPath);
				String fileUrl = null;
				String fileName = null;
				// A path that is already in the list is ignored, so choosing the same file twice
				// adds nothing.
				if (!fileFuJianUrl.contains(pickedPath)) {
					fileUrl = pickedPath;
					fileFuJianUrl.add(fileUrl);
					fileName = upLoadFile.getName();
					fileFuJianName.add(fileName);
					RelativeLayout tr12 = (RelativeLayout) LayoutInflater.from(this).inflate(
							R.layout.activity_neibuyoujian_xieyoujian_file_row, null);
					// The label shows the name of the newest attachment, which is the one the send
					// button encodes.
					editUploadFile.setText(fileName);
				}
			}
			if (requestCode == 3) {
				// The edited body replaces writeMailContent and picks its display using the same
				// "<…>" test as onCreate.
				writeMailContent = data.getStringExtra("nr");
				if (writeMailContent.startsWith("<") && writeMailContent.endsWith(">")) {
					youJianEditNeiRong.setVisibility(View.GONE);
					youJianWebViewNeiRong.setVisibility(View.VISIBLE);
					youJianWebViewNeiRong.loadDataWithBaseURL(WebServiceUtil.getURL(getApplicationContext()),
							writeMailContent, "text/html", "UTF-8", "about:blank");
				} else {
					youJianEditNeiRong.setVisibility(View.VISIBLE);
					youJianWebViewNeiRong.setVisibility(View.GONE);
					youJianEditNeiRong.setText(writeMailContent);
				}
			}
		}
	}

	/**
	 * Reads the whole file 100 bytes at a time and encodes the content in one piece. If reading
	 * fails, it logs the error and returns an empty string.
	 */
	public static String encodeBase64File(String path) {
		File file = new File(path);
		FileInputStream inputFile = null;
		StringBuffer filePath = new StringBuffer();
		try {
			// Reads 100 bytes at a time into a memory buffer, so the whole file is held in memory
			// before encoding.
			byte[] buffer = new byte[100];
			inputFile = new FileInputStream(file);
			int len;
			ByteArrayOutputStream fileBytes = new ByteArrayOutputStream();
			while ((len = inputFile.read(buffer)) != -1) {
				fileBytes.write(buffer, 0, len);
			}
			// Base64.DEFAULT inserts line breaks into the encoded text.
			filePath.append(Base64.encodeToString(fileBytes.toByteArray(), Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// A failure while closing the stream is ignored, so the encoded text already built is
			// still returned.
			try {
				if (inputFile != null) {
					inputFile.close();
				}
			} catch (IOException e) {
			}
		}
		return filePath.toString();
	}
}
