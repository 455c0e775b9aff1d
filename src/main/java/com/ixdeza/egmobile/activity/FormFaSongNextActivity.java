/*
 * Shows the submit screen for one workflow item and sends the user's decision to the server.
 * onCreate reads the mode from the "isFlag" extra, where 1 shows the handling table and 2 or 3 the
 * return table. It then asks BL_XybzXX for the next steps, and FxbkLbHandler turns the reply into
 * FormInfoBingXingBZBean entries in bZBeanList, shown as a single-choice spinner or, when "lzfs"
 * is "checkbox", as a checkbox list. Touch listeners open a people chooser activity or the
 * CheckDialog list and write the chosen people back into the bean at that step's index. butSure
 * validates the input and posts LCBL, blwj or WFBack, and BXBLSureHandler or BLSureHandler close
 * the list and form screens once the requests have succeeded.
 */
package com.ixdeza.egmobile.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdeza.egmobile.activity.XuanZeRenYuan.KeXuanJingBanRenActivity;
import com.ixdeza.egmobile.adapter.MoaDialog;
import com.ixdeza.egmobile.adapter.SpinnerAlertDialog;
import com.ixdeza.egmobile.bean.BanLiSuccessCacheBean;
import com.ixdeza.egmobile.bean.FormInfoBingXingBZBean;
import com.ixdeza.egmobile.bean.FormInfoListJsonBean;
import com.ixdeza.egmobile.bean.ListItemsCacheBean;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.bean.ProcessListItemBean;
import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.util.WebHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every call to webServiceRun passes a parameter map, a method name and a Handler. Each handler
 * here reads the reply text from the "datasource" entry of the message data and parses it as JSON.
 */
public class FormFaSongNextActivity extends SlidingFragmentActivity {
	/**
	 * Holds the whole BL_XybzXX reply, stored by FxbkLbHandler. The step listeners read "bltx"
	 * from it and butSure reads "blyj", so it must be set before any step is selected.
	 */
	private JSONObject dataJson;
	private FxbkLbHandler listHandler = new FxbkLbHandler();

	TableLayout banLiTab;
	TableLayout tuiHuiTab;

	JSONArray wdwArray;

	/**
	 * Mode from the "isFlag" extra: 1 handles the step, 2 sends it back through WFBack, and 3
	 * finishes it through blwj using the return-table opinion box. It stays 0 without extras, and
	 * butSure then does nothing.
	 */
	private int ifFromAcFlag;

	/**
	 * Holds one bean per next step from "XybzList", in reply order. Positions in this list are the
	 * indexes used by xzbzValue, CheckDialog's bzPos, the touch listeners and the "bzPos" chooser
	 * extra.
	 */
	private ArrayList<FormInfoBingXingBZBean> bZBeanList;
	private LinearLayout banLiBLTXLay;
	private LinearLayout banLiYJLay;
	private LinearLayout biaoDanbanLiYJLay;
	private LinearLayout tuiHuiBLYJLay;
	private LinearLayout banLiTZJBRLay;
	private LinearLayout banLiHJLay;
	private LinearLayout banLiXuanZeLay;
	EditText bDBLYJ;
	EditText blYJ;
	EditText tuiHuiBLYJ;
	private String peopleName;// 当前选择的人员
	/**
	 * Ids matching peopleName; the string is comma separated when several people are chosen. In
	 * spinner mode butSure checks its length.
	 */
	private String peopleNameId;
	SpinnerAlertDialog xybzSpinner;
	TextView text_xybz;
	SpinnerAlertDialog faSong_spinner_bltx;
	Switch tzjbrSwitch;
	TextView ryText;
	TextView xery_text;
	LinearLayout form_faSong_bz_lay;
	LoginBean loginBean;

	SpinnerAlertDialog hjSpinner;
	/**
	 * Check state for the CheckDialog list. It is allocated once with the length of the first
	 * array shown, which is the cached wdwArray every time.
	 */
	boolean[] checkFlag;

	TextView bdBLYJTextView;

	/**
	 * Labels for the urgency spinner. hjSpinner also uses them as its values, and butSure sends
	 * the label mItems[hjValue] itself as "hj".
	 */
	private static final String[] mItems = { "一般", "加急", "特急" };
	/**
	 * mItemsBLTX and mValueBLTX are parallel arrays: reminder position txjgValue picks both the
	 * label shown and the "timespan" sent, and position 0 sends an empty string.
	 */
	private static final String[] mItemsBLTX = { "不提醒", "1天", "3天", "5天" };
	private static final String[] mValueBLTX = { "", "1", "3", "5" };
	/**
	 * Shared handler with an empty bzId, so it treats any reply it gets as the whole operation.
	 */
	private BLSureHandler blSureHandler = new BLSureHandler();
	/**
	 * Record of the current item from FormInfoListJsonBean. Its gzlid, xxid or id, bywmc, bzh and
	 * xxzt values feed every request.
	 */
	JSONObject joXinxi;
	Boolean tzjbrFlag = false;
	ProgressDialog proBar;
	/**
	 * Selected positions of the urgency, next-step and reminder spinners. Each starts at 0, so the
	 * first entry is used until a listener fires.
	 */
	int hjValue = 0;
	int xzbzValue = 0;
	int txjgValue = 0;

	/**
	 * Ids of parallel steps whose LCBL or BL reply is still pending. The result handlers remove an
	 * id on success and close the screen once the list is empty.
	 */
	ArrayList<String> bzBLList;

