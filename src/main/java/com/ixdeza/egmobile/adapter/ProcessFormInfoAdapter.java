/*
 * Builds the form screen for a workflow record out of a list of FormInfoListItemBean fields,
 * choosing and configuring one input or display widget per field. getView() produces a generic
 * stack of label/value rows, picking the widget from each bean's display tag (getSrxsfsyw), its
 * edit flag and its opinion flag (getBlyjFlag). getView(String) instead inflates one of five fixed
 * layouts and binds beans to that layout's views by key. Both variants start a fresh zdMaps keyed
 * by bean key and record each bean's widget through setView, so callers and getShowValueForKey
 * read the map only after a build. Serial-number fields are filled later, when textHandler
 * receives a web-service reply, and the editable opinion box is kept in blyjView for getBLYJText.
 */
package com.ixdeza.egmobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.InitiateProcessFromInfoActivity;
import com.ixdeza.egmobile.activity.NeiBuYouJian_Xie_WebViewActivity;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.bean.FormInfoListItemBean;
import com.ixdeza.egmobile.bean.FormInfoListItemBean.FormBanLiYiJian;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.timeview.TimeEditText;
import com.ixdeza.egmobile.util.FileUtils;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.webservice.WebServiceUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Turns a bean list into one finished view in a single call rather than recycling rows. It also
 * keeps per-build state (zdMaps, blyjView) that the hosting activity reads back after the build.
 */
public class ProcessFormInfoAdapter extends OABaseAdapter {
	private Context context;
	/**
	 * Inflater taken from the constructor's context and used for every row and fixed layout.
	 */
	private LayoutInflater listContainer; // 视图容器
	private List<FormInfoListItemBean> listBean;
	/**
	 * Key-to-bean index rebuilt by each getView call. When two beans share a key, the later one
	 * replaces the earlier one.
	 */
	private HashMap<String, FormInfoListItemBean> zdMaps;
	/**
	 * When true, each row shows the green point, and a non-red row removes its red marker (GONE)
	 * instead of only hiding it.
	 */
	private Boolean isCongBiao=false;
	/**
	 * Forwarded to the department and single-choice spinners through setIsQueryFlag when they are
	 * built.
	 */
	private Boolean isQueryFlag = false;
	/**
	 * Label mode used by getView(): 0 shows the label, 1 hides it, and 2 shows only labels,
	 * skipping all value widgets.
	 */
	private int isLeftGone = 0;
	/**
	 * Only the value 1 is tested. It fills the login user's name fields and requests new serial
	 * numbers. The query constructor sets 3, so those paths stay off there.
	 */
	private int isFromProcess; //是否 发起流程界面

	/**
	 * Leaves context, listBean and the inflater unset. The view builders need all three, so they
	 * cannot run after this constructor alone.
	 */
	public ProcessFormInfoAdapter() {
		super();
	}

	/**
	 * General form constructor: label mode 0, isCongBiao false, query flag false.
	 */
	public ProcessFormInfoAdapter(Context context,
			List<FormInfoListItemBean> listBean, int isFromProcess) {
		this.context = context;
		this.listBean = listBean;
		listContainer = LayoutInflater.from(context);
		this.isFromProcess = isFromProcess;
	}

	/**
	 * Same as the general constructor, but also sets the isCongBiao display mode (green point,
	 * collapsed red marker).
	 */
	public ProcessFormInfoAdapter(Context context,
			List<FormInfoListItemBean> listBean, int isFromProcess,boolean isCongBiao) {
		this.context = context;
		this.listBean = listBean;
		listContainer = LayoutInflater.from(context);
		this.isFromProcess = isFromProcess;
		this.isCongBiao = isCongBiao;
	}
	/**
	 * Same as the general constructor, but also sets the label mode read by getView() (0, 1 or 2).
	 */
	public ProcessFormInfoAdapter(Context context,
			List<FormInfoListItemBean> listBean, int isFromProcess,
			int isLeftGone) {
		this.context = context;
		this.listBean = listBean;
		listContainer = LayoutInflater.from(context);
		this.isFromProcess = isFromProcess;
		this.isLeftGone = isLeftGone;
	}

	/**
	 * Query-dialog constructor. isFromProcess is fixed at 3, so no login-user values are filled in
	 * and no serial-number requests are sent.
	 */
	public ProcessFormInfoAdapter(Context context,
			List<FormInfoListItemBean> listBean, Boolean isQueryFlag) {
		this.context = context;
		this.listBean = listBean;
		listContainer = LayoutInflater.from(context);
		this.isFromProcess = 3;
		this.isQueryFlag= isQueryFlag;
	}

