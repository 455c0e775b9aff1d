/*
 * Lets the user view and edit the rows of a sub-table that arrives as a JSON array of field
 * definitions, each carrying its values for every row, and hands the edited table back to the
 * caller as a result. onStart parses the JSON once into beans. The first list of beans is the
 * header of field definitions, and each later list is a data row in header order. congBiaoPage
 * then renders those rows through ProcessFormCongBiaoFormAdapter. The add button and deletePos
 * change beans and re-render, using getNewBeans to copy widget input into each bean's showValue.
 * Leaving through the header back button or the back key runs returnResultArray, which checks
 * every cell and, when all pass, returns bywmc and the JSON result with RESULT_OK.
 */
package com.ixdeza.egmobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixdeza.egmobile.adapter.MoaDialog;
import com.ixdeza.egmobile.adapter.ProcessFormCongBiaoFormAdapter;
import com.ixdeza.egmobile.adapter.ProcessFormCongBiaoListViewAdapter;
import com.ixdeza.egmobile.adapter.ProcessFormInfoAdapter;
import com.ixdeza.egmobile.bean.FormInfoListItemBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从表
 *
 */
public class InitiateProcessFormInfoOFCongBiaoActivity extends Activity implements BasicActivity {


	List<ProcessFormInfoAdapter> adapters;
	ListView allListView;
	String cbName = "从表";
	HorizontalScrollView horView;   //全表
	LinearLayout cBFormListView;    //从表

	ScrollView cBScrollView; //用于添加一页列表后滚动到底

	/**
	 * Field definitions in sorted column order; also the template the add button copies for a new,
	 * empty row.
	 */
	List<FormInfoListItemBean> zeroBean;  //字段行

	/**
	 * Index 0 is the header row (the same list object as zeroBean); each later index is one data
	 * row whose cells follow the header's column order, which returnResultArray relies on when it
	 * reads cell j of every row.
	 */
	List<List<FormInfoListItemBean>> beans;  //从表
	String bywmc;  //表域名称
	String info;
	/**
	 * Parsed from the intent extras and passed to both row adapters.
	 */
	int isFromProcess;   //是否从流程进来的