	/**
	 * Passed on to the reopened list screen after a successful submit.
	 */
	ProcessListItemBean processBean;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		this.setContentView(R.layout.activity_form_fa_song_next);
		ImageView rightImageView = (ImageView) findViewById(R.id.title_rightImage);
		rightImageView.setVisibility(View.GONE);
		TextView mainTitle = (TextView) findViewById(R.id.titel_text);
		mainTitle.setText("办理");
		// 生成返回按钮
		LinearLayout headMenu = (LinearLayout) findViewById(R.id.head_menu);
		headMenu.setVisibility(View.VISIBLE);
		TextView headMenuText = (TextView) findViewById(R.id.head_menu_text);
		headMenuText.setText("返回");
		headMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FormFaSongNextActivity.this.finish();
			}
		});
		// 生成标题栏完成按钮
		TextView top_sure_button = (TextView) findViewById(R.id.home);
		top_sure_button.setVisibility(View.VISIBLE);
		top_sure_button.setText("完成");
		top_sure_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				String cpdhView = ((TextView) view).getText().toString();

				if ("完成".equals(cpdhView)) {
					// Acts only while the button still reads this label.
					butSure();
				}
			}
		});

		SlidingMenu menu = this.getSlidingMenu();
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		// set the behind mode offset
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		// With TOUCHMODE_NONE the behind menu is not opened by swiping over the content.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		this.setBehindContentView(R.layout.activity_swgllist_menu_frame);

		banLiTab = (TableLayout) findViewById(R.id.banLiTab);
		tuiHuiTab = (TableLayout) findViewById(R.id.tuiHuiTab);
		// 获得数据
		Bundle bundle = this.getIntent().getExtras(); // 获得传输过来的对象
		if (bundle != null) {
			String ifBanLiFlag = bundle.getString("isFlag");
			// Integer.valueOf throws NumberFormatException when "isFlag" is missing or not a
			// number, so callers must always send it with the extras.
			ifFromAcFlag = Integer.valueOf(ifBanLiFlag);// 是办理
														// ifBanLiFlag==1为办理
														// ifBanLiFlag==2为撤回
			if (ifFromAcFlag == 2||ifFromAcFlag==3) {
				// Modes 2 and 3 both use the return table, so both take their opinion from
				// tuiHuiBLYJ.
				banLiTab.setVisibility(View.GONE);
				tuiHuiTab.setVisibility(View.VISIBLE);
			} else if (ifFromAcFlag == 1) {
				banLiTab.setVisibility(View.VISIBLE);
				tuiHuiTab.setVisibility(View.GONE);
			}
			this.processBean = (ProcessListItemBean) bundle.getSerializable("processBean");// 将对象转换成数据

		}

		// Supplies the getYhId, getXm and getDwId values that go into the requests.
		loginBean = LoginBean.getCurrentUserInfo(getApplicationContext());

		// Shown before the next-step request; FxbkLbHandler dismisses it when the reply arrives.
		proBar = new ProgressDialog(this);
		proBar.setMessage("加载中......");
		proBar.show();
		proBar.setMax(100);
		proBar.setProgress(0);
		// 请求服务器 根据记录编号 返回流程相关的信息
		HashMap<String, String> parsH = new HashMap<String, String>();
		joXinxi = FormInfoListJsonBean.getFormInfoBean(this).getJoItem();// 获得相应步骤下的办文信息
		// When "gzlid" is missing, the outer catch skips "xxid" too, and the request goes out
		// without either key. "xxid" falls back to "id" when absent.
		try {
			// 流程ID
			parsH.put("gzlid", joXinxi.getString("gzlid"));
			// XXID
			try {
				parsH.put("xxid", joXinxi.getString("xxid"));
			} catch (Exception e) {
				parsH.put("xxid", joXinxi.getString("id"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A missing "bzh" is sent as an empty string.
		try {
			parsH.put("bzh", joXinxi.getString("bzh"));
		} catch (JSONException e) {
			parsH.put("bzh", "");
		}
		parsH.put("yhid", loginBean.getYhId());// 用户ID
		System.out.println(parsH.toString());
		// viewFaSongStart must have created bZBeanList and found the views before FxbkLbHandler
		// handles this reply, because the handler adds to that list and changes those views.
		webServiceRun(parsH, "BL_XybzXX", listHandler);// 返回列表
		viewFaSongStart();
	}

	/**
	 * Looks up the handling-table views, sets up the reminder and urgency spinners and the notify
	 * switch, and creates an empty bZBeanList. The next-step spinner gets its items later, from
	 * FxbkLbHandler.
	 */
	private void viewFaSongStart() {
		bZBeanList = new ArrayList<FormInfoBingXingBZBean>();
		form_faSong_bz_lay = (LinearLayout) findViewById(R.id.form_faSong_bz_lay);
		banLiBLTXLay = (LinearLayout) findViewById(R.id.form_banLiBLTXLay);
		banLiYJLay = (LinearLayout) findViewById(R.id.form_banLiYJLay);
		biaoDanbanLiYJLay = (LinearLayout) findViewById(R.id.form_BiaoDan_banLiYJLay);
		tuiHuiBLYJLay = (LinearLayout) findViewById(R.id.form_tuihui_banLiYJLay);
		banLiTZJBRLay = (LinearLayout) findViewById(R.id.form_banLiTZJBRLay);
		banLiHJLay = (LinearLayout) findViewById(R.id.form_banLiHJLay);
		blYJ = (EditText) findViewById(R.id.form_fasong_editText_blyj);
		bDBLYJ = (EditText) findViewById(R.id.form_fasong_editText_bd_blyj);
		tuiHuiBLYJ = (EditText) findViewById(R.id.form_tuiHui_blyj);
		bdBLYJTextView = (TextView) findViewById(R.id.from_fasong_textView_bd_bltj);
		xybzSpinner = (SpinnerAlertDialog) findViewById(R.id.form_faSong_spinner_xybzmc);
		xybzSpinner.setTitle("下一步骤");
		xybzSpinner.setMinimumWidth((int) (OAUtil.widthPixels * 0.5));
		text_xybz = (TextView) findViewById(R.id.form_faSong_text_xybz);
		faSong_spinner_bltx = (SpinnerAlertDialog) findViewById(R.id.form_faSong_spinner_bltx);
		faSong_spinner_bltx.setTitle("");
		faSong_spinner_bltx.setText(mItemsBLTX);
		faSong_spinner_bltx.setValue(mValueBLTX);
		faSong_spinner_bltx.setMinimumWidth((int) (OAUtil.widthPixels * 0.5));
		tzjbrSwitch = (Switch) findViewById(R.id.form_faSong_switch_tzjbr);
		// Example: with a 1080 px screen and dip2px returning 510, remainWidth is 570 and the
		// switch gets 380 px.
		int remainWidth = OAUtil.widthPixels - OAUtil.dip2px(this, 170);
		tzjbrSwitch.setWidth(remainWidth * 2 / 3);
		// tzjbrFlag follows the switch, including when FxbkLbHandler sets it from "tzjbr". butSure
		// sends it as "tz", in the form "true" or "false".
		tzjbrSwitch.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean isCheck) {
				tzjbrFlag = isCheck;
			}
		});

		banLiXuanZeLay = (LinearLayout) findViewById(R.id.form_faSong_xzryLay);
		xery_text = (TextView) findViewById(R.id.form_faSong_text_xzry);
		ryText = (TextView) findViewById(R.id.form_faSong_text_ry);
		// 设置人员控件不可编辑
		ryText.setInputType(InputType.TYPE_NULL);
		ryText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
		ryText.setSingleLine(true);

		RelativeLayout xzRYRelativeLayout = (RelativeLayout) findViewById(R.id.form_faSong_ry_relay);
		// Index -1 means the step currently selected in the spinner, resolved from xzbzValue at
		// touch time.
		xzRYRelativeLayout.setOnTouchListener(new xuanZeRYOnTouchListener(-1));
		ryText.setOnTouchListener(new xuanZeRYOnTouchListener(-1));
		// 下拉列表（紧急、特急）
		hjSpinner = (SpinnerAlertDialog) findViewById(R.id.form_faSong_spinner_hj);
		hjSpinner.setTitle("缓急");
		hjSpinner.setText(mItems);
		// Values equal the labels, so the urgency sent is the displayed text.
		hjSpinner.setValue(mItems);
		hjSpinner.setMinimumWidth((int) (OAUtil.widthPixels * 0.5));
		// 添加下拉框选项（紧急、特急）
		ArrayAdapter<String> adapterHJ = new ArrayAdapter<String>(this, R.layout.public_text_item, mItems);
		// 得到adapter:
		adapterHJ.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 为组件hjSpinner选取adapter:
		hjSpinner.setAdapter(adapterHJ);
		// 设置监听事件
		hjSpinner.setOnItemSelectedListener(new SpinnerSelectedListener());
		// 添加下拉框选项（办理提醒）
		ArrayAdapter<String> adapterBLTX = new ArrayAdapter<String>(this, R.layout.public_text_item, mItemsBLTX);
		// 得到adapter:
		adapterBLTX.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 为组件faSong_spinner_bltx选取adapter:
		faSong_spinner_bltx.setAdapter(adapterBLTX);
		// 设置监听事件
		faSong_spinner_bltx.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// 赋值
				txjgValue = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		Button sureButton = (Button) findViewById(R.id.faSongFormItem_Sure);
		sureButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});

	}

	/**
	 * Spinner-mode listener. Selecting a step stores its index in xzbzValue, shows or hides the
	 * people, urgency, reminder and notify rows, and reloads that step's default person.
	 */
	class xybzSpinnerSelectedListener implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
			xzbzValue = arg2;
			banLiTZJBRLay.setVisibility(View.VISIBLE);
			// A step id of "0" or a type of "NO" needs no person, so all four rows are hidden.
			// Otherwise the reminder row follows the reply's "bltx".
			if (!"0".equals(bZBeanList.get(xzbzValue).getBzID())
					&& !"NO".equals(bZBeanList.get(xzbzValue).getHowShowPeople())) {
				banLiXuanZeLay.setVisibility(View.VISIBLE);
				banLiHJLay.setVisibility(View.VISIBLE);
				try {
					if (dataJson.getBoolean("bltx")) {
						banLiBLTXLay.setVisibility(View.VISIBLE);
					} else {
						banLiBLTXLay.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				banLiBLTXLay.setVisibility(View.GONE);
				banLiTZJBRLay.setVisibility(View.GONE);
				banLiHJLay.setVisibility(View.GONE);
				banLiXuanZeLay.setVisibility(View.GONE);
			}

			// Loads the step's saved person, so a choice carries over only if it was written into
			// that step's bean.
			peopleName = bZBeanList.get(xzbzValue).getXuanZePeoName();
			peopleNameId = bZBeanList.get(xzbzValue).getXuanZePeoID();
			ryText.setHint(bZBeanList.get(xzbzValue).getXuanZePeoName());
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}

	}

	/**
	 * Lists wDWArray entries by "mc" as a multi-choice dialog, pre-checked from the
	 * comma-separated PeopleIds. On confirm it writes the joined names and ids into peopleName,
	 * peopleNameId, the bean at bzPos and the hint of that bean's view.
	 */
	public void CheckDialog(Context mContext, final JSONArray wDWArray, String PeopleIds, final int bzPos) {
		try {
			if (this.checkFlag == null) {
				this.checkFlag = new boolean[wDWArray.length()];
			}// end if

			final String[] peopleNames = new String[wDWArray.length()];
			for (int i = 0; i < wDWArray.length(); i++) {
				checkFlag[i] = false;
				peopleNames[i] = wDWArray.getJSONObject(i).getString("mc");
				// Example: PeopleIds "12,40" checks each entry whose "id" is "12" or "40"; an
				// empty string leaves every entry unchecked.
				if (PeopleIds.length() > 0) {
					String[] ids = PeopleIds.split(",");
					for (String id : ids) {
						if (id.equals(wDWArray.getJSONObject(i).getString("id"))) {
							checkFlag[i] = true;
							break;
						}// end if
					}
				}
			}

			new AlertDialog.Builder(mContext).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).setTitle("人员选择").setMultiChoiceItems(peopleNames, checkFlag,
					new OnMultiChoiceClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1, boolean arg2) {
							checkFlag[arg1] = arg2;
						}
					}).setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface arg0) {
							ryTouchFlag = true;
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Names are joined with a full-width comma and ids with an ASCII
							// comma. Checked entries A (id 3) and B (id 7) give "A，B" and "3,7";
							// nothing checked gives two empty strings.
							String pName = "";
							String pIDStr = "";
							for (int i = 0; i < checkFlag.length; i++) {
								try {
									if (checkFlag[i]) {
										if (pIDStr.length() == 0) {
											pName = wDWArray.getJSONObject(i).getString("mc");
											pIDStr = wDWArray.getJSONObject(i).getString("id");
										} else {
											pName = pName + "，" + wDWArray.getJSONObject(i).getString("mc");
											pIDStr = pIDStr + "," + wDWArray.getJSONObject(i).getString("id");
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}// end try
							}

							peopleName = pName;
							peopleNameId = pIDStr;
							FormInfoBingXingBZBean bZ = bZBeanList.get(bzPos);
							bZ.setXuanZePeoID(pIDStr);
							bZ.setXuanZePeoName(pName);
							((TextView) bZ.getView()).setHint(pName);
							dialog.cancel();
						}
					}).create().show();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Validates the input for the current mode and posts the request. Every early return dismisses
	 * proBar and shows a MoaDialog alert, and mode 1 does nothing unless banLiTab is shown.
	 */
	private void butSure() {
		proBar.show();
		proBar.setMax(100);
		proBar.setProgress(0);
		if (ifFromAcFlag == 1) {
			// 如果是办理
			if (banLiTab.isShown()) {
				if (bZBeanList.isEmpty()) {
					proBar.setProgress(100);
					proBar.dismiss();
					MoaDialog.createAlertDialog(this, "请选择下一步骤！", R.drawable.ic_launcher);
					return;
				}
				// 判断是否是秉性 没有选中的步骤，进行相应的提示
				if (bZBeanList.get(0).isBingX()) {
					boolean lastCheckFlag = false;
					for (int i = 0; i < bZBeanList.size(); i++) {
						// 如果当前步骤下选中了当前步骤，及工作完毕，则提示选择人员
						if (bZBeanList.get(i).isCheck()) {
							lastCheckFlag = true;
							// A checked step needs a chosen person unless its id is "0" or its
							// type is "NO". The first checked step that lacks one stops the
							// submit.
							if (bZBeanList.get(i).getXuanZePeoID().length() == 0
									&& !"0".equals(bZBeanList.get(i).getBzID())
									&& !"NO".equals(bZBeanList.get(i).getHowShowPeople().trim())) {
								proBar.setProgress(100);
								proBar.dismiss();
								MoaDialog.createAlertDialog(this, "请选择" + bZBeanList.get(i).getBzMC() + "人员！",
										R.drawable.ic_launcher);
								return;
							}
						}

					}

					if (!lastCheckFlag) {
						proBar.setProgress(100);
						proBar.dismiss();
						MoaDialog.createAlertDialog(this, "请选择下一步骤！", R.drawable.ic_launcher);
						return;
					}
				} else {
					// Spinner mode checks only the selected step, through peopleNameId, which
					// holds the last choice made for it.
					if (!"0".equals(bZBeanList.get(xzbzValue).getBzID().trim())
							&& !"NO".equals(bZBeanList.get(xzbzValue).getHowShowPeople().trim())
							&& peopleNameId.length() == 0) {
						proBar.setProgress(100);
						proBar.dismiss();
						MoaDialog.createAlertDialog(this, "请选择人员！", R.drawable.ic_launcher);
						return;
					}
				}

				// The 200-character limit applies to the handling opinion. Mode 2 applies the same
				// limit to tuiHuiBLYJ, and mode 3 has no limit.
				if (blYJ.getText().toString().length() > 200) {
					proBar.setProgress(100);
					proBar.dismiss();
					MoaDialog.createAlertDialog(this, "办理意见过长，请适当精简", R.drawable.ic_launcher);
					return;
				}

				/** 普通步骤办理完毕 **/
				if (!bZBeanList.get(0).isBingX()) {
					// 请求服务器办理该步骤
					HashMap<String, String> parsH = new HashMap<String, String>();
					parsH.put("yhid", loginBean.getYhId());// 用户ID

					parsH.put("yhxm", loginBean.getXm());
					parsH.put("dwid", loginBean.getDwId());
					parsH.put("blyj", blYJ.getText().toString());
					try {
						parsH.put("gzlid", joXinxi.getString("gzlid"));
						try {
							parsH.put("xxid", joXinxi.getString("xxid"));
						} catch (Exception e2) {
							parsH.put("xxid", joXinxi.getString("id"));
						}
						parsH.put("bywmc", joXinxi.getString("bywmc"));
						parsH.put("bzh", joXinxi.getString("bzh"));
					} catch (JSONException e) {
						e.printStackTrace();
						parsH.put("bzh", "");
					}

					// A real next step goes to LCBL with a one-shot BXBLSureHandler that keeps
					// parsH for a BL retry. Step id "0" finishes the flow through blwj.
					if (!"0".equals(bZBeanList.get(xzbzValue).getBzID().trim())) {
						parsH.put("xxzt", bZBeanList.get(xzbzValue).getBzMC());
						parsH.put("xybzid", bZBeanList.get(xzbzValue).getBzID());
						parsH.put("xybzmc", bZBeanList.get(xzbzValue).getBzMC());
						// The comma-separated id list from the chooser or CheckDialog.
						parsH.put("blrid", peopleNameId);
						parsH.put("blrxm", peopleName);
						parsH.put("timespan", mValueBLTX[txjgValue]);
						parsH.put("hj", mItems[hjValue]);
						parsH.put("tz", tzjbrFlag + "");
						if (dataJson != null) {
							try {
								parsH.put("blyjtype", dataJson.getString("blyj"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						parsH.put("thid", bZBeanList.get(xzbzValue).getThid());

						System.out.println("LCBL:" + parsH.toString());
						webServiceRun(parsH, "LCBL", new BXBLSureHandler(parsH));
					} else {
						System.out.println("blwj办理完毕:" + parsH.toString());
						webServiceRun(parsH, "blwj", blSureHandler);
					}
				} else {
					// Parallel mode sends one request per checked step, without waiting for
					// earlier replies.
					bzBLList = new ArrayList<String>();
					// 如果是秉性
					String xxztMC = "";
					String blrxm = "";
					for (int i = 0; i < bZBeanList.size(); i++) {
						if (bZBeanList.get(i).isCheck()) {
							if (xxztMC.length() == 0) {
								xxztMC = bZBeanList.get(i).getBzMC();
								blrxm = bZBeanList.get(i).getXuanZePeoName();
							} else {
								xxztMC += "," + bZBeanList.get(i).getBzMC();
								blrxm += "，" + bZBeanList.get(i).getXuanZePeoName();
							}
						}
					}

					// FormOnCheckedChangeListener keeps a step with id "0" from being checked
					// together with any other step. Either one blwj request is sent, or only LCBL
					// requests tracked through bzBLList.
					for (int i = 0; i < bZBeanList.size(); i++) {
						if (bZBeanList.get(i).isCheck()) {

							// 请求服务器办理该步骤
							HashMap<String, String> parsH = new HashMap<String, String>();
							parsH.put("yhid", loginBean.getYhId());// 用户ID

							parsH.put("yhxm", loginBean.getXm());
							parsH.put("dwid", loginBean.getDwId());
							parsH.put("blyj", blYJ.getText().toString());
							try {
								parsH.put("gzlid", joXinxi.getString("gzlid"));
								try {
									parsH.put("xxid", joXinxi.getString("xxid"));
								} catch (Exception e2) {
									parsH.put("xxid", joXinxi.getString("id"));
								}
								parsH.put("bywmc", joXinxi.getString("bywmc"));
								if (!"0".equals(bZBeanList.get(i).getBzID().trim())) {
									parsH.put("xxzt", xxztMC);
								}
								parsH.put("bzh", joXinxi.getString("bzh"));
							} catch (JSONException e) {
								e.printStackTrace();
								parsH.put("bzh", "");
							}

							if (!"0".equals(bZBeanList.get(i).getBzID().trim())) {
								parsH.put("xybzid", bZBeanList.get(i).getBzID());
								parsH.put("xybzmc", bZBeanList.get(i).getBzMC());
								parsH.put("blrid", bZBeanList.get(i).getXuanZePeoID());
								parsH.put("blrxm", blrxm);
								parsH.put("timespan", mValueBLTX[txjgValue]);
								parsH.put("hj", mItems[hjValue]);
								parsH.put("tz", tzjbrFlag + "");
								if (dataJson != null) {
									try {
										parsH.put("blyjtype", dataJson.getString("blyj"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								parsH.put("thid", bZBeanList.get(i).getThid());

								System.out.println("LCBL:" + parsH.toString());

								// The id is added before its request goes out, so the handler can
								// find it in bzBLList.
								bzBLList.add(bZBeanList.get(i).getBzID());
								webServiceRun(parsH, "LCBL", new BXBLSureHandler(bZBeanList.get(i).getBzID(), parsH));
							} else {
								System.out.println("blwj办理完毕:" + parsH.toString());
								webServiceRun(parsH, "blwj", blSureHandler);
							}
						}
					}

				}
			}
		} else if (ifFromAcFlag == 2) {
			// 如果是回退
			if (tuiHuiBLYJ.getText().toString().length() > 200) {
				proBar.setProgress(100);
				proBar.dismiss();
				MoaDialog.createAlertDialog(this, "办理意见过长，请适当精简", R.drawable.ic_launcher);
				return;
			}
			// 请求服务器办理该步骤
			HashMap<String, String> parsH = new HashMap<String, String>();
			// WFBack takes the user as blrid and blrxm rather than yhid and yhxm, and it also
			// receives xxzt from joXinxi.
			parsH.put("blrid", loginBean.getYhId());// 用户ID

			parsH.put("blrxm", loginBean.getXm());
			parsH.put("dwid", loginBean.getDwId());
			parsH.put("blyj", tuiHuiBLYJ.getText().toString());
			try {
				parsH.put("gzlid", joXinxi.getString("gzlid"));
				try {
					parsH.put("xxid", joXinxi.getString("xxid"));
				} catch (Exception e2) {
					parsH.put("xxid", joXinxi.getString("id"));
				}
				parsH.put("bywmc", joXinxi.getString("bywmc"));
				parsH.put("xxzt", joXinxi.getString("xxzt"));
				parsH.put("bzh", joXinxi.getString("bzh"));
			} catch (JSONException e) {
				e.printStackTrace();
				parsH.put("bzh", "");
			}
			// 推送退回
			webServiceRun(parsH, "WFBack", blSureHandler);
		}else if(ifFromAcFlag==3){
			// 请求服务器办理该步骤
						HashMap<String, String> parsH = new HashMap<String, String>();
						// Mode 3 sends the return-table opinion to blwj, the same method used when
						// the next step is "0". FxbkLbHandler calls this branch itself when the
						// opinion box is hidden.
						parsH.put("yhid", loginBean.getYhId());// 用户ID

						parsH.put("yhxm", loginBean.getXm());
						parsH.put("dwid", loginBean.getDwId());
						parsH.put("blyj", tuiHuiBLYJ.getText().toString());
						try {
							parsH.put("gzlid", joXinxi.getString("gzlid"));
							try {
								parsH.put("xxid", joXinxi.getString("xxid"));
							} catch (Exception e2) {
								parsH.put("xxid", joXinxi.getString("id"));
							}
							parsH.put("bywmc", joXinxi.getString("bywmc"));
							parsH.put("bzh", joXinxi.getString("bzh"));
						} catch (JSONException e) {
							e.printStackTrace();
							parsH.put("bzh", "");
						}
						webServiceRun(parsH, "blwj", blSureHandler);
		}
	}

	/**
	 * Blocks reopening a picker while one is open, since one touch delivers several events. It is
	 * set false when a picker starts and true again when the picker returns or when the CheckDialog
	 * is cancelled.
	 */
	private boolean ryTouchFlag = true;

	/**
	 * Opens the person chooser for one step when a people field is touched; pos is a bean index,
	 * or -1 for the spinner's current step. onTouch returns false, so the touch still reaches the
	 * view.
	 */
	class xuanZeRYOnTouchListener implements OnTouchListener {
		private int pos = -1;// 步骤位置，-1 表示下拉框当前选中的步骤

		public xuanZeRYOnTouchListener(int bzPos) {
			pos = bzPos;
		}

		@Override
		public boolean onTouch(View arg0, MotionEvent arg1) {
			// Resolved on each touch, since xzbzValue can change after the listener is created.
			final int bzPos = pos == -1 ? xzbzValue : pos;
			if (ryTouchFlag) {
				// For a fixed row, loads that step's saved choice so the chooser opens with it.
				if (pos != -1) {
					peopleName = bZBeanList.get(pos).getXuanZePeoName();
					peopleNameId = bZBeanList.get(pos).getXuanZePeoID();
				}

				// Type "WDW" opens a multi-choice list fetched once from XRwdwxx and cached in
				// wdwArray, in place of the people screen below.
				if ("WDW".equals(bZBeanList.get(bzPos).getHowShowPeople())) {
					ryTouchFlag = false;
					if (wdwArray == null) {
						// 请求服务器
						HashMap<String, String> parsH = new HashMap<String, String>();
						parsH.put("dwid", LoginBean.getCurrentUserInfo(FormFaSongNextActivity.this).getDwId());

						webServiceRun(parsH, "XRwdwxx", new Handler(new Handler.Callback() {

							@Override
							public boolean handleMessage(Message msg) {
								String str = msg.getData().getString("datasource");

								proBar.setProgress(100);
								proBar.dismiss();
								try {
									// If the reply is not JSON or lacks "RYXX", ryTouchFlag is
									// reset so the field can be touched again. wdwArray stays
									// null, so the next touch fetches again.
									JSONObject jObject = new JSONObject(str);
									wdwArray = jObject.getJSONArray("RYXX");
									CheckDialog(FormFaSongNextActivity.this, wdwArray, peopleNameId, bzPos);
								} catch (JSONException e) {
									e.printStackTrace();
									ryTouchFlag = true;
								}
								return false;
							}
						}));
					} else {
						CheckDialog(FormFaSongNextActivity.this, wdwArray, peopleNameId, bzPos);
					}
					return false;
				}
				// 跳转至选择人员的页面
				Class<?> targetActivity = XuanZePeopleActivity.class;
				Intent intent = new Intent();
				try {
					// A non-empty kxjbrid switches to KeXuanJingBanRenActivity, which also gets
					// the xxid (or id) and the step id. Otherwise XuanZePeopleActivity opens.
					if (bZBeanList.get(bzPos).getKxjbrid() != null && bZBeanList.get(bzPos).getKxjbrid().length() > 0) {
						targetActivity = KeXuanJingBanRenActivity.class;
						try {
							intent.putExtra("xxid", joXinxi.getString("xxid"));
						} catch (JSONException e2) {
							intent.putExtra("xxid", joXinxi.getString("id"));
						}
						intent.putExtra("bzID", bZBeanList.get(bzPos).getBzID());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				intent.setClass(FormFaSongNextActivity.this, targetActivity);
				// 选择人员页面的来源标识
				intent.putExtra("xuanZeFlag", "formInfoFaSong");
				if (pos != -1) {
					// 当前步骤序号的选择
					peopleName = bZBeanList.get(pos).getXuanZePeoName();
					peopleNameId = bZBeanList.get(pos).getXuanZePeoID();
				}
				intent.putExtra("peopleName", peopleName);
				intent.putExtra("peopleId", peopleNameId);
				// The raw pos, possibly -1, goes out and comes back as "bzPos"; onActivityResult
				// maps -1 to xzbzValue.
				intent.putExtra("bzPos", pos);
				startActivityForResult(intent, 1);
				// Cleared after starting, so later events of the same touch do not open a second
				// chooser.
				ryTouchFlag = false;
			}
			return false;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			ryTouchFlag = true;
		}
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				// 重新赋值人员信息
				if (data != null) {
					peopleName = data.getStringExtra("peopleName");
					peopleNameId = data.getStringExtra("peopleId");
					int bzPos = data.getIntExtra("bzPos", -1);
					if (bzPos == -1) {
						bzPos = xzbzValue;
					}
					// The bean's view is ryText in spinner mode and the row's own edit text in
					// checkbox mode, so the hint lands on the field that was touched.
					FormInfoBingXingBZBean bZ = bZBeanList.get(bzPos);
					bZ.setXuanZePeoID(peopleNameId);
					bZ.setXuanZePeoName(peopleName);
					// 设置签收人员
					((TextView) bZ.getView()).setHint(peopleName);
					ryTouchFlag = true;
				}
			}
		}
	}

	// 获取下一步骤信息的处理器
	class FxbkLbHandler extends Handler {

		public FxbkLbHandler() {
		}

		public FxbkLbHandler(Looper L) {
			super(L);
		}

		/**
		 * Parses the BL_XybzXX reply. When "VerifyInfo" is true it sets the notify switch and
		 * reminder row, fills the form opinion from "blyjnr" and sets the opinion rows from
		 * "blyj". It then fills bZBeanList from "XybzList" and builds either the checkbox rows or
		 * the spinner. Parse errors are only printed, and the list stays as far as it got.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 此处可以更新UI
			Bundle b = msg.getData();
			String str = b.getString("datasource");
			proBar.setProgress(100);
			proBar.dismiss();

			WebHandler.handleMessage(str, FormFaSongNextActivity.this);
			try {
				JSONObject jObject = new JSONObject(str);
				// Stored before "VerifyInfo" is checked, so dataJson is set even when no steps are
				// built.
				dataJson = jObject;
				System.out.println(jObject.toString());
				Boolean bl = jObject.getBoolean("VerifyInfo");
				if (bl) {
					JSONArray xybzList = jObject.getJSONArray("XybzList");
					banLiTZJBRLay.setVisibility(View.VISIBLE);
					boolean tzjbr = jObject.getBoolean("tzjbr");
					tzjbrSwitch.setChecked(tzjbr);
						if (jObject.getBoolean("bltx")) {
							banLiBLTXLay.setVisibility(View.VISIBLE);
						} else {
							banLiBLTXLay.setVisibility(View.GONE);
						}
					// 设置编辑框的编辑
					try {
						// Sets the text, then moves the cursor to its end. A missing key is
						// ignored.
						String blyjnr = jObject.getString("blyjnr");
						if (blyjnr.length() > 0) {
							bDBLYJ.setText(blyjnr);
							CharSequence text = bDBLYJ.getText();
							if (text instanceof Spannable) {
								Spannable spanText = (Spannable) text;
								Selection.setSelection(spanText, text.length());
							}// end if
						}
					} catch (Exception e1) {
					}

					// If "blyj" is "0", the handling opinion shows and the return opinion is
					// hidden except in mode 3. "1" hides the handling opinion, other non-empty
					// values hide both, and an empty value hides the handling rows. The form
					// opinion row is hidden in every case, and a missing "blyj" throws and skips
					// the step list.
					String blyj = jObject.getString("blyj");

					tuiHuiBLYJLay.setVisibility(View.VISIBLE);
					if (blyj.length() > 0) {
						biaoDanbanLiYJLay.setVisibility(View.GONE);
						if ("0".equals(blyj)) {
							banLiYJLay.setVisibility(View.VISIBLE);
							if(ifFromAcFlag==3){
								tuiHuiBLYJLay.setVisibility(View.VISIBLE);
							}else{
								tuiHuiBLYJLay.setVisibility(View.GONE);
							}
						} else if ("1".equals(blyj)) {
							banLiYJLay.setVisibility(View.GONE);
						} else {
							banLiYJLay.setVisibility(View.GONE);
							tuiHuiBLYJLay.setVisibility(View.GONE);
						}
					} else {
						biaoDanbanLiYJLay.setVisibility(View.GONE);
						banLiYJLay.setVisibility(View.GONE);
					}

					boolean bingXing;
					try {
						// An "lzfs" of "checkbox" makes every step a parallel step; a missing key
						// means spinner mode.
						bingXing = "checkbox".equals(jObject.getString("lzfs"));
					} catch (Exception e1) {
						bingXing = false;
					}

					String thid;
					try {
						// One "thid" for the whole reply, copied onto each bean and sent with
						// LCBL.
						thid = jObject.getString("thid");
					} catch (Exception e1) {
						thid = "";
					}

					List<String> xueList = new ArrayList<String>();
					for (int i = 0; i < xybzList.length(); i++) {
						FormInfoBingXingBZBean bZ = new FormInfoBingXingBZBean();
						JSONObject jo = xybzList.getJSONObject(i);
						bZ.setBingX(bingXing);
						bZ.setXuanZePeoName(jo.getString("mrjbrxm"));
						bZ.setXuanZePeoID(jo.getString("mrjbrid"));
						bZ.setBzID(jo.getString("bzh"));
						bZ.setBzMC(jo.getString("mc"));
						// These three keys share one try. A missing "type" also leaves kxjbrmc and
						// kxjbrid unset, and a missing "kxjbrmc" leaves kxjbrid unset.
						try {
							bZ.setHowShowPeople(jo.getString("type"));
							bZ.setKxjbrmc(jo.getString("kxjbrmc"));
							bZ.setKxjbrid(jo.getString("kxjbrid"));
						} catch (Exception e) {
						}
						bZ.setThid(thid);

						xueList.add(jo.getString("mc"));
						// The first step's default person seeds the current selection, matching
						// the spinner's initial position 0.
						if (i == 0) {
							peopleName = bZ.getXuanZePeoName();
							peopleNameId = bZ.getXuanZePeoID();
							// 设置签收人员
							ryText.setHint(peopleName);
						}
						// In spinner mode every bean shares ryText as its view. Checkbox beans get
						// their own field in isCheckForXuanZeRenYuanLay.
						if (!bingXing) {
							bZ.setView(ryText);
						}

						bZBeanList.add(bZ);
					}

					if (xybzList.length() == 0) {
						peopleName = "";
						peopleNameId = "";
						// 设置签收人员
						ryText.setHint("");
					}

					// Checkbox mode empties the single people row and hides the spinner. It lists
					// each step with a checkbox between 0.5 dp divider lines, with the first step
					// checked.
					if (bingXing) {
						banLiXuanZeLay.removeAllViews();
						((LinearLayout) form_faSong_bz_lay.getParent()).setOrientation(LinearLayout.VERTICAL);
						form_faSong_bz_lay.setVisibility(View.VISIBLE);
						xybzSpinner.setVisibility(View.GONE);
						LayoutInflater inflater = LayoutInflater.from(FormFaSongNextActivity.this);
						TextView lineView = new TextView(FormFaSongNextActivity.this);
						lineView.setBackgroundResource(R.color.list_dark_gray);
						lineView.setLayoutParams(
								new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
										OAUtil.dip2px(FormFaSongNextActivity.this, 0.5f)));
						form_faSong_bz_lay.addView(lineView);
						for (int i = 0; i < bZBeanList.size(); i++) {
							LinearLayout xqLayout = (LinearLayout) inflater.inflate(R.layout.public_duoxuan_item,
									null);
							TextView bzMc_text = (TextView) xqLayout.findViewById(R.id.duoXuan_item_textNC);
							bzMc_text.setText(bZBeanList.get(i).getBzMC());

							CheckBox bZ_check = (CheckBox) xqLayout.findViewById(R.id.duoXuan_item_checkbox);
							if (i == 0) {
								bZ_check.setChecked(true);
								bZBeanList.get(i).setCheck(true);
								// A first step with id "0" finishes the flow, so the notify row is
								// hidden.
								if ("0".equals(bZBeanList.get(i).getBzID())) {
									/** 完毕流程 **/
									banLiTZJBRLay.setVisibility(View.GONE);
								}
							} else {
								bZBeanList.get(i).setCheck(false);
							}
							bZBeanList.get(i).setCheckBox(bZ_check);
							// Called on every pass. The last call, made after every bean has its
							// check state, leaves one people row per checked step.
							isCheckForXuanZeRenYuanLay();
							bZ_check.setOnClickListener(new FormOnCheckedChangeListener(i));
							form_faSong_bz_lay.addView(xqLayout);
							TextView lineView2 = new TextView(FormFaSongNextActivity.this);
							lineView2.setBackgroundResource(R.color.list_dark_gray);
							lineView2.setLayoutParams(
									new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
											OAUtil.dip2px(FormFaSongNextActivity.this, 0.5f)));
							form_faSong_bz_lay.addView(lineView2);
						}
					} else {
						/** 默认选择某一步骤 **/
						ArrayAdapter<String> adapterXRBZ = new ArrayAdapter<String>(FormFaSongNextActivity.this,
								R.layout.public_text_item, xueList);
						String[] bzMC = new String[bZBeanList.size()];
						String[] bzID = new String[bZBeanList.size()];
						for (int i = 0; i < bZBeanList.size(); i++) {
							bzMC[i] = bZBeanList.get(i).getBzMC();
							bzID[i] = bZBeanList.get(i).getBzID();
						}
						adapterXRBZ.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						xybzSpinner.setText(bzMC);
						xybzSpinner.setValue(bzID);
						xybzSpinner.setAdapter(adapterXRBZ);
						xybzSpinner.setOnItemSelectedListener(new xybzSpinnerSelectedListener());

						// When the first step has id "0", the label changes and the urgency and
						// people rows are hidden for the default selection.
						if (bZBeanList.size() > 0 && "0".equals(bZBeanList.get(0).getBzID().trim())) {
							/** 完毕流程 **/
							text_xybz.setText("当前流程步骤:");
							banLiHJLay.setVisibility(View.GONE);
							banLiXuanZeLay.setVisibility(View.GONE);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Mode 3 submits at once when the reply leaves the return opinion hidden, so the user
			// is asked nothing. Mode 2 always shows the box.
			if(ifFromAcFlag==3){
				if(!tuiHuiBLYJLay.isShown()){
					butSure();
				}
			}
			if (ifFromAcFlag == 2) {
				tuiHuiBLYJLay.setVisibility(View.VISIBLE);
			} 
		}

	}

	/**
	 * Rebuilds banLiXuanZeLay with one people row per checked bean, in list order. Each row's
	 * touch listeners carry the bean index, and the row's edit text becomes the bean's view, so
	 * chooser results land there. Unchecked beans get no row but keep their saved people.
	 */
	private void isCheckForXuanZeRenYuanLay() {
		banLiXuanZeLay.removeAllViews();
		banLiXuanZeLay.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(FormFaSongNextActivity.this);

		for (int i = 0; i < bZBeanList.size(); i++) {
			if (bZBeanList.get(i).isCheck()) {
				// 人员选择
				LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.public_form_banli_xz_people_item, null);
				TextView xery_text = (TextView) layout.findViewById(R.id.form_faSong_text_xzry);
				xery_text.setText(bZBeanList.get(i).getBzMC() + "选择人员:");
				EditText ry_text = (EditText) layout.findViewById(R.id.form_faSong_text_ry);
				// 设置人员控件不可编辑
				ry_text.setInputType(InputType.TYPE_NULL);
				ry_text.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
				ry_text.setSingleLine(true);
				RelativeLayout xzRYRelativeLayout = (RelativeLayout) layout.findViewById(R.id.form_faSong_ry_relay);
				xzRYRelativeLayout.setOnTouchListener(new xuanZeRYOnTouchListener(i));
				ry_text.setOnTouchListener(new xuanZeRYOnTouchListener(i));
				// 设置签收人员
				ry_text.setHint(bZBeanList.get(i).getXuanZePeoName());
				bZBeanList.get(i).setView(ry_text);

				banLiXuanZeLay.addView(layout);
				TextView lineView = new TextView(FormFaSongNextActivity.this);
				lineView.setBackgroundResource(R.color.list_dark_gray);
				lineView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						OAUtil.dip2px(FormFaSongNextActivity.this, 0.5f)));
				banLiXuanZeLay.addView(lineView);

			}
		}
	}

	/**
	 * Handles a tap on step pos's checkbox, keeping a step with id "0" from being checked together
	 * with other steps, then rebuilds the people rows.
	 */
	class FormOnCheckedChangeListener implements OnClickListener {

		int pos;

		public FormOnCheckedChangeListener(int bPos) {
			pos = bPos;
		}

		@Override
		public void onClick(View arg0) {
			Boolean flag = ((CheckBox) arg0).isChecked();
			banLiTZJBRLay.setVisibility(View.VISIBLE);
			if (!"0".equals(bZBeanList.get(pos).getBzID())) {
				// 秉性互斥处理
				for (int i = 0; i < bZBeanList.size(); i++) {
					if ("0".equals(bZBeanList.get(i).getBzID()) && bZBeanList.get(i).isCheck()) {
						bZBeanList.get(i).setCheck(false);
						bZBeanList.get(i).getCheckBox().setChecked(false);
						break;
					}
				}
				bZBeanList.get(pos).setCheck(flag);
				// Shown even when the tap unchecked the step; isCheckForXuanZeRenYuanLay then
				// leaves no row for it.
				banLiXuanZeLay.setVisibility(View.VISIBLE);
				banLiHJLay.setVisibility(View.VISIBLE);
				try {
					if (dataJson.getBoolean("bltx")) {
						banLiBLTXLay.setVisibility(View.VISIBLE);
					} else {
						banLiBLTXLay.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				// Checking the "0" step clears all the others and hides the people, urgency,
				// reminder and notify rows.
				if (flag) {
					banLiBLTXLay.setVisibility(View.GONE);
					banLiTZJBRLay.setVisibility(View.GONE);
					banLiHJLay.setVisibility(View.GONE);
					banLiXuanZeLay.setVisibility(View.GONE);
					for (int i = 0; i < bZBeanList.size(); i++) {
						bZBeanList.get(i).setCheck(false);
						bZBeanList.get(i).getCheckBox().setChecked(false);
					}
				} else {
					// Unchecking the "0" step checks the step at index 0 and shows the rows again.
					bZBeanList.get(0).setCheck(true);
					bZBeanList.get(0).getCheckBox().setChecked(true);
					banLiXuanZeLay.setVisibility(View.VISIBLE);
					banLiHJLay.setVisibility(View.VISIBLE);
					try {
						if (dataJson.getBoolean("bltx")) {
							banLiBLTXLay.setVisibility(View.VISIBLE);
						} else {
							banLiBLTXLay.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// After either branch, the tapped box and its bean take the tapped state, so a
				// checked "0" step ends up checked alone.
				bZBeanList.get(pos).setCheck(flag);
				bZBeanList.get(pos).getCheckBox().setChecked(flag);
			}

			isCheckForXuanZeRenYuanLay();
		}
	}

	// 定义下拉表点击事件(紧急、特急)
	class SpinnerSelectedListener implements OnItemSelectedListener {
		/**
		 * Stores the urgency position, which butSure reads as mItems[hjValue].
		 */
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int option, long id) {
			hjValue = option;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	/**
	 * Handles an LCBL reply. With an empty bzId the reply is the whole operation; with a step id
	 * it counts down bzBLList. A reply that can't be parsed as JSON or lacks "result" resends the
	 * saved parsH to BL without "thid", passing the same bzId to a BLSureHandler.
	 */
	class BXBLSureHandler extends Handler {

		public BXBLSureHandler() {
		}

		public BXBLSureHandler(Looper L) {
			super(L);
		}

		/**
		 * Step id this reply belongs to; empty for a one-shot request.
		 */
		String bzId = "";

		public BXBLSureHandler(String data, HashMap<String, String> parsH2) {
			bzId = data;
			parsH = parsH2;
		}

		public BXBLSureHandler(HashMap<String, String> parsH2) {
			parsH = parsH2;
		}

		/**
		 * Parameters of the original LCBL request, kept for the BL retry. It is null after the
		 * no-argument and Looper constructors.
		 */
		HashMap<String, String> parsH;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 此处可以更新UI
			Bundle b = msg.getData();
			String str = b.getString("datasource");
			WebHandler.handleMessage(str, FormFaSongNextActivity.this);

			try {
				JSONObject jObject = new JSONObject(str);

				// For a one-shot reply, only "success" closes the screens. Any other result
				// dismisses proBar and leaves the user here without a message.
				if (bzId.length() == 0) {
					proBar.setProgress(100);
					proBar.dismiss();
					if ("success".equals(jObject.getString("result"))) {
						Toast.makeText(FormFaSongNextActivity.this, "操作成功", 500).show();
						// On success it closes the list and form screens, reopens the list
						// screen's class with processBean when one is cached, and then closes
						// this one.
						if (ListItemsCacheBean.getActivity() != null) {
							ListItemsCacheBean.getActivity().finish();
						}
						if (BanLiSuccessCacheBean.getFormInfoActivity() != null) {
							BanLiSuccessCacheBean.getFormInfoActivity().finish();
						}
						if (ListItemsCacheBean.getActivity() != null) {
							activityJump(FormFaSongNextActivity.this, ListItemsCacheBean.getActivity().getClass(),
									"processBean", processBean);
						}
						FormFaSongNextActivity.this.finish();

					}

				} else {
					// A failed step stays in bzBLList, so the success flow runs only after every
					// step's reply is "success". Each failure shows its own message.
					if ("success".equals(jObject.getString("result"))) {
						bzBLList.remove(bzId);
					} else {
						proBar.setProgress(100);
						proBar.dismiss();
						Toast.makeText(FormFaSongNextActivity.this, "操作失败", 500).show();
					}

					if (bzBLList.size() == 0) {
						proBar.setProgress(100);
						proBar.dismiss();
						Toast.makeText(FormFaSongNextActivity.this, "操作成功", 500).show();
						if (ListItemsCacheBean.getActivity() != null) {
							ListItemsCacheBean.getActivity().finish();
						}
						if (BanLiSuccessCacheBean.getFormInfoActivity() != null) {
							BanLiSuccessCacheBean.getFormInfoActivity().finish();
						}
						if (ListItemsCacheBean.getActivity() != null) {
							activityJump(FormFaSongNextActivity.this, ListItemsCacheBean.getActivity().getClass(),
									"processBean", processBean);
						}
						FormFaSongNextActivity.this.finish();

					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
				// Example: if LCBL answers with plain text, new JSONObject throws and the same map
				// minus "thid" goes to BL. Its reply is counted under the same step id.
				parsH.remove("thid");
				if (bzId.length() == 0) {
					webServiceRun(parsH, "BL", new BLSureHandler());
				} else {
					webServiceRun(parsH, "BL", new BLSureHandler(bzId));
				}
			}
		}

	}

	/**
	 * Same countdown and close logic as BXBLSureHandler, for blwj, WFBack and BL replies, but
	 * without a retry. A reply that can't be parsed is only printed.
	 */
	class BLSureHandler extends Handler {

		public BLSureHandler() {
		}

		public BLSureHandler(Looper L) {
			super(L);
		}

		/**
		 * Step id this reply belongs to; empty for a one-shot request.
		 */
		String bzId = "";

		public BLSureHandler(String data) {
			bzId = data;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 此处可以更新UI
			Bundle b = msg.getData();
			String str = b.getString("datasource");
			WebHandler.handleMessage(str, FormFaSongNextActivity.this);
			try {
				JSONObject jObject = new JSONObject(str);

				if (bzId.length() == 0) {
					proBar.setProgress(100);
					proBar.dismiss();
					if ("success".equals(jObject.getString("result"))) {
						Toast.makeText(FormFaSongNextActivity.this, "操作成功", 500).show();
						if (ListItemsCacheBean.getActivity() != null) {
							ListItemsCacheBean.getActivity().finish();
						}
						if (BanLiSuccessCacheBean.getFormInfoActivity() != null) {
							BanLiSuccessCacheBean.getFormInfoActivity().finish();
						}
						if (ListItemsCacheBean.getActivity() != null) {
							activityJump(FormFaSongNextActivity.this, ListItemsCacheBean.getActivity().getClass(),
									"processBean", processBean);
						}
						FormFaSongNextActivity.this.finish();

					}

				} else {
					if ("success".equals(jObject.getString("result"))) {
						bzBLList.remove(bzId);
					} else {
						proBar.setProgress(100);
						proBar.dismiss();
						Toast.makeText(FormFaSongNextActivity.this, "操作失败", 500).show();
					}

					if (bzBLList.size() == 0) {
						proBar.setProgress(100);
						proBar.dismiss();
						Toast.makeText(FormFaSongNextActivity.this, "操作成功", 500).show();
						if (ListItemsCacheBean.getActivity() != null) {
							ListItemsCacheBean.getActivity().finish();
						}
						if (BanLiSuccessCacheBean.getFormInfoActivity() != null) {
							BanLiSuccessCacheBean.getFormInfoActivity().finish();
						}
						if (ListItemsCacheBean.getActivity() != null) {
							activityJump(FormFaSongNextActivity.this, ListItemsCacheBean.getActivity().getClass(),
									"processBean", processBean);
						}
						FormFaSongNextActivity.this.finish();

					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Returns true without adding items, so this screen puts no entries in the options menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