	/**
	 * Inflates one row per bean in list order and fills in the label, red marker and colour. It
	 * then picks exactly one value view v for the bean, applies numeric input rules when v is an
	 * EditText, and appends the row plus a divider. Before the loop, zdMaps is replaced with a new
	 * map, so entries from an earlier build do not carry over.
	 */
	public View getView() {
		LinearLayout ll = new LinearLayout(context);
		// A new map on every call: beans from an earlier build are dropped from zdMaps, and only
		// the beans seen in this loop are indexed.
		zdMaps = new HashMap<String, FormInfoListItemBean>();
		ll.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < listBean.size(); i++) {
			// A fresh holder per row; it only saves repeated findViewById calls while this row is
			// being configured.
			ApapterItem item = new ApapterItem();
			View view = listContainer.inflate(
					R.layout.activity_process_form_info_item, null); // 根据布局文件生成视图对象

			item.imageleftGreenPoint = (ImageView) view
					.findViewById(R.id.formInfo_leftGreenBZ);
			item.textLeftRed = (TextView) view
					.findViewById(R.id.formInfo_leftRedBZ);

			item.textLeft = (TextView) view.findViewById(R.id.formInfo_left);
			item.textRight = (EditText) view.findViewById(R.id.formInfo_right);
			item.timeText = (TimeEditText) view
					.findViewById(R.id.formInfo_timeText);
			item.spinnerDialog = (FormEditForGetBuMeng) view
					.findViewById(R.id.formInfo_Spinner);
			item.textRightForChoice = (CheckDialogText) view
					.findViewById(R.id.formInfo_textForChoice);

			item.fileList = (TableLayout) view
					.findViewById(R.id.formInfo_fileTab);
			item.fuJianText = (TextView) view
					.findViewById(R.id.formInfo_fuJian_text);

			item.formNextLay = (LinearLayout) view
					.findViewById(R.id.formInfo_horLay);

			item.formInfoVerLay = (LinearLayout) view
					.findViewById(R.id.formInfo_VerLay);
			item.formInfoCongBiaoLay = (LinearLayout) view
					.findViewById(R.id.formInfo_congBiaolay);

			// Every optional widget starts hidden. Each branch below makes visible only the one it
			// uses, so a row never shows two value widgets by accident.
			item.formInfoCongBiaoLay.setVisibility(View.GONE);
			item.fileList.setVisibility(View.GONE);
			item.textRight.setVisibility(View.GONE);
			item.timeText.setVisibility(View.GONE);
			item.spinnerDialog.setVisibility(View.GONE);
			item.textRightForChoice.setVisibility(View.GONE);
			item.fuJianText.setVisibility(View.GONE);
			item.formNextLay.setVisibility(View.GONE);
			if(isCongBiao){
				item.imageleftGreenPoint.setVisibility(View.VISIBLE);
			}else{
				item.imageleftGreenPoint.setVisibility(View.GONE);
			}

			final FormInfoListItemBean bean = listBean.get(i);
			item.textLeft.setText(bean.getValue() + ":");
			// The red marker is INVISIBLE rather than GONE in the normal case, so the label keeps
			// its place and rows stay aligned. isCongBiao collapses the marker instead.
			if (bean.isRed()) {
				item.textLeftRed.setVisibility(View.VISIBLE);
			} else {
				item.textLeftRed.setVisibility(View.INVISIBLE);
				if(this.isCongBiao){
					item.textLeftRed.setVisibility(View.GONE);
				}
			}
			// getDocolor holds a hex colour without the '#', for example "FF0000" becomes
			// "#FF0000". An empty value falls back to #333333. Color.parseColor throws
			// IllegalArgumentException on text it cannot parse.
			if (bean.getDocolor().length() > 0) {
				item.textLeft.setTextColor(Color.parseColor("#"
						+ bean.getDocolor()));
			} else {
				item.textLeft.setTextColor(Color.parseColor("#333333"));
			}

			if (isLeftGone == 0) {
				item.textLeft.setVisibility(View.VISIBLE);
			} else if (isLeftGone == 1) {
				item.textLeft.setVisibility(View.GONE);
			} else if (isLeftGone == 2) {
				item.textLeft.setVisibility(View.VISIBLE);
				ll.addView(view);
				// Dividers go only between rows. With 3 beans, two half-dp lines are added after
				// rows 0 and 1.
				if (i < listBean.size() - 1) {
					TextView tv = new TextView(context);
					tv.setBackgroundResource(android.R.color.darker_gray);
					tv.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, OAUtil
									.dip2px(context, 0.5f)));
					ll.addView(tv);
				}
				bean.setView(null);
				zdMaps.put(bean.getKey(), bean);
				continue;
			}

			// v ends up as the widget that stands for this bean's value. It is stored with setView
			// and hidden or shown by isShow at the end of the loop.
			View v = null;

			final String congBiaoValue = bean.getShowValue();
			// The table-data tag turns the row into a tappable layout that hands the name, table
			// name and value to the activity. The edit and read-only chains below have empty
			// branches for this tag, so v keeps this layout unless an opinion branch replaces it.
			if ("[congBiaoData]".equals(bean.getSrxsfsyw())) {
				final String bywmc = bean.getBywmc();
				final String cbName = bean.getValue();
				item.formInfoCongBiaoLay.setVisibility(View.VISIBLE);
				v = item.formInfoCongBiaoLay;
				// The click casts context to InitiateProcessFromInfoActivity with no instanceof
				// check, so this mode relies on the adapter being built with that activity.
				item.formInfoCongBiaoLay.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						((InitiateProcessFromInfoActivity)context).setOnClickTOCB(cbName,bywmc,congBiaoValue);
					}
				});
			}
			// Read-only attachments that have a value are shown as a file list. The [fjyh] tag
			// instead shows the attachment text view, whose click behaviour the activity installs.
			if (!bean.isEdit() && congBiaoValue.length() > 0 && bean.isFJ()) {// 不可编辑的附件

				item.fileList.removeAllViews();
				item.fileList.setVisibility(View.VISIBLE);
				v = item.fileList;
				if("[fjyh]".equals(bean.getSrxsfsyw())){
					item.fuJianText.setVisibility(View.VISIBLE);
					if (context instanceof InitiateProcessFromInfoActivity) {
						((InitiateProcessFromInfoActivity)context).setFuJianViewOnClick(item.fuJianText, bean);
					}
					v = item.fuJianText;
				}else{
				// The value holds '|'-separated paths, and getFJID holds '|'-separated ids matched
				// by position. The display name is the part after the last '/': "a/b/x.doc|y.pdf"
				// gives "x.doc" and "y.pdf".
				String [] fileName = bean.getShowValue().split("\\|");
				final String[] fileID = bean.getFJID().split("\\|");
				final String[] hzg = new String[fileName.length];
				for (int k = 0; k < fileName.length; k++) {
					String[] kz = fileName[k].split("/");
					hzg[k] = kz[kz.length - 1];
					
					LinearLayout linTable = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.public_list_text_item_lay, null);
					TextView textComeFileText = (TextView) linTable.findViewById(R.id.public_item_text);
					// The text width is the screen width minus 132dp, which leaves room for the
					// label column.
					textComeFileText.setWidth(OAUtil.widthPixels - OAUtil.dip2px(context, 132));

					TableRow tablerow = new TableRow(context);
					textComeFileText.setText(hzg[k]);
					tablerow.addView(linTable);
					// Maps the bean's attachment kind to the preview type passed to
					// FileUtils.PreviewDialogShow: "fwzw" gives "swzw", "fj" gives "fjsc", and
					// anything else gives "swzwfj".
					String typeTemp = "swzwfj";
					if ("fwzw".equals(bean.getFjType())) {
						typeTemp = "swzw";
					}else if("fj".equals(bean.getFjType())){
						typeTemp = "fjsc";
					}
					final String typeEnd = typeTemp;
					// Loop values are copied into final locals so that each click listener keeps
					// its own file path and index.
					final String urlFj = fileName[k];
					final int filePos = k;
					linTable.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							String referUrl = urlFj;
							// Paths that do not start with "http" are treated as server-relative.
							// "upload/x.doc" becomes WebServiceUtil.URL + "/upload/x.doc".
							if(!referUrl.startsWith("http")){
								referUrl = WebServiceUtil.URL+"/"+urlFj;
							}
							FileUtils.PreviewDialogShow(referUrl, context, fileID[filePos], typeEnd);
						}
					});
					item.fileList.addView(tablerow);
					// A half-dp dark row separates files, with none after the last one.
					if (k < fileName.length - 1) {
						TableRow tablerow2 = new TableRow(context);
						TextView textView2 = new TextView(context);
						textView2.setBackgroundResource(R.color.dark);
						textView2.setHeight(OAUtil.dip2px(context, 0.5f));
						tablerow2.addView(textView2);
						item.fileList.addView(tablerow2);
					}
				}
				}
			} else {
				// Every remaining bean goes through one of three chains: editable, read-only, or
				// opinion (blyjFlag), tested in that order.
				String showValueTxt = bean.getShowValue();
				String kzType = bean.getSrxsfsyw().trim();
				// Fetched once per row; supplies the user name for [dlzh], the full name for
				// [dlxm], and the author of a new opinion.
				LoginBean loginBean = LoginBean.getCurrentUserInfo(context);
				// Editable, non-opinion beans: the trimmed display tag selects the widget. Unknown
				// tags fall through to a plain editable text box.
				if (bean.isEdit()&&!bean.getBlyjFlag()) {// 可编辑
					item.textRight.setFocusable(true);
					item.textRight.setClickable(true);
					// All four date and time tags share the TimeEditText. The trimmed tag is
					// passed to it through setType.
					if ("[riqi]".equals(kzType) || "[shji]".equals(kzType)
							|| "[dqrq]".equals(kzType)
							|| "[dqsj]".equals(kzType)) {
						item.timeText.setVisibility(View.VISIBLE);
						item.timeText.setFocusable(false);
						item.timeText.setValue(bean.getShowValue());
						item.timeText.setType(bean.getSrxsfsyw().trim());
						v = item.timeText;
					} else if ("[dlzh]".equals(kzType)) {
						item.textRight.setVisibility(View.VISIBLE);
						if(isFromProcess==1){
							item.textRight.setText(loginBean.getUserName());
						}else{
							item.textRight.setText(bean.getShowValue());
						}
						v = item.textRight;
					} else if ("[dlxm]".equals(kzType)) {
						item.textRight.setVisibility(View.VISIBLE);
						v = item.textRight;
						if(isFromProcess==1){
							item.textRight.setText(loginBean.getXm());
						}else{
							item.textRight.setText(bean.getShowValue());
						}
					} else if ("[dxbm]".equals(kzType)) {
						item.spinnerDialog.setVisibility(View.VISIBLE);
						item.spinnerDialog.setEditFlag(0);
						if (isQueryFlag) {
							item.spinnerDialog.setIsQueryFlag(true);
						}
						item.spinnerDialog.setValue(bean.getShowValue());
						v = item.spinnerDialog;
						item.spinnerDialog.setAdapter();
					} else if ("[ddxm]".equals(kzType)) {
						item.spinnerDialog.setVisibility(View.VISIBLE);
						item.spinnerDialog.setEditFlag(1);
						item.spinnerDialog.setValue(bean.getShowValue());
						item.spinnerDialog.setAdapter();
						v = item.spinnerDialog;
					} else if ("[xial]".equals(kzType) || "[danx]".equals(kzType)
							|| "[wbdx]".equals(kzType)) {
						item.spinnerDialog.setVisibility(View.VISIBLE);
						item.spinnerDialog.setEditFlag(2);
						item.spinnerDialog.setEditSpinnerData(bean.getQzsz());
						if (isQueryFlag) {
							item.spinnerDialog.setIsQueryFlag(true);
						}
						item.spinnerDialog.setValue(bean.getShowValue());
						v = item.spinnerDialog;
						item.spinnerDialog.setAdapter();
					} else if ("[duox]".equals(kzType) || "[wbdd]".equals(kzType)) {
						item.spinnerDialog.setVisibility(View.VISIBLE);
						if ("[wbdd]".equals(kzType)) {
							item.spinnerDialog.setEditFlag(4);
						} else if ("[duox]".equals(kzType)) {
							item.spinnerDialog.setEditFlag(3);
						}

						item.spinnerDialog.setEditSpinnerData(bean.getQzsz());
						item.spinnerDialog.setValue(bean.getShowValue());
						item.spinnerDialog.setAdapter();
						v = item.spinnerDialog;
					} else if ("[dhwx]".equals(kzType)) {
						item.textRight.setVisibility(View.VISIBLE);
						item.textRight.setText(bean.getShowValue());
						item.textRight.setMinLines(3);
						v = item.textRight;
						item.textRight.setText(bean.getShowValue());
					} else if ("[daks]".equals(kzType) || "[duks]".equals(kzType)) {
						item.textRight.setVisibility(View.VISIBLE);
						item.textRightForChoice.setText("选择");
						item.textRightForChoice.getPaint().setFlags(
								Paint.UNDERLINE_TEXT_FLAG);
						item.textRightForChoice.setVisibility(View.VISIBLE);
						item.formNextLay.setVisibility(View.VISIBLE);

						item.textRightForChoice.setEditSpinnerData(bean.getQzsz());
						item.textRightForChoice.setTextView(item.textRight);

						item.textRight.setText(bean.getShowValue());

						v = item.textRight;
						if ("[duks]".equals(kzType)) {
							item.textRight.setMinLines(3);
						}
					} else if ("[mmsr]".equals(kzType)) {
						item.textRight.setVisibility(View.VISIBLE);
						item.textRight.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
								| InputType.TYPE_CLASS_TEXT);
						v = item.textRight;
						item.textRight.setText(bean.getShowValue());
					} else if ("[zdbh]".equals(kzType)) {// 自动编号
						item.textRight.setVisibility(View.VISIBLE);
						if(isFromProcess==1){
							HashMap<String, String> mm = new HashMap<String,String>();
							mm.put("cd", String.valueOf(bean.getCd()));
							mm.put("qzsz", bean.getQzsz());
							mm.put("zdywm", bean.getKey());
							mm.put("bywmc", bean.getBywmc());
							mm.put("dwid", LoginBean.getCurrentUserInfo(context).getDwId());
							WebServiceUtil.webServiceRun(mm, "bhzz", context,
									new textHandler(item.textRight));
						}else{
							EditText editText=item.textRight;
							item.textRight.setText(bean.getShowValue());
						}
					
						v = item.textRight;
					} else if ("[ffjj]".equals(kzType)) {
						item.fuJianText.setVisibility(View.VISIBLE);
						if (context instanceof InitiateProcessFromInfoActivity) {
							((InitiateProcessFromInfoActivity)context).setFuJianViewOnClick(item.fuJianText, bean);
						}
						v = item.fuJianText;
					} else if ("[fjyh]".equals(kzType)) {
						item.fuJianText.setVisibility(View.VISIBLE);
						if (context instanceof InitiateProcessFromInfoActivity) {
							((InitiateProcessFromInfoActivity)context).setFuJianViewOnClick(item.fuJianText, bean);
						}
						v = item.fuJianText;
					} else if ("[queryTime]".equals(kzType)) {
						v = listContainer.inflate(
								R.layout.activity_process_manager_querydialog_querytime,
								null);
						TimeEditText timeStart = (TimeEditText) v
								.findViewById(R.id.formInfo_query_timeStart);
						timeStart.setVisibility(View.VISIBLE);
						timeStart.setFocusable(false);
						timeStart.setValue("");
						timeStart.setType("[riqi]");
						TimeEditText timeEnd = (TimeEditText) v
								.findViewById(R.id.formInfo_query_timeEnd);
						timeEnd.setVisibility(View.VISIBLE);
						timeEnd.setFocusable(false);
						timeEnd.setValue("");
						timeEnd.setType("[riqi]");
						item.formInfoVerLay.addView(v);
					} else if ("[swzw]".equals(kzType)) {
						item.fileList.removeAllViews();
						item.fileList.setVisibility(View.VISIBLE);
						if (bean.getShowValue().length() > 0) {
							addTabView(item.fileList, bean);
							v = item.fileList;
						} else {
							item.textRight.setVisibility(View.VISIBLE);
							item.textRight.setText("");
							item.textRight.setFocusable(false);
							item.textRight.setClickable(false);
							item.textRight.setBackgroundDrawable(null);
							v = item.textRight;
						}
					} else if ("[fwzw]".equals(kzType)) {
						item.fileList.removeAllViews();
						item.fileList.setVisibility(View.VISIBLE);
						if (bean.getShowValue().length() > 0) {
							addTabView(item.fileList, bean);
							v = item.fileList;
						} else {
							item.textRight.setVisibility(View.VISIBLE);
							item.textRight.setText("");
							item.textRight.setFocusable(false);
							item.textRight.setClickable(false);
							item.textRight.setBackgroundDrawable(null);
							v = item.textRight;
						}
					} else if ("[html]".equals(kzType)) {
						item.formInfoCongBiaoLay.setVisibility(View.VISIBLE);
						v = item.formInfoCongBiaoLay;
						
						final String key=bean.getKey();
						item.formInfoCongBiaoLay.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent i=new Intent(context,NeiBuYouJian_Xie_WebViewActivity.class);
								i.putExtra("nr", getShowValueForKey(key));
								i.putExtra("key",key);
								((Activity)context).startActivityForResult(i, 5);
							}
						});
						
					} else if ("[htmlmb]".equals(kzType)) {
						item.formInfoCongBiaoLay.setVisibility(View.VISIBLE);
						v = item.formInfoCongBiaoLay;
						final String key=bean.getKey();
						item.formInfoCongBiaoLay.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent i=new Intent(context,NeiBuYouJian_Xie_WebViewActivity.class);
								i.putExtra("nr", getShowValueForKey(key));
								i.putExtra("key",key);
								((Activity)context).startActivityForResult(i, 5);
							}
						});
					} else if ("[word]".equals(kzType)) {
						item.fileList.removeAllViews();
						item.fileList.setVisibility(View.VISIBLE);
						if (bean.getShowValue().length() > 0) {
							addTabView(item.fileList, bean);
							v = item.fileList;
						}else{
							item.textRight.setVisibility(View.VISIBLE);
							item.textRight.setText("");
							item.textRight.setFocusable(false);
							item.textRight.setClickable(false);
							item.textRight.setBackgroundDrawable(null);
							v=item.textRight;
						}
					} else if ("[wordmb]".equals(kzType)) {
						item.fileList.removeAllViews();
						item.fileList.setVisibility(View.VISIBLE);
						if (bean.getShowValue().length() > 0) {
							addTabView(item.fileList, bean);
							v = item.fileList;
						}else{
							item.textRight.setVisibility(View.VISIBLE);
							item.textRight.setText("");
							item.textRight.setFocusable(false);
							item.textRight.setClickable(false);
							item.textRight.setBackgroundDrawable(null);
							v = item.textRight;
						}
					} else if ("[congBiaoData]".equals(kzType)) {
					} else {
						item.textRight.setVisibility(View.VISIBLE);
						item.textRight.setText(showValueTxt);
						v = item.textRight;
					}

				} else if (!bean.isEdit()&&!bean.getBlyjFlag()) {// 不可编辑
					if ("[dlzh]".equals(kzType)&&isFromProcess==1) {
						showValueTxt=loginBean.getUserName();
						bean.setShowValue(showValueTxt);
					} else if ("[dlxm]".equals(kzType)&&isFromProcess==1) {
						showValueTxt=loginBean.getXm();
						bean.setShowValue(showValueTxt);
					} else if ("[zdbh]".equals(kzType)) {// 自动编号
						if(isFromProcess==1){
						HashMap<String, String> mm = new HashMap<String,String>();
						mm.put("cd", String.valueOf(bean.getCd()));
						mm.put("qzsz", bean.getQzsz());
						mm.put("zdywm", bean.getKey());
						mm.put("bywmc", bean.getBywmc());
						mm.put("dwid", LoginBean.getCurrentUserInfo(context).getDwId());
						WebServiceUtil.webServiceRun(mm, "bhzz", context,
								new textHandler(item.textRight));
						}
					}

					// Same widget handling as in the editable chain; being read-only changes
					// nothing for these tags.
					if ("[html]".equals(kzType)) {
						item.formInfoCongBiaoLay.setVisibility(View.VISIBLE);
						v = item.formInfoCongBiaoLay;
						final String key=bean.getKey();
						item.formInfoCongBiaoLay.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent i=new Intent(context,NeiBuYouJian_Xie_WebViewActivity.class);
								i.putExtra("nr", getShowValueForKey(key));
								i.putExtra("key",key);
								((Activity)context).startActivityForResult(i, 5);
							}
						});
						
					} else if ("[htmlmb]".equals(kzType)) {
						item.formInfoCongBiaoLay.setVisibility(View.VISIBLE);
						v = item.formInfoCongBiaoLay;
						final String key=bean.getKey();
						item.formInfoCongBiaoLay.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent i=new Intent(context,NeiBuYouJian_Xie_WebViewActivity.class);
								i.putExtra("nr", getShowValueForKey(key));
								i.putExtra("key",key);
								((Activity)context).startActivityForResult(i, 5);
							}
						});
					} else if ("[word]".equals(kzType)) {
						item.fileList.removeAllViews();
						item.fileList.setVisibility(View.VISIBLE);
						if (bean.getShowValue().length() > 0) {
							addTabView(item.fileList, bean);
							v = item.fileList;
						}else{
							item.textRight.setVisibility(View.VISIBLE);
							item.textRight.setText("");
							item.textRight.setFocusable(false);
							item.textRight.setClickable(false);
							item.textRight.setBackgroundDrawable(null);
							v=item.textRight;
						}
					} else if ("[wordmb]".equals(kzType)) {
						item.fileList.removeAllViews();
						item.fileList.setVisibility(View.VISIBLE);
						if (bean.getShowValue().length() > 0) {
							addTabView(item.fileList, bean);
							v = item.fileList;
						}else{
							item.textRight.setVisibility(View.VISIBLE);
							item.textRight.setText("");
							item.textRight.setFocusable(false);
							item.textRight.setClickable(false);
							item.textRight.setBackgroundDrawable(null);
							v = item.textRight;
						}
					} else if ("[congBiaoData]".equals(kzType)) {
						
					} else {
						item.textRight.setVisibility(View.VISIBLE);
						item.textRight.setText(showValueTxt);
						item.textRight.setFocusable(false);
						item.textRight.setClickable(false);
						item.textRight.setBackgroundDrawable(null);
						v = item.textRight;
					}
				} else if (bean.getBlyjFlag()) {
					ArrayList<FormBanLiYiJian> bliList = bean
							.getFormBanLiYJs();
					if (bliList != null) {
						for (int j = 0; j < bliList.size(); j++) {
							if (j != 0) {
								TextView tv = new TextView(context);
								tv.setBackgroundResource(android.R.color.darker_gray);
								tv.setLayoutParams(new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT, OAUtil
												.dip2px(context, 0.5f)));
								item.formInfoVerLay.addView(tv);
							}
							// Each entry gets its own inflated row, so the editText captured here
							// belongs to that entry only.
							View bliV = listContainer.inflate(
									R.layout.public_edi_text_linear_layout, null);
							FormBanLiYiJian blybean = bliList.get(j);
							final EditText editText = (EditText) bliV
									.findViewById(R.id.formInfo_banLiYJ_editText);
							TextView timeText = (TextView) bliV
									.findViewById(R.id.formInfo_banLiYJ_timeText);
							CheckDialogImageView imageForChoice = (CheckDialogImageView) bliV
									.findViewById(R.id.formInfo_banLiYJ_imageForChoice);
							imageForChoice.setVisibility(View.GONE);
							editText.setText(blybean.getBlNr());
							String time = blybean.getTime().trim();
							int ilTime = time.length();
							// Times longer than 16 characters lose their last 3, for example the
							// seconds part ":45". A 19-character value keeps its first 16
							// characters.
							if (ilTime > 16) {
								time = blybean.getTime().trim().substring(0,
										ilTime - 3);
							}

							timeText.setText(blybean.getPeopleName() + "\t" + time);
							// An edit flag of "无" or empty makes the entry plain read-only text.
							// Any other flag shows the chooser image with that flag as its option
							// data.
							if ("无".equals(blybean.getEditFlag())||blybean.getEditFlag().length()==0) {
								imageForChoice.setVisibility(View.GONE);
								editText.setFocusable(false);
								editText.setClickable(false);
								editText.setBackgroundDrawable(null);
							} else {
								imageForChoice.setVisibility(View.VISIBLE);
								imageForChoice.setValue(blybean.getBlNr());
								imageForChoice.setEditSpinnerData(blybean
										.getEditFlag());
								imageForChoice.setTextView(editText);
								// The "常用语" entry's text is copied into the bean's value, and its
								// box becomes blyjView, which getBLYJText reads.
								if ("常用语".equals(blybean.getEditFlag())) {
									bean.setShowValue(blybean.getBlNr());
									blyjView = editText;
									v = editText;
								} else {
									// Other flags give the chooser the entry's id and keep the
									// text read-only.
									imageForChoice.setId(blybean.getId());
									editText.setFocusable(false);
									editText.setClickable(false);
									editText.setBackgroundDrawable(null);
								}
							}
							item.formInfoVerLay.addView(bliV);
						}

						// This check only affects blyjView. If no "常用语" entry was found and this
						// bean is the opinion field (getBlyj equals the key), blyjView is set to
						// null. The line after it always makes the container the row's view.
						if (v == null) {
							if (bean.getBlyj().length() == 0
									|| !bean.getKey().equals(bean.getBlyj())) {
								v = item.formInfoVerLay;
							} else {
								
								blyjView = v;
							}
						}

						v = item.formInfoVerLay;
					} else if (bean.getBlyj().length() != 0
							&& bean.getKey().equals(bean.getBlyj())) {
						View bliV = listContainer.inflate(
								R.layout.public_edi_text_linear_layout, null);
						final EditText editText = (EditText) bliV
								.findViewById(R.id.formInfo_banLiYJ_editText);
						v = editText;
						TextView timeText = (TextView) bliV
								.findViewById(R.id.formInfo_banLiYJ_timeText);
						CheckDialogImageView imageForChoice = (CheckDialogImageView) bliV
								.findViewById(R.id.formInfo_banLiYJ_imageForChoice);
						imageForChoice.setVisibility(View.GONE);
						editText.setText("");
						Calendar c = null;
						c = Calendar.getInstance();
						int year = c.get(Calendar.YEAR);
						int month = c.get(Calendar.MONTH) + 1;// 系统中的月份比出来的数据少一个月，所以加1
						int day = c.get(Calendar.DATE);
						int hour = c.get(Calendar.HOUR_OF_DAY);
						int minute = c.get(Calendar.MINUTE);
						int sj = c.get(Calendar.SECOND);
						// Only the month is padded to two digits; day, hour and minute are not.
						// Month 3, day 5 at 9:07 renders as "-03-5 9:7".
						String monthH = month + "";
						if (month < 10) {
							monthH = "0" + monthH;
						}
						timeText.setText(loginBean.getXm() + "\t" + year + "-"
								+ monthH + "-" + day + " " + hour + ":"
								+ minute);
						imageForChoice.setVisibility(View.VISIBLE);
						// The chooser is seeded with the bean's previous value before that value
						// is cleared to "". The field's value then starts empty, and the text
						// typed here is read back through blyjView.
						imageForChoice.setValue(bean.getShowValue());
						imageForChoice.setEditSpinnerData("常用语");
						imageForChoice.setTextView(editText);
						bean.setShowValue("");
						blyjView = editText;
						item.formInfoVerLay.addView(bliV);
					} else {
						v = item.formInfoVerLay;
					}
				}
			}

			// Numeric rules apply only when v is an EditText, and they override any input type set
			// earlier, including the password type. The cursor is first moved to the end of the
			// existing text.
			if (v instanceof EditText) {
				EditText edit = (EditText) v;
				CharSequence etext = edit.getText();
				if (etext instanceof Spannable) {
					Spannable spanText = (Spannable) etext;
					Selection.setSelection(spanText, etext.length());
				}
				String zdlxyw = bean.getZdlxyw();
				// An "int" type allows digits only, up to 4 characters. A "decimal(20,2)" type
				// allows a decimal point, up to 21 characters.
				if ("int".equals(zdlxyw)) {
					edit.setInputType(InputType.TYPE_CLASS_NUMBER);
					edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							4) });
					edit.setHint("可输入整数");
				} else if ("decimal(20,2)".equals(zdlxyw)) {
					edit.setHint("可输入浮点数");
					edit.setInputType(InputType.TYPE_CLASS_NUMBER
							| InputType.TYPE_NUMBER_FLAG_DECIMAL);
					edit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
							21) });
				}

			}
			// isShow hides only the value widget. The row, its label and its divider stay on
			// screen.
			if (bean.isShow()) {
				v.setVisibility(View.VISIBLE);
			} else {
				v.setVisibility(View.GONE);
			}
			ll.addView(view);

			if (i < listBean.size() - 1) {
				TextView tv = new TextView(context);
				tv.setBackgroundResource(R.color.list_dark_gray);
				tv.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, OAUtil.dip2px(
								context, 0.5f)));
				ll.addView(tv);
			}

			// The bean keeps a reference to its widget so that later code can read or update the
			// entered value.
			bean.setView(v);
			zdMaps.put(bean.getKey(), bean);

		}
		return ll;
	}
	/**
	 * Called from the HTML editor click handlers with the key of a bean the same build put into
	 * zdMaps. It returns that bean's current value.
	 */
	private String getShowValueForKey(String key){
		FormInfoListItemBean bean=zdMaps.get(key);
		
		return bean.getShowValue();
	}

	/**
	 * Picks the fixed layout for a form by name. Any other name returns null. zdMaps is reset
	 * before the builder fills it.
	 */
	public View getView(String workName) {
		zdMaps = new HashMap<String, FormInfoListItemBean>();
		LinearLayout ll = null;
		if ("Zljdlxshtzs".equals(workName)) {
			ll = (LinearLayout) get_LjdlxshtzsView();
		} else if ("Zjycxxzcfjds42".equals(workName)) {
			ll = (LinearLayout) get_Jycxxzcfjds_View();
		} else if ("Zxxdjbczjtzs".equals(workName)) {
			ll = (LinearLayout) get_Xxdjbczjtzs_View();
		} else if ("Zcfkyjds".equals(workName)) {
			ll = (LinearLayout) get_Zcfkyjds_View();
		} else if ("Zsdhz".equals(workName)) {
			ll = (LinearLayout) get_Zsdhz_View();
		}
		return ll;

	}

	/**
	 * Binds beans to fixed views in the layout by key. Plain text fields get their value and are
	 * disabled when not editable, and the two choice fields become flag-2 spinners. Beans with no
	 * matching key get a null view but are still indexed.
	 */
	private View get_LjdlxshtzsView() {
		LinearLayout ll = (LinearLayout) listContainer.inflate(
				R.layout.activity_wen_shu_form_info_jjdlxshtzs, null); // 根据布局文件生成视图对象

		for (int i = 0; i < listBean.size(); i++) {
			View v = null;

			FormInfoListItemBean bean = listBean.get(i);
			String value = bean.getShowValue();

			if (("lsh").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zljdlxshtzs_lsh_Edit);
				// When starting a process, the serial number is requested from the "bhzz" service
				// and the box is disabled if not editable. Otherwise the stored number is shown,
				// and isEdit is not applied to it.
				if(isFromProcess == 1){
					HashMap<String, String> mm = new HashMap<String,String>();
					mm.put("cd", String.valueOf(bean.getCd()));
					mm.put("qzsz", bean.getQzsz());
					mm.put("zdywm", bean.getKey());
					mm.put("bywmc", bean.getBywmc());
					mm.put("dwid", LoginBean.getCurrentUserInfo(context).getDwId());
					WebServiceUtil.webServiceRun(mm, "bhzz", context,
							new textHandler((TextView) v));
					if (!bean.isEdit()) {
						((EditText) v).setEnabled(false);
					} 
				}else{
					((EditText) v).setText(value);
				}
			} else if (("dsr").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zljdlxshtzs_dsr_Edit);
				((EditText) v).setText(value);
				if (!bean.isEdit()) {
					((EditText) v).setEnabled(false);
				}
			} else if (("dz").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zljdlxshtzs_dz_Edit);
				((EditText) v).setText(value);
				if (!bean.isEdit()) {
					((EditText) v).setEnabled(false);
				}
			} else if (("yy").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zljdlxshtzs_yy_Edit);
				((EditText) v).setText(value);
				if (!bean.isEdit()) {
					((EditText) v).setEnabled(false);
				}
			} else if (("tk").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zljdlxshtzs_tk_Edit);
				((EditText) v).setText(value);
				if (!bean.isEdit()) {
					((EditText) v).setEnabled(false);
				}
			} else if (("zfjg").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zljdlxshtzs_zfjg_Edit);
				((EditText) v).setText(value);
				if (!bean.isEdit()) {
					((EditText) v).setEnabled(false);
				}
			} else if (("fy").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zljdlxshtzs_fy_Edit);
				((EditText) v).setText(value);
				if (!bean.isEdit()) {
					((EditText) v).setEnabled(false);
				}
			} else if (("dlxfy").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zljdlxshtzs_dlxfy_Edit);
				((EditText) v).setText(value);
				if (!bean.isEdit()) {
					((EditText) v).setEnabled(false);
				}
			} else if (("xqzf").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zljdlxshtzs_xqzf_spinner);
				((FormEditForGetBuMeng) v).setEditFlag(2);
				((FormEditForGetBuMeng) v).setEditSpinnerData(bean.getQzsz());
				((FormEditForGetBuMeng) v).setValue(bean.getShowValue());
				((FormEditForGetBuMeng) v).setAdapter();
				if (!bean.isEdit()) {
					((FormEditForGetBuMeng) v).setEnabled(false);
				}
			} else if (("xqfy").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zljdlxshtzs_xqfy_spinner);
				((FormEditForGetBuMeng) v).setEditFlag(2);
				((FormEditForGetBuMeng) v).setEditSpinnerData(bean.getQzsz());
				((FormEditForGetBuMeng) v).setValue(bean.getShowValue());
				((FormEditForGetBuMeng) v).setAdapter();
				if (!bean.isEdit()) {
					((FormEditForGetBuMeng) v).setEnabled(false);
				}
			}else if ("fj".equals(bean.getKey()) && "[ffjj]".equals(bean.getSrxsfsyw())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zljdlxshtzs_fj_text);
				if (context instanceof InitiateProcessFromInfoActivity) {
					((InitiateProcessFromInfoActivity)context).setFuJianViewOnClick((TextView)v, bean);
				}
			}

			// The view is stored even when null. Visibility is applied only when a view was found.
			bean.setView(v);
			if (v != null) {
				if (bean.isShow()) {
					v.setVisibility(View.VISIBLE);
				} else {
					v.setVisibility(View.GONE);
				}
			}
			zdMaps.put(bean.getKey(), bean);
		}

		return ll;
	}

	/**
	 * Same key-to-view binding for this form. The three date fields use TimeEditText with the
	 * bean's trimmed tag, and isEdit is not applied to them. The two opinion keys switch to
	 * banLiYiJian when the opinion flag is set.
	 */
	private View get_Jycxxzcfjds_View() {
		LinearLayout ll = (LinearLayout) listContainer.inflate(
				R.layout.activity_wen_shu_form_info_jycxxzcfjds, null); // 根据布局文件生成视图对象

		for (int i = 0; i < listBean.size(); i++) {
			View v = null;

			FormInfoListItemBean bean = listBean.get(i);
			String value = bean.getShowValue();

			if (("lsh").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zjycxxzcfjds_lsh_Edit);
				// Serial number handled as in the other fixed forms: requested when starting a
				// process, otherwise shown from the stored value.
				if(isFromProcess == 1){
					HashMap<String, String> mm = new HashMap<String,String>();
					mm.put("cd", String.valueOf(bean.getCd()));
					mm.put("qzsz", bean.getQzsz());
					mm.put("zdywm", bean.getKey());
					mm.put("bywmc", bean.getBywmc());
					mm.put("dwid", LoginBean.getCurrentUserInfo(context).getDwId());
					WebServiceUtil.webServiceRun(mm, "bhzz", context,
							new textHandler((TextView) v));
					if (!bean.isEdit()) {
						((EditText) v).setEnabled(false);
					} 
				}else{
					((EditText) v).setText(value);
				}
			} else if (("bcfrjbqk").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zjycxxzcfjds_bcfrjbqk_Edit);
				((EditText) v).setText(value);
				if (!bean.isEdit()) {
					((EditText) v).setEnabled(false);
				}
			} else if (("cfsj").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zjycxxzcfjds_cfsj_Edit);
				((TimeEditText) v).setVisibility(View.VISIBLE);
				((TimeEditText) v).setFocusable(false);
				((TimeEditText) v).setValue(value);
				((TimeEditText) v).setType(bean.getSrxsfsyw().trim());
			} else if (("cfdd").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zjycxxzcfjds_cfdd_Edit);
				((EditText) v).setText(value);
				if (!bean.isEdit()) {
					((EditText) v).setEnabled(false);
				}
			} else if (("wfsj").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zjycxxzcfjds_wfsj_Edit);
				((TimeEditText) v).setVisibility(View.VISIBLE);
				((TimeEditText) v).setFocusable(false);
				((TimeEditText) v).setValue(value);
				((TimeEditText) v).setType(bean.getSrxsfsyw().trim());
			} else if (("wfxw").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zjycxxzcfjds_wfxw_Edit);
				((EditText) v).setText(value);
				if (!bean.isEdit()) {
					((EditText) v).setEnabled(false);
				}
			} else if (("wftk").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zjycxxzcfjds_wftk_Edit);
				((EditText) v).setText(value);
				if (!bean.isEdit()) {
					((EditText) v).setEnabled(false);
				}
			} else if (("cftk").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zjycxxzcfjds_cftk_Edit);
				((EditText) v).setText(value);
				if (!bean.isEdit()) {
					((EditText) v).setEnabled(false);
				}
			} else if (("cfgd").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zjycxxzcfjds_cfgd_Edit);
				((EditText) v).setText(value);
				if (!bean.isEdit()) {
					((EditText) v).setEnabled(false);
				}
			} else if (("gzsj").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zjycxxzcfjds_gzsj_Edit);
				((TimeEditText) v).setVisibility(View.VISIBLE);
				((TimeEditText) v).setFocusable(false);
				((TimeEditText) v).setValue(value);
				((TimeEditText) v).setType(bean.getSrxsfsyw().trim());
			} else if (("ywyy").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zjycxxzcfjds_ywyy_spinner);
				((FormEditForGetBuMeng) v).setEditFlag(2);
				((FormEditForGetBuMeng) v).setEditSpinnerData(bean.getQzsz());
				((FormEditForGetBuMeng) v).setValue(bean.getShowValue());
				((FormEditForGetBuMeng) v).setAdapter();
				if (!bean.isEdit()) {
					((FormEditForGetBuMeng) v).setEnabled(false);
				}
			} else if (("xq").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zjycxxzcfjds_xq_spinner);
				((FormEditForGetBuMeng) v).setEditFlag(2);
				((FormEditForGetBuMeng) v).setEditSpinnerData(bean.getQzsz());
				((FormEditForGetBuMeng) v).setValue(bean.getShowValue());
				((FormEditForGetBuMeng) v).setAdapter();
				if (!bean.isEdit()) {
					((FormEditForGetBuMeng) v).setEnabled(false);
				}
			} else if (("bz").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zjycxxzcfjds_bz_Edit);
				((EditText) v).setText(value);
				if (!bean.isEdit()) {
					((EditText) v).setEnabled(false);
				}
			} else if (("qcryj").equals(bean.getKey())) {
				// In opinion mode the plain edit box is hidden and the entries are built into the
				// surrounding layout. v is set to null so that the setView call at the end of the
				// loop skips this bean and leaves any view banLiYiJian set in place.
				if (!bean.getBlyjFlag()) {
					v = ll
							.findViewById(R.id.formInfo_wenShu_zjycxxzcfjds_qcryj_Edit);
					((EditText) v).setText(value);
					if (!bean.isEdit()) {
						((EditText) v).setEnabled(false);
					}
				} else {
					v = ll
							.findViewById(R.id.formInfo_wenShu_zjycxxzcfjds_qcryj_Edit);
					v.setVisibility(View.GONE);
					banLiYiJian(
							(LinearLayout) ll
									.findViewById(R.id.formInfo_wenShu_zjycxxzcfjds_qcryjLay),
							bean, null);
					v = null;
				}
			} else if (("spyj").equals(bean.getKey())) {
				if (!bean.getBlyjFlag()) {
					v = ll
							.findViewById(R.id.formInfo_wenShu_zjycxxzcfjds_spyj_Edit);
					((EditText) v).setText(value);
					if (!bean.isEdit()) {
						((EditText) v).setEnabled(false);
					}
				} else {
					v = ll
							.findViewById(R.id.formInfo_wenShu_zjycxxzcfjds_spyj_Edit);
					v.setVisibility(View.GONE);
					banLiYiJian(
							(LinearLayout) ll
									.findViewById(R.id.formInfo_wenShu_zjycxxzcfjds_spyjLay),
							bean, null);
					v = null;
				}
			} else if (("wfdd").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zjycxxzcfjds_wfdd_Edit);
				((EditText) v).setText(value);
				if (!bean.isEdit()) {
					((EditText) v).setEnabled(false);
				}
			}

			// setView runs only for a non-null v. This keeps the view that banLiYiJian may have
			// stored for opinion beans.
			if (v != null) {
				bean.setView(v);
				if (bean.isShow()) {
					v.setVisibility(View.VISIBLE);
				} else {
					v.setVisibility(View.GONE);
				}

			}
			zdMaps.put(bean.getKey(), bean);
		}

		return ll;
	}

	/**
	 * Key-to-view binding for this form. Key "tk" fills the view with id ..._wftk_Edit. The
	 * attachment and table-data branches match on the display tag alone, whatever the key.
	 */
	private View get_Xxdjbczjtzs_View() {
		LinearLayout ll = (LinearLayout) listContainer.inflate(
				R.layout.activity_wen_shu_form_info_zxxdjbczjtzs, null); // 根据布局文件生成视图对象

		for (int i = 0; i < listBean.size(); i++) {
			View v = null;

			FormInfoListItemBean bean = listBean.get(i);
			// The value is declared final because the table-data click listener captures it.
			final String congBiaoValue = bean.getShowValue();

			if (("lsh").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zxxdjbczjtzs_lsh_Edit);
				if(isFromProcess == 1){
					HashMap<String, String> mm = new HashMap<String,String>();
					mm.put("cd", String.valueOf(bean.getCd()));
					mm.put("qzsz", bean.getQzsz());
					mm.put("zdywm", bean.getKey());
					mm.put("bywmc", bean.getBywmc());
					mm.put("dwid", LoginBean.getCurrentUserInfo(context).getDwId());
					WebServiceUtil.webServiceRun(mm, "bhzz", context,
							new textHandler((TextView) v));
					if (!bean.isEdit()) {
						((EditText) v).setEnabled(false);
					} 
				}else{
					((EditText) v).setText(congBiaoValue);
				}
			} else if (("yy").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zxxdjbczjtzs_yy_Edit);
				((EditText) v).setText(congBiaoValue);
				if (!bean.isEdit()) {
					((EditText) v).setEnabled(false);
				}
			} else if (("tk").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zxxdjbczjtzs_wftk_Edit);
				((EditText) v).setText(congBiaoValue);
				if (!bean.isEdit()) {
					((EditText) v).setEnabled(false);
				}
			} else if (("cftk").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zxxdjbczjtzs_cftk_Edit);
				((EditText) v).setText(congBiaoValue);
				if (!bean.isEdit()) {
					((EditText) v).setEnabled(false);
				}
			} else if (("qsrq").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zxxdjbczjtzs_qsrq_Edit);
				((TimeEditText) v).setVisibility(View.VISIBLE);
				((TimeEditText) v).setFocusable(false);
				((TimeEditText) v).setValue(congBiaoValue);
				((TimeEditText) v).setType(bean.getSrxsfsyw().trim());
			} else if (("jsrq").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zxxdjbczjtzs_jsrq_Edit);
				((TimeEditText) v).setVisibility(View.VISIBLE);
				((TimeEditText) v).setFocusable(false);
				((TimeEditText) v).setValue(congBiaoValue);
				((TimeEditText) v).setType(bean.getSrxsfsyw().trim());
			} else if (("bcdd").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zxxdjbczjtzs_bcdd_Edit);
				((EditText) v).setText(congBiaoValue);
				if (!bean.isEdit()) {
					((EditText) v).setEnabled(false);
				}
			} else if (("dsr").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zxxdjbczjtzs_dsr_Edit);
				((EditText) v).setText(congBiaoValue);
				if (!bean.isEdit()) {
					((EditText) v).setEnabled(false);
				}
			} else if ("[ffjj]".equals(bean.getSrxsfsyw())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zxxdjbczjtzs_fj_text);
				if (context instanceof InitiateProcessFromInfoActivity) {
					((InitiateProcessFromInfoActivity)context).setFuJianViewOnClick((TextView)v, bean);
				}
			}else if ("[congBiaoData]".equals(bean.getSrxsfsyw())) {
				final String bywmc = bean.getBywmc();
				final String cbName = bean.getValue();
				v = ll.findViewById(R.id.formInfo_wenShu_zxxdjbczjtzs_congBiaolay);
				v.setVisibility(View.VISIBLE);
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						((InitiateProcessFromInfoActivity)context).setOnClickTOCB(cbName,bywmc,congBiaoValue);
					}
				});
			}

			bean.setView(v);
			if (v != null) {
				if (bean.isShow()) {
					v.setVisibility(View.VISIBLE);
				} else {
					v.setVisibility(View.GONE);
				}
			}
			zdMaps.put(bean.getKey(), bean);
		}
		return ll;
	}

	/**
	 * Key-to-view binding for this form. "cw" and "ss" are flag-3 multi-choice spinners, and
	 * "xqzf" and "xqfy" are flag-2 single-choice spinners. Key "sbnr" fills the view with id
	 * ..._ssnr_Edit.
	 */
	private View get_Zcfkyjds_View() {
		LinearLayout ll = (LinearLayout) listContainer.inflate(
				R.layout.activity_wen_shu_form_info_zcfkyjds, null); // 根据布局文件生成视图对象

		for (int i = 0; i < listBean.size(); i++) {
			View v = null;

			FormInfoListItemBean bean = listBean.get(i);
			final String congBiaoValue = bean.getShowValue();

			if (("lsh").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zcfkyjds_lsh_Edit);
				if(isFromProcess == 1){
					HashMap<String, String> mm = new HashMap<String,String>();
					mm.put("cd", String.valueOf(bean.getCd()));
					mm.put("qzsz", bean.getQzsz());
					mm.put("zdywm", bean.getKey());
					mm.put("bywmc", bean.getBywmc());
					mm.put("dwid", LoginBean.getCurrentUserInfo(context).getDwId());
					WebServiceUtil.webServiceRun(mm, "bhzz", context,
							new textHandler((TextView) v));
					if (!bean.isEdit()) {
						((EditText) v).setEnabled(false);
					} 
				}else{
					((EditText) v).setText(congBiaoValue);
				}
			} else if (("dsr").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zcfkyjds_dsr_Edit);
				((EditText) v).setText(congBiaoValue);
				if (!bean.isEdit()) {
					((EditText) v).setEnabled(false);
				}
			} else if (("wfrq").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zcfkyjds_wfrq_Edit);
				((TimeEditText) v).setVisibility(View.VISIBLE);
				((TimeEditText) v).setFocusable(false);
				((TimeEditText) v).setValue(congBiaoValue);
				((TimeEditText) v).setType(bean.getSrxsfsyw().trim());
			} else if (("wfdd").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zcfkyjds_wfdd_Edit);
				((EditText) v).setText(congBiaoValue);
				if (!bean.isEdit()) {
					((EditText) v).setEnabled(false);
				}
			} else if (("tk").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zcfkyjds_tk_Edit);
				((EditText) v).setText(congBiaoValue);
				if (!bean.isEdit()) {
					((EditText) v).setEnabled(false);
				}
			} else if (("wfxw").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zcfkyjds_wfxw_Edit);
				((EditText) v).setText(congBiaoValue);
				if (!bean.isEdit()) {
					((EditText) v).setEnabled(false);
				}
			} else if (("cw").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zcfkyjds_cw_spinner);
				((FormEditForGetBuMeng) v).setVisibility(View.VISIBLE);
				((FormEditForGetBuMeng) v).setEditFlag(3);
				((FormEditForGetBuMeng) v).setEditSpinnerData(bean.getQzsz());
				((FormEditForGetBuMeng) v).setValue(bean.getShowValue());
				((FormEditForGetBuMeng) v).setAdapter();
				if (!bean.isEdit()) {
					((FormEditForGetBuMeng) v).setEnabled(false);
				}
			} else if (("ss").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zcfkyjds_ss_spinner);
				((FormEditForGetBuMeng) v).setVisibility(View.VISIBLE);
				((FormEditForGetBuMeng) v).setEditFlag(3);
				((FormEditForGetBuMeng) v).setEditSpinnerData(bean.getQzsz());
				((FormEditForGetBuMeng) v).setValue(bean.getShowValue());
				((FormEditForGetBuMeng) v).setAdapter();
			} else if (("qx").equals(bean.getKey())) {

				v = ll.findViewById(R.id.formInfo_wenShu_zcfkyjds_qx_Edit);
				((EditText) v).setText(congBiaoValue);
				if (!bean.isEdit()) {
					((EditText) v).setEnabled(false);
				}
			} else if (("xqzf").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zcfkyjds_xqzf_spinner);
				((FormEditForGetBuMeng) v).setEditFlag(2);
				((FormEditForGetBuMeng) v).setEditSpinnerData(bean.getQzsz());
				((FormEditForGetBuMeng) v).setValue(bean.getShowValue());
				((FormEditForGetBuMeng) v).setAdapter();
			} else if (("xqfy").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zcfkyjds_xqfy_spinner);
				((FormEditForGetBuMeng) v).setEditFlag(2);
				((FormEditForGetBuMeng) v).setEditSpinnerData(bean.getQzsz());
				((FormEditForGetBuMeng) v).setValue(bean.getShowValue());
				((FormEditForGetBuMeng) v).setAdapter();
			} else if (("wfl").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zcfkyjds_wfl_Edit);
				((EditText) v).setText(congBiaoValue);
				if (!bean.isEdit()) {
					((EditText) v).setEnabled(false);
				}
			} else if (("cwnr").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zcfkyjds_cwnr_Edit);
				((EditText) v).setText(congBiaoValue);
				if (!bean.isEdit()) {
					((EditText) v).setEnabled(false);
				}
			} else if (("sbnr").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zcfkyjds_ssnr_Edit);
				((EditText) v).setText(congBiaoValue);
				if (!bean.isEdit()) {
					((EditText) v).setEnabled(false);
				}
			} else if (("cfdd").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zcfkyjds_cfdd_Edit);
				((EditText) v).setText(congBiaoValue);
				if (!bean.isEdit()) {
					((EditText) v).setEnabled(false);
				}
			}  else if ("[congBiaoData]".equals(bean.getSrxsfsyw())) {
				final String bywmc = bean.getBywmc();
				final String cbName = bean.getValue();
				v = ll.findViewById(R.id.formInfo_wenShu_zcfkyjds_congBiaolay);
				v.setVisibility(View.VISIBLE);
				v.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						((InitiateProcessFromInfoActivity)context).setOnClickTOCB(cbName,bywmc,congBiaoValue);
					}
				});
			} else if ("fj".equals(bean.getKey()) && "[ffjj]".equals(bean.getSrxsfsyw())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zcfkyjds_fj_text);
				if (context instanceof InitiateProcessFromInfoActivity) {
					((InitiateProcessFromInfoActivity)context).setFuJianViewOnClick((TextView)v, bean);
				}
			}

			bean.setView(v);
			if (v != null) {
				if (bean.isShow()) {
					v.setVisibility(View.VISIBLE);
				} else {
					v.setVisibility(View.GONE);
				}
			}
			zdMaps.put(bean.getKey(), bean);
		}
		return ll;
	}

	/**
	 * Holds the widgets of one inflated row while getView configures it. A new holder is made per
	 * row, so nothing carries over between rows.
	 */
	class ApapterItem {
		public TextView textLeft, textLeftRed;
		public EditText textRight;
		private ImageView imageleftGreenPoint;
		public TimeEditText timeText;
		private FormEditForGetBuMeng spinnerDialog;
		private CheckDialogText textRightForChoice;
		private TextView fuJianText;
		private TableLayout fileList;
		private LinearLayout formInfoVerLay;
		private LinearLayout formNextLay;
		private LinearLayout formInfoCongBiaoLay;

		public ApapterItem() {

		}
	}

	/**
	 * Key-to-view binding for this form. Every matched field is disabled when not editable,
	 * including the date field.
	 */
	private View get_Zsdhz_View() {
		LinearLayout ll = (LinearLayout) listContainer.inflate(
				R.layout.activity_wen_shu_form_info_zsdhz, null); // 根据布局文件生成视图对象

		for (int i = 0; i < listBean.size(); i++) {
			View v = null;

			FormInfoListItemBean bean = listBean.get(i);
			String valueTxt = bean.getShowValue();

			if (("wjmc").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zsdhz_wjmc_Edit);
				((EditText) v).setText(valueTxt);
				if (!bean.isEdit()) {
					((EditText) v).setEnabled(false);
				}
			} else if (("js").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zsdhz_js_Edit);
				((EditText) v).setText(valueTxt);
				if (!bean.isEdit()) {
					((EditText) v).setEnabled(false);
				}
			} else if (("xm").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zsdhz_xm_Edit);
				((EditText) v).setText(valueTxt);
				if (!bean.isEdit()) {
					((EditText) v).setEnabled(false);
				}
			} else if (("sdfs").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zsdhz_sdfs_Edit);
				((EditText) v).setText(valueTxt);
				if (!bean.isEdit()) {
					((EditText) v).setEnabled(false);
				}
			} else if (("sddd").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zsdhz_sddd_Edit);
				((EditText) v).setText(valueTxt);
				if (!bean.isEdit()) {
					((EditText) v).setEnabled(false);
				}
			} else if (("sdsj").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zsdhz_sdsj_Edit);
				// Slashes become dashes before the value reaches the date widget, so "a/b/c"
				// becomes "a-b-c".
				valueTxt = valueTxt.replaceAll("\\/", "-");
				((TimeEditText) v).setVisibility(View.VISIBLE);
				((TimeEditText) v).setFocusable(false);
				((TimeEditText) v).setValue(valueTxt);
				((TimeEditText) v).setType(bean.getSrxsfsyw().trim());
				if (!bean.isEdit()) {
					((TimeEditText) v).setEnabled(false);
				}
			} else if (("sdry").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zsdhz_sdry_Edit);
				((EditText) v).setText(valueTxt);
				if (!bean.isEdit()) {
					((EditText) v).setEnabled(false);
				}
			} else if (("sqm").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zsdhz_sqm_Edit);
				((EditText) v).setText(valueTxt);
				if (!bean.isEdit()) {
					((EditText) v).setEnabled(false);
				}
			} else if (("dqm").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zsdhz_dqm_Edit);
				((EditText) v).setText(valueTxt);
				if (!bean.isEdit()) {
					((EditText) v).setEnabled(false);
				}
			} else if (("jjly").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zsdhz_jjly_Edit);
				((EditText) v).setText(valueTxt);
				if (!bean.isEdit()) {
					((EditText) v).setEnabled(false);
				}
			} else if (("jzrqm").equals(bean.getKey())) {
				v = ll.findViewById(R.id.formInfo_wenShu_zsdhz_jzrqm_Edit);
				((EditText) v).setText(valueTxt);
				if (!bean.isEdit()) {
					((EditText) v).setEnabled(false);
				}
			}

			bean.setView(v);
			if (v != null) {
				if (bean.isShow()) {
					v.setVisibility(View.VISIBLE);
				} else {
					v.setVisibility(View.GONE);
				}
			}
			zdMaps.put(bean.getKey(), bean);
		}
		return ll;
	}

	/**
	 * Returns the map built by the last getView call (or set with setZdMaps), which is null before
	 * any build.
	 */
	public HashMap<String, FormInfoListItemBean> getZdMaps() {
		return zdMaps;
	}

	public void setZdMaps(HashMap<String, FormInfoListItemBean> zdMaps) {
		this.zdMaps = zdMaps;
	}

	/**
	 * Empties the current map in place, so any holder of the same map object sees it empty too.
	 * Does nothing when no map exists yet.
	 */
	public void clearZdMaps() {
		if (zdMaps != null) {
			zdMaps.clear();
		}
	}

	/**
	 * Receives a web-service reply and puts the "datasource" string into the TextView it was built
	 * with. The no-Looper constructor ties the handler to the looper of the thread that creates
	 * it, here the thread building the views.
	 */
	class textHandler extends Handler {
		private TextView textView;

		public textHandler(TextView textView) {
			this.textView = textView;
		}

		public textHandler(Looper L) {
			super(L);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String text = msg.getData().getString("datasource");
			// The string "anyType{}" is shown as empty text.
			if ("anyType{}".equals(text)) {
				text = "";
			}
			textView.setText(text);
		}
	}

	/**
	 * The editable opinion widget from the latest build that set one. Neither getView resets it,
	 * and a build can set it to null.
	 */
	private View blyjView;

	/**
	 * Reads the opinion text according to the widget type. A null or unrecognised widget yields
	 * "".
	 */
	public String getBLYJText() {
		String text = "";
		if (blyjView instanceof EditText) {
			text = ((EditText) blyjView).getText().toString();
		} else if (blyjView instanceof TimeEditText) {
			text = ((TimeEditText) blyjView).getText().toString();
		} else if (blyjView instanceof FormEditForGetBuMeng) {
			text = ((FormEditForGetBuMeng) blyjView).getValue();
		}
		return text;
	}

	/**
	 * 显示 文件列表
	 * 
	 * @param tableLayout
	 * @param bean
	 */
	private void addTabView(TableLayout tableLayout, FormInfoListItemBean bean) {
		// Lists the '|'-separated file paths of a bean as tappable rows. fwzw and swzw documents
		// open in the preview dialog; any other kind is downloaded from the server's upload
		// folder. An empty value adds nothing.
		if (bean.getShowValue().length() > 0) {

			final String[] fileName = bean.getShowValue().split("\\|");
			final String[] hzg = new String[fileName.length];
			for (int k = 0; k < fileName.length; k++) {
				String[] kz = fileName[k].split("/");
				hzg[k] = kz[kz.length - 1];

				LinearLayout linTable = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.public_list_text_item_lay, null);
				TextView textComeFileText = (TextView) linTable.findViewById(R.id.public_item_text);
				textComeFileText.setWidth(OAUtil.widthPixels - OAUtil.dip2px(context, 132));

				TableRow tablerow = new TableRow(context);
				textComeFileText.setText(hzg[k]);
				tablerow.addView(linTable);
				// The bean's attachment kind is used as it is, except "[fwzw]", which becomes
				// "fwzw" so that the preview check below matches it.
				String typeTemp = bean.getFjType();
				if ("[fwzw]".equals(bean.getFjType())) {
					typeTemp = "fwzw";
				}
				final String typeEnd = typeTemp;
				// Drops the last 4 characters of the path, such as ".doc". "x.pdf" becomes the
				// folder name "x", giving URL + "/uploadfile/x/x.pdf".
				final String guid = fileName[k].substring(0, fileName[k].length() - 4);
				final int filePos = k;
				linTable.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if ("fwzw".equals(typeEnd) || "swzw".equals(typeEnd)) {
							String referUrl = fileName[filePos];
							// Preview paths get the same prefix rule as in getView: anything not
							// starting with "http" is placed under WebServiceUtil.URL.
							if(!referUrl.startsWith("http")){
								referUrl = WebServiceUtil.URL+"/"+fileName[filePos];
							}
							FileUtils.PreviewDialogShow(referUrl, context, typeEnd);
						} else {
							String url = WebServiceUtil.URL + "/uploadfile/" + guid + "/" + fileName[filePos];
							FileUtils.DownLoadDialogShow(url, context);
						}
					}
				});
				tableLayout.addView(tablerow);
				if (k < fileName.length - 1) {
					TableRow tablerow2 = new TableRow(context);
					TextView textView2 = new TextView(context);
					textView2.setBackgroundResource(R.color.dark);
					textView2.setHeight(OAUtil.dip2px(context, 0.5f));
					tablerow2.addView(textView2);
					tableLayout.addView(tablerow2);
				}
			}
		}
	}

	/**
	 * 设置办理意见
	 * 
	 * @param ll
	 * @param bean
	 * @param view
	 */
	private void banLiYiJian(LinearLayout ll, FormInfoListItemBean bean, View view) {
		ArrayList<FormBanLiYiJian> bliList = bean.getFormBanLiYJs();
		if (bliList != null) {
			View v = view;
			for (int j = 0; j < bliList.size(); j++) {
				if (j != 0) {
					TextView tv = new TextView(context);
					tv.setBackgroundResource(android.R.color.darker_gray);
					tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, OAUtil.dip2px(context, 0.5f)));
					ll.addView(tv);
				}
				View bliV = listContainer.inflate(R.layout.public_edi_text_linear_layout, null);
				FormBanLiYiJian blybean = bliList.get(j);
				final EditText editText = (EditText) bliV.findViewById(R.id.formInfo_banLiYJ_editText);
				TextView timeText = (TextView) bliV.findViewById(R.id.formInfo_banLiYJ_timeText);
				CheckDialogImageView imageForChoice = (CheckDialogImageView) bliV.findViewById(R.id.formInfo_banLiYJ_imageForChoice);
				imageForChoice.setVisibility(View.GONE);
				editText.setText(blybean.getBlNr());
				String time = blybean.getTime().trim();
				int ilTime = time.length();
				if (ilTime > 16) {
					time = blybean.getTime().trim().substring(0, ilTime - 3);
				}

				timeText.setText(blybean.getPeopleName() + "\t" + time);
				if ("无".equals(blybean.getEditFlag())||blybean.getEditFlag().length()==0) {
					imageForChoice.setVisibility(View.GONE);
					editText.setFocusable(false);
					editText.setClickable(false);
					editText.setBackgroundDrawable(null);
				} else {
					imageForChoice.setVisibility(View.VISIBLE);
					imageForChoice.setValue(blybean.getBlNr());
					imageForChoice.setEditSpinnerData(blybean.getEditFlag());
					imageForChoice.setTextView(editText);
					// Marks the "常用语" entry as the editable opinion: its text becomes the bean's
					// value and its box becomes blyjView.
					if ("常用语".equals(blybean.getEditFlag())) {
						bean.setShowValue(blybean.getBlNr());
						v = editText;
						blyjView = editText;
						v = editText;
					} else {
						imageForChoice.setId(blybean.getId());
						editText.setFocusable(false);
						editText.setClickable(false);
						editText.setBackgroundDrawable(null);
					}
				}
				ll.addView(bliV);
			}

			// If no "常用语" entry was found and this bean is the opinion field, blyjView is set to
			// the null v.
			if (v == null) {
				if (bean.getBlyj().length() != 0&&bean.getKey().equals(bean.getBlyj())) {
					blyjView=v;
				}
			}
		} else {
			// A new editor is created only when the entry list is null and this bean is the
			// opinion field. An empty but non-null list takes the branch above and adds nothing.
			if (bean.getBlyj().length() == 0||!bean.getKey().equals(bean.getBlyj())) {

			} else {
				View bliV = listContainer.inflate(R.layout.public_edi_text_linear_layout, null);
				final EditText editText = (EditText) bliV.findViewById(R.id.formInfo_banLiYJ_editText);
				View v = editText;
				TextView timeText = (TextView) bliV.findViewById(R.id.formInfo_banLiYJ_timeText);
				CheckDialogImageView imageForChoice = (CheckDialogImageView) bliV.findViewById(R.id.formInfo_banLiYJ_imageForChoice);
				imageForChoice.setVisibility(View.GONE);
				editText.setText("");
				Calendar c = Calendar.getInstance();
				int year = c.get(Calendar.YEAR);
				int month = c.get(Calendar.MONTH) + 1;// 系统中的月份比出来的数据少一个月，所以加1
				int day = c.get(Calendar.DATE);
				int hour = c.get(Calendar.HOUR_OF_DAY);
				int minute = c.get(Calendar.MINUTE);
				@SuppressWarnings("unused")
				int sj = c.get(Calendar.SECOND);
				String monthH = month + "";
				if (month < 10) {
					monthH = "0" + monthH;
				}
				// Header format: the user's full name, then the time, with only the month padded
				// to two digits, as in getView().
				timeText.setText(LoginBean.getCurrentUserInfo(context).getXm() + "\t" + year + "-" + monthH + "-" + day + " " + hour + ":" + minute);
				imageForChoice.setVisibility(View.VISIBLE);
				imageForChoice.setValue(bean.getShowValue());
				imageForChoice.setEditSpinnerData("常用语");
				imageForChoice.setTextView(editText);
				// The previous value goes to the chooser and the field restarts empty. setView
				// stores the editor, because the caller's final check skips beans whose v is null.
				bean.setShowValue("");
				blyjView = editText;
				v = editText;
				ll.addView(bliV);
				bean.setView(v);
			}

		}
	}
}