	PopupMenu popRightTop;//右上角菜单

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_initiate_process_form_info_ofcong_biao);
		// Registers this instance in ActivityGroup under its class name.
		ActivityGroup.put("InitiateProcessFormInfoOFCongBiaoActivity", this);

		Bundle bundle = getIntent().getExtras();   //获取从表数据.
		if (bundle != null) {
			info = bundle.getString("info");   //从表数据
			bywmc = bundle.getString("bywmc");  //表域名称
			// The openers put isFromProcess as a String; a missing key reads as 0.
			isFromProcess = Integer.parseInt(bundle.getString("isFromProcess", "0"));
			// When extras exist but lack cbName, this replaces the "从表" default with null, so the
			// title shows no text.
			cbName = bundle.getString("cbName");
		}
		TextView titel_text = (TextView) findViewById(R.id.titel_text);
		titel_text.setText(cbName);
		LinearLayout headBackMenu = (LinearLayout) findViewById(R.id.head_menu);
		headBackMenu.setVisibility(View.VISIBLE);
		TextView headBackText = (TextView) findViewById(R.id.head_menu_text);
		headBackText.setText("返回");
		headBackMenu.setOnClickListener(new OnClickListener() {  //从表 返回
			@Override
			public void onClick(View v) {
				// While the full-table view is open, back only returns to the one-row-per-page
				// view and keeps the activity open.
				if (horView.isShown()) {
					horView.setVisibility(View.GONE);
					cBFormListView.setVisibility(View.VISIBLE);
					return;
				}
				if (getCurrentFocus() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// A failed check has already shown a dialog and focused the offending field, so
				// the activity stays open for correction.
				String result = returnResultArray();    //返回从表数据
				if ("error".equals(result)) {
					return;
				}
				System.out.println(result + "---");
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The caller receives the field-area name under "key" and the JSON from
				// returnResultArray under "value".
				bundle.putString("key", bywmc);  //传过去表域名称
				bundle.putString("value", result);  //传回从表名称和值
				intent.putExtras(bundle);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		TextView headHome = (TextView) findViewById(R.id.home);
		headHome.setVisibility(View.VISIBLE);
		headHome.setText("切换视角");
		// Set visible and then gone, so the view-switch control ends hidden and its listener below
		// cannot be reached from the screen.
		headHome.setVisibility(View.GONE);
		ImageView title_rightImageForAdd = (ImageView) findViewById(R.id.title_rightImageForAdd); //从表  添加列表
		title_rightImageForAdd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Read before the rows change so that the full-table adapter, if one was ever
				// created, can be notified afterward.
				ProcessFormCongBiaoListViewAdapter cbAdapter = (ProcessFormCongBiaoListViewAdapter) allListView.getAdapter();
				if (horView.isShown()) {   //组件是否显示
					horView.setVisibility(View.GONE);
					cBFormListView.setVisibility(View.VISIBLE);
				}
				// The new row copies each header definition in header order with an empty
				// showValue, so every column starts blank; Edit is first cleared and then replaced
				// by the header's isEdit.
				List<FormInfoListItemBean> list = new ArrayList<FormInfoListItemBean>();
				for (int i = 0; i < zeroBean.size(); i++) {
					FormInfoListItemBean formInfoListItemBean = new FormInfoListItemBean();
					formInfoListItemBean.setKey(zeroBean.get(i).getKey());
					formInfoListItemBean.setBywmc(bywmc);
					formInfoListItemBean.setSrxsfsyw(zeroBean.get(i).getSrxsfsyw());
					formInfoListItemBean.setValue(zeroBean.get(i).getValue());
					formInfoListItemBean.setBt(zeroBean.get(i).getBt());
					formInfoListItemBean.setEdit(false);
					formInfoListItemBean.setBlyj("");
					formInfoListItemBean.setBlyjFlag(false);
					formInfoListItemBean.setShowValue("");
					formInfoListItemBean.setCd(zeroBean.get(i).getCd());
					formInfoListItemBean.setZdlxyw(zeroBean.get(i).getZdlxyw());
					formInfoListItemBean.setCheckFlag(zeroBean.get(i).getCheckFlag());
					formInfoListItemBean.setWzh(zeroBean.get(i).getWzh());
					formInfoListItemBean.setEdit(zeroBean.get(i).isEdit());
					formInfoListItemBean.setQzsz(zeroBean.get(i).getQzsz());
					formInfoListItemBean.setRed(zeroBean.get(i).isRed());
					formInfoListItemBean.setDocolor(zeroBean.get(i).getDocolor());
					formInfoListItemBean.setFJ(zeroBean.get(i).isFJ());
					list.add(formInfoListItemBean);
				}
				beans.add(list);
				// Copies each existing cell's widget value into showValue before the page is
				// rebuilt from beans.
				beans = getNewBeans(false);
				congBiaoPage(false);
				// Posting defers the scroll until after the rebuilt views are laid out, so
				// fullScroll reaches a bottom that includes the new row.
				new Handler().post(new Runnable() {
					public void run() {
						cBScrollView.fullScroll(ScrollView.FOCUS_DOWN); //调用滚动到从表底部

					}
				});
				if (cbAdapter != null) {
					cbAdapter.notifyDataSetChanged();
				}
			}
		});
		headHome.setOnClickListener(new OnClickListener() {  //从表  切换视角
			@Override
			public void onClick(View view) {
				if (getCurrentFocus() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				// Shows the full table and hides the per-row pages; the ListView adapter is
				// created on first use and otherwise refreshed with freshly harvested values.
				horView.setVisibility(View.VISIBLE);
				cBFormListView.setVisibility(View.GONE);
				ProcessFormCongBiaoListViewAdapter cbAdapter = (ProcessFormCongBiaoListViewAdapter) allListView.getAdapter();
				if (cbAdapter == null) {
					cbAdapter = new ProcessFormCongBiaoListViewAdapter(InitiateProcessFormInfoOFCongBiaoActivity.this, getNewBeans(false), isFromProcess);
					allListView.setAdapter(cbAdapter);
				} else {
					cbAdapter.setBeans(getNewBeans(false));
					cbAdapter.notifyDataSetChanged();
				}
			}
		});
		horView = (HorizontalScrollView) findViewById(R.id.horView);
		horView.setVisibility(View.GONE);
		allListView = (ListView) findViewById(R.id.list_cBForm_info);


		adapters = new ArrayList<ProcessFormInfoAdapter>();
		cBFormListView = (LinearLayout) findViewById(R.id.list_cBForm);
		cBScrollView = (ScrollView) findViewById(R.id.scrollView_CB);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This builds beans from info on the first start only; later starts keep the added rows
		// and edits already on screen.
		if (beans != null) {
			return;
		}
		// beans is assigned before the loop, so if a JSONException stops parsing it stays
		// non-null, and the guard above keeps later starts from retrying.
		try {
			JSONArray zbianzjsonarray = new JSONArray(info);
			zeroBean = new ArrayList<FormInfoListItemBean>();  //表单
			beans = new ArrayList<List<FormInfoListItemBean>>();//表单:表单第一列的值
			Map<String, List<FormInfoListItemBean>> fieldToValues = new HashMap<String, List<FormInfoListItemBean>>();
			for (int zbzj = 0; zbzj < zbianzjsonarray.length(); zbzj++) {
				JSONObject zbianzjob = zbianzjsonarray.getJSONObject(zbzj);
				// Each object describes one column: zdywm is its key, zdzwm the name used in
				// validation dialogs, bt marks it required, cd is its maximum length, zdlxyw its
				// data type, kbj whether it is editable, and showValue holds the column's value
				// for each row.
				String zbzjzidyw = zbianzjob.getString("zdywm");
                String srxsfs = zbianzjob.getString("srxsfsyw");
				JSONArray zidianArray = zbianzjob.getJSONArray("showValue"); //该字段在各行的值
				FormInfoListItemBean item = new FormInfoListItemBean();
				item.setKey(zbzjzidyw);
				item.setBywmc(bywmc);
				item.setSrxsfsyw(srxsfs);
				item.setValue(zbianzjob.getString("zdzwm"));
				item.setBt(zbianzjob.getBoolean("bt"));
				item.setEdit(false);
				item.setBlyj("");  //办理意见
				item.setBlyjFlag(false);
				item.setShowValue("");//显示值,即中文值
				item.setCd(zbianzjob.getInt("cd"));
				String wzh = zbianzjob.getString("wzh"); 
				item.setZdlxyw(zbianzjob.getString("zdlxyw"));
                item.setCheckFlag(zbianzjob.getInt("check"));
				// An empty wzh becomes 99999 instead of being passed to parseInt as an empty
				// string.
				if (wzh.length()>0) {
					item.setWzh(Integer.parseInt(wzh));    //位置号
				}else{
					item.setWzh(99999);
				}
				item.setEdit(zbianzjob.getBoolean("kbj"));  //在流程中判断是否可编辑
				item.setQzsz(zbianzjob.getString("qzsz"));
				// isRed, docolor and isfj are applied only when non-empty, so an empty string
				// leaves the bean's own default; getString also turns a JSON boolean into "true"
				// or "false", which getBoolean then accepts.
				if (zbianzjob.getString("isRed").length()>0) {
					if (zbianzjob.getBoolean("isRed")) {
						item.setRed(true);
					}else{
						item.setRed(false);
					}
				} 
				if (zbianzjob.getString("docolor").length()>0) {
					item.setDocolor(zbianzjob.getString("docolor"));
				} 
				if (zbianzjob.getString("isfj").length()>0) {
					if (zbianzjob.getBoolean("isfj")) {
						item.setFJ(true);
					}else{
						item.setFJ(false);
					}
				} 
				try {
					String sr = zbianzjob.getString("srxsfsyw").trim();
					// The three bracketed srxsfsyw kinds always end with FJ set true; a header
					// whose isfj was not true and whose label is empty gets "附件" for [ffjj] or
					// "正文" for the other two.
					if ("[swzw]".equals(sr) || "[ffjj]".equals(sr) || "[fwzw]".equals(sr)) {
						if (!item.isFJ() && (item.getValue() == null || item.getValue().length() == 0) ) {
							if ("[ffjj]".equals(sr) ) {
								item.setValue("附件");
							} else {
								item.setValue("正文");
							}
						} 
						item.setFJ(true);
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
				zeroBean.add(item);
				List<FormInfoListItemBean> formInfoListItemBeans = new ArrayList<FormInfoListItemBean>(); 
				// One cell bean per showValue entry, with entry i-1 as the cell's showValue, so a
				// column whose values are ["x","y"] yields two cells.
				for (int i = 1; i <= zidianArray.length(); i++) {  //从表添加 有几个  就添加
					FormInfoListItemBean formInfoListItemBean = new FormInfoListItemBean();
					formInfoListItemBean.setKey(zbzjzidyw); 
					formInfoListItemBean.setValue(zbianzjob.getString("zdzwm"));
					formInfoListItemBean.setWzh(99999);
					formInfoListItemBean.setEdit(zbianzjob.getBoolean("kbj"));
					formInfoListItemBean.setSrxsfsyw(srxsfs);
					formInfoListItemBean.setQzsz(zbianzjob.getString("qzsz"));
					formInfoListItemBean.setBt(zbianzjob.getBoolean("bt"));  //是否为必填
					formInfoListItemBean.setCd(zbianzjob.getInt("cd"));
					formInfoListItemBean.setZdlxyw(zbianzjob.getString("zdlxyw"));
					formInfoListItemBean.setBywmc(bywmc);
					formInfoListItemBean.setShowValue(zidianArray.getString(i - 1));
					formInfoListItemBean.setFJID(zbianzjob.getString("ewsj"));
					formInfoListItemBean.setBlyj("");
					formInfoListItemBean.setBlyjFlag(false);
					formInfoListItemBean.setCheckFlag(zbianzjob.getInt("check"));

					try {
						String sr = zbianzjob.getString("srxsfsyw").trim();
						// fjType records which of the three attachment kinds the cell is; the
						// labels set here are replaced by the "value" field a few steps later.
						if ("[ffjj]".equals(sr)) {
							formInfoListItemBean.setValue("附件");
							formInfoListItemBean.setFjType("fj");
						} else if ("[swzw]".equals(sr)) {
							formInfoListItemBean.setValue("正文");
							formInfoListItemBean.setFjType("swzw");
						} else if ("[fwzw]".equals(sr)) {
							formInfoListItemBean.setValue("正文");
							formInfoListItemBean.setFjType("fwzw");
						}
					} catch (Exception e) {
					}

					// The cell's final value comes from the JSON "value" field, which overwrites
					// both zdzwm and the attachment labels above.
					formInfoListItemBean.setValue(zbianzjob.getString("value")); //字段值

					if (wzh.length()>0) {
						formInfoListItemBean.setWzh(Integer.parseInt(wzh));
					}else{
						formInfoListItemBean.setWzh(99999);
					}
					if (zbianzjob.getString("isRed").length()>0) {
						if (zbianzjob.getBoolean("isRed")) {
							formInfoListItemBean.setRed(true);
						}else{
							formInfoListItemBean.setRed(false);
						}
					}
					if (zbianzjob.getString("docolor").length()>0) {
						formInfoListItemBean.setDocolor(zbianzjob.getString("docolor"));
					}
					if (zbianzjob.getString("isfj").length()>0) {
						if (zbianzjob.getBoolean("isfj")) {
							formInfoListItemBean.setFJ(true);
						}else{
							formInfoListItemBean.setFJ(false);
						}
					}
					// Same rule as for the header: attachment kinds end with FJ true, and a cell
					// whose isfj was not true and whose value is empty falls back to "附件" or "正文".
					try {
						String sr = zbianzjob.getString("srxsfsyw").trim();
						if ("[swzw]".equals(sr) || "[ffjj]".equals(sr) || "[fwzw]".equals(sr)) {
							if (!formInfoListItemBean.isFJ() && (formInfoListItemBean.getValue() == null || formInfoListItemBean.getValue().length() == 0) ) {
								if ("[ffjj]".equals(sr) ) {
									formInfoListItemBean.setValue("附件");
								} else {
									formInfoListItemBean.setValue("正文");
								}
							} 
							formInfoListItemBean.setFJ(true);
						} 
					} catch (Exception e) {
						e.printStackTrace();
					}
					formInfoListItemBeans.add(formInfoListItemBean);  //对应每行的值
				}
				// Keyed by field name, so a repeated zdywm replaces the earlier column's cells,
				// and both header entries then read the same list.
				fieldToValues.put(zbzjzidyw, formInfoListItemBeans);
			}
			// Sorts the header by the bean's own ordering; rows are then assembled by looking up
			// each sorted header key, so every row follows the same column order.
			Collections.sort(zeroBean);
			beans.add(zeroBean);  //字段行
			// The row count comes from the first header column, so this needs at least one field
			// and expects every column to have as many showValue entries. Example: A with
			// ["x","y"] and B with ["p","q"] give beans [[A,B],[A:x,B:p],[A:y,B:q]].
			for (int i = 0; i < fieldToValues.get(zeroBean.get(0).getKey()).size(); i++) {  //行
				List<FormInfoListItemBean> temps = new ArrayList<FormInfoListItemBean>();  //字段值
				for (int j = 0; j < zeroBean.size(); j++) {  //列
					temps.add(fieldToValues.get(zeroBean.get(j).getKey()).get(i));
				}
				beans.add(temps);
			}
			congBiaoPage(false);  //一行一页 数据 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * （从表）一行一页 数据
	 *
	 * @param isToast true为提示
	 */
	private void congBiaoPage(boolean isToast) {
		// Clears the page container and hands the adapter freshly harvested beans; isToast true
		// would also raise the validation dialogs.
		cBFormListView.removeAllViews();
		ProcessFormCongBiaoFormAdapter Adapter = new ProcessFormCongBiaoFormAdapter(InitiateProcessFormInfoOFCongBiaoActivity.this, isFromProcess);
		Adapter.setBeans(getNewBeans(isToast));
		Adapter.getView(cBFormListView);
	}

	public void deletePos(int pos) {
		// pos counts data rows from 0, and the +1 skips the header, so pos 0 removes beans[1]; the
		// page is then rebuilt.
		beans.remove(pos + 1);
		beans = getNewBeans(false);
		congBiaoPage(false);
	}

	/**
	 * 获取新值 然后把该值赋给相应的showValue,执行该操作后,可以通过beans.get(i).get(j).getShowValue()获取各字段值
	 * 返回最新值
	 *
	 * @param isToast true为提示
	 * @return beans
	 */
	private List<List<FormInfoListItemBean>> getNewBeans(boolean isToast) {
		// Starts at 1 so the header definitions are never overwritten; each cell's showValue is
		// replaced by its widget value, and the same list object is returned, so assigning the
		// result to beans does not replace it.
		for (int i = 1; i < beans.size(); i++) {  //行 （i为1时，不包括字段行一列操作）
			for (int j = 0; j < beans.get(i).size(); j++) { //列
				String value = "";
				FormInfoListItemBean bean = beans.get(i).get(j);
				if (bean != null) {
					value = bean.getViewValue();  //控件值
					// With isToast, failures only raise dialogs and the loop continues, so several
					// dialogs can appear at once and nothing is rejected.
					if (isToast) {
						if (bean.getBt() && value.length() == 0) {
							MoaDialog.createAlertDialog(InitiateProcessFormInfoOFCongBiaoActivity.this, bean.getValue() + "为空，请填写", R.drawable.ic_launcher);
						}
						if ("nvarchar".equals(bean.getZdlxyw()) && value.length() > bean.getCd()) {
							MoaDialog.createAlertDialog(InitiateProcessFormInfoOFCongBiaoActivity.this, bean.getValue() + "长度过长，请小于" + bean.getCd(), R.drawable.ic_launcher);
						}
						//decimal(20,2)：整数最多18位，小数2位
						if ("decimal(20,2)".equals(bean.getZdlxyw()) ) {
							boolean hasError = false;
							String errorMes = "";
							// Example: "1234567890123456789" has no dot, splits into one part of
							// 19 characters, and is flagged; "12.5" splits into "12" and "5" and
							// passes.
							String[] infoList = value.split("\\.");
							if (infoList.length == 1) {
								if (value.length() > 18) {
									hasError = true;
									errorMes = bean.getValue() + "的整数长度最多为18位,请修改";
								}
							} else if (infoList.length == 2) {
								if (value.length() > 21 || infoList[0].length() > 18) {
									hasError = true;
									errorMes = bean.getValue() + "的整数长度最多为18位,小数的长度为2位,请修改";
								}
							}
							if (hasError) {
								MoaDialog.createAlertDialog(InitiateProcessFormInfoOFCongBiaoActivity.this, errorMes, R.drawable.ic_launcher);
							}
						}
					}
				}
				bean.setShowValue(value);
			}
		}
		return beans;
	}

	/**
	 * 获得表域名字和每个表域的结果值
	 *
	 * @return 结果JSON字符串，校验不通过时为"error"
	 */
	private String returnResultArray() {
		// Output shape: {"bywmc":...,"datas":[{"zdywm":key,"check":flag,"showvalue":[one value per
		// row]}]}, with one datas entry per header column.
		JSONObject object = new JSONObject();
		try {
			object.put("bywmc", bywmc);
			JSONArray datas = new JSONArray();
			// Columns form the outer loop and rows the inner one, turning row-major beans back
			// into one value array per field.
			for (int j = 0; j < zeroBean.size(); j++) {  //列  键值作为取值
				JSONObject obj = new JSONObject();
				JSONArray array = new JSONArray();
				for (int i = 1; i < beans.size(); i++) {  //行
					String value = "";
					String cFlag = "0";
					FormInfoListItemBean bean = beans.get(i).get(j);  //表域值
					if (bean != null) {
						value = bean.getViewValue();
						// The first failing cell stops the whole result: a dialog names the field,
						// its view gets focus, the keyboard is toggled for editing, and "error"
						// tells the caller not to leave.
						if (bean.getBt() && value.length() == 0) {
							MoaDialog.createAlertDialog(InitiateProcessFormInfoOFCongBiaoActivity.this, bean.getValue() + "为空，请填写", R.drawable.ic_launcher);
							bean.getView().requestFocus();
							((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
							return "error";
						}
						if ("nvarchar".equals(bean.getZdlxyw()) && value.length() > bean.getCd()) {
							MoaDialog.createAlertDialog(InitiateProcessFormInfoOFCongBiaoActivity.this, bean.getValue() + "长度过长，请小于" + bean.getCd(), R.drawable.ic_launcher);
							bean.getView().requestFocus();
							((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
						
							return "error";
						
						}
						//decimal(20,2)：整数最多18位，小数2位
						if ("decimal(20,2)".equals(bean.getZdlxyw()) ) {
							boolean hasError = false;
							String errorMes = "";
							// Example: "123.456" splits into "123" and "456", and the fraction has
							// more than two digits, so the value is rejected; "12." splits into
							// just "12" because split drops trailing empty strings.
							String[] infoList = value.split("\\.");
							if (infoList.length == 1) {
								if (value.length() > 18) {
									hasError = true;
									errorMes = bean.getValue() + "的整数长度最多为18位,请修改";
								}
							} else if (infoList.length == 2) {
								if (value.length() > 21 || infoList[0].length() > 18 || infoList[1].length() > 2) {
									hasError = true;
									errorMes = bean.getValue() + "的整数长度最多为18位,小数的长度为2位,请修改";
								}
							}
							if (hasError) {
								MoaDialog.createAlertDialog(InitiateProcessFormInfoOFCongBiaoActivity.this, errorMes, R.drawable.ic_launcher);
								bean.getView().requestFocus();
								((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
								return "error";
							}
						}
						// cFlag stays "0" unless a cell is present, in which case it takes that
						// cell's check flag.
						cFlag = bean.getCheckFlag() + "";
					}
					obj.put("zdywm", bean.getKey());
					obj.put("check", cFlag);
					array.put(value);
				}
				// 在没有从表时候
				if (beans.size() == 1) {
					obj.put("zdywm", beans.get(0).get(j).getKey());
					obj.put("check", beans.get(0).get(j).getCheckFlag() + "");
				}
				obj.put("showvalue", array);   //获取域名称 的键值 
				datas.put(obj);
				// Put again on each pass with the same array; with no header columns it is never
				// added, and the result holds only bywmc.
				object.put("datas", datas);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A JSONException is only printed, so the partly built object is still returned as the
		// result.
		return object.toString();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors the header back button: it closes the full table first, and otherwise checks the
		// cells and returns the result.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (horView.isShown()) {
				horView.setVisibility(View.GONE);
				cBFormListView.setVisibility(View.VISIBLE);
				// Returning before super.onKeyDown skips the default back handling, so the
				// activity stays open.
				return false;
			}
			if (getCurrentFocus() != null) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			String result = returnResultArray();
			if ("error".equals(result)) {
				return false;
			}
			System.out.println(result + "---");
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("key", bywmc);
			bundle.putString("value", result);
			intent.putExtras(bundle);
			setResult(Activity.RESULT_OK, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * 菜单事件
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The id is read and discarded, and handling is left to the superclass.
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 菜单项
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding items, so the menu shows nothing.
		return true;
	}
}
