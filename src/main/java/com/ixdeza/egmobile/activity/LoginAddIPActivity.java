/*
 * Keeps a list of saved server addresses, each stored in the "saveUserIP" preferences with the
 * company name as key and the address as value, and lets the user pick one as the active login
 * address. The choice is written to "url", "login_url" and "urlForCompany" in "MOASetting".
 * onCreate builds ipListBean from the saved map, marks the row whose company matches the stored
 * one as checkBean, creates the dialogs and wires every control. Add, edit, delete and QR-scan
 * actions write to the preferences first, then refresh the adapter through notifyList or rebuild
 * the list through notifyListFromSp. A normal row tap, the return control and the back key all
 * finish with RESULT_OK and the chosen company only when a selected entry is still in the list.
 */
package com.ixdeza.egmobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdeza.egmobile.R;
import com.ixdeza.egmobile.adapter.LoginIpAddListViewAdapter;
import com.ixdeza.egmobile.adapter.MoaDialog;
import com.ixdeza.egmobile.bean.LoginIPBean;
import com.ixdeza.egmobile.push.Utils;
import com.ixdeza.egmobile.util.OAUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAddIPActivity extends Activity {

	/**
	 * These two title bars swap with the edit state: layShanChuTitle is visible in edit mode and
	 * layAddIPTitle outside it.
	 */
	LinearLayout layShanChuTitle, layAddIPTitle;

	ListView ipList;
	/**
	 * After each setIpList call this field is reassigned from the adapter's getIpList, so later
	 * edits here act on the list the adapter returns.
	 */
	ArrayList<LoginIPBean> ipListBean;
	SharedPreferences spEdiTIShi, spMOASetting;
	/**
	 * Set by the edit control and by a long press, and cleared by the edit-return control and the
	 * back key; onKeyDown uses it to decide whether back leaves edit mode or leaves the screen.
	 */
	Boolean editFlag = false;
	AlertDialog dialogAddIp, dialogAddIpMethod;// 当无ip可点击时候弹出提示对话框

	EditText ip_text, ip_company_text, ip_text2, ip_company_text2;
	AlertDialog alertDialog, alertDialogUpdate;// 添加ip对话框,修改IP对话框
	/**
	 * Captured when a row is tapped in edit mode and read later by dialogUpdateOnClick, so it must
	 * still index the same row when the update dialog is confirmed.
	 */
	int updateID;// 点击修改时,选择的索引
	/**
	 * Rows are matched to this bean by company name, not by address; it stays null in onCreate
	 * when no saved company equals the stored urlForCompany.
	 */
	LoginIPBean checkBean;// 被check的IP

	/**
	 * Creates the listeners first, then loads the list and creates the dialogs; the listeners use
	 * dialogAddIp, alertDialog and the dialog fields, which is fine because they only run on user
	 * input after onCreate has returned.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去标题
		setContentView(R.layout.activity_login_add_ip);
		setFinishOnTouchOutside(false);//点击外部空白处理不可以dismiss这个对话框

		//返回
		LinearLayout returnLay = (LinearLayout)findViewById(R.id.login_ip_returnToLogin);
		returnLay.setVisibility(View.VISIBLE);
		returnLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				Boolean findCheckIP = false;
				// A selection counts only if some row still has checkBean's company, so after the
				// selected entry is deleted the user must pick again before leaving.
				for (int j = 0; j < ipListBean.size(); j++) {
					LoginIPBean b = ipListBean.get(j);
					if (checkBean != null && checkBean.getCompany().equals(b.getCompany()))
						findCheckIP = true;
				}
				if (findCheckIP) {//已有选择IP
					spMOASetting.edit().putString("url", checkBean.getIp()).commit();
					spMOASetting.edit().putString("login_url", checkBean.getIp()).commit();
					spMOASetting.edit().putString("urlForCompany", checkBean.getCompany()).commit();
					i.putExtra("urlForCompany", checkBean.getCompany());
					setResult(RESULT_OK, i);
					finish();
				} else {
					// With more than one row the user is told to pick one; with one row or none,
					// dialogAddIp offers the default address from the web_url resources.
					if (ipListBean.size() > 1) {
						MoaDialog.createAlertDialog(LoginAddIPActivity.this, "\u8bf7\u9009\u62e9\u4e00\u4e2a\u5730\u5740!",R.drawable.ic_launcher);
					} else { //无IP,请求一个,确认或退出
						dialogAddIp.show();
					}
				}

			}
		});

		//编辑
		LinearLayout editLay = (LinearLayout)findViewById(R.id.login_Add_BianJi_Lay);
		layShanChuTitle = (LinearLayout)findViewById(R.id.ip_shanchuTitle);
		layAddIPTitle = (LinearLayout)findViewById(R.id.login_add_id_fat_Lay);
		editLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter's flag guards the relayout, so pressing edit again while already
				// editing changes nothing but editFlag.
				editFlag = true;
				LoginIpAddListViewAdapter ipAdapter = ((LoginIpAddListViewAdapter) ipList.getAdapter()); 
				if (!ipAdapter.getFlagList()) {
					ipAdapter.setFlagList(true);
					ipAdapter.notifyDataSetChanged();
					layShanChuTitle.setVisibility(View.VISIBLE);
					layAddIPTitle.setVisibility(View.GONE);
				}
			}
		});

		//全选
		LinearLayout checkAllLay = (LinearLayout)findViewById(R.id.login_ip_checkAllLay);
		checkAllLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayout checkLay = (LinearLayout)v;
				TextView checkText = (TextView)checkLay.findViewById(R.id.login_ip_checkText);
				// The direction comes from the shared OAUtil.quanXuanBol flag, and the label is
				// set to match the new state after each toggle.
				if (OAUtil.quanXuanBol) { //全选变取消
					OAUtil.quanXuan(ipList, false);
					checkText.setText("\u5168\u9009");
				} else {
					OAUtil.quanXuan(ipList, true);
					checkText.setText("\u53d6\u6d88\u5168\u9009");
				}
			}
		});

		//删除
		LinearLayout deleteLay = (LinearLayout)findViewById(R.id.login_ip_deleteLay);
		deleteLay.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("unused")
			@Override
			public void onClick(View v) {
				LoginIpAddListViewAdapter ipAdapter = (LoginIpAddListViewAdapter) ipList.getAdapter();
				// Only preferences change inside this loop; ipListBean is rebuilt afterwards, so
				// index i keeps matching the adapter position for every selected row.
				int j = ipAdapter.getCount();
				for (int i = 0; i < j; i++) {
					if (ipAdapter.getIsSelected(i)) {
						LoginIPBean bean = ipListBean.get(i);
						spEdiTIShi.edit().remove(bean.getCompany()).commit();

						String stringURL = spMOASetting.getString("url", null);//当前登录url
						// If the deleted entry is the active login address, all three settings are
						// cleared so that no removed address stays active.
						if (bean.getIp().equals(stringURL)) {
							// Writing null removes the key, so later reads fall back to their
							// defaults, such as the web_url resource used in onCreate.
							spMOASetting.edit().putString("url", null).commit();
							spMOASetting.edit().putString("login_url", null).commit();
							spMOASetting.edit().putString("urlForCompany", null).commit();
						}
						Utils.StopPush(bean.getIp(), LoginAddIPActivity.this);//清空已推送内容
					}
				}
				notifyListFromSp();
			}
		});

		LinearLayout editReturn = (LinearLayout)findViewById(R.id.login_ip_returnToAddLay);
		editReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editFlag = false;
				LoginIpAddListViewAdapter ipAdapter = (LoginIpAddListViewAdapter) ipList.getAdapter();
				// Select-all boxes are unchecked before the refresh so that no deletion marks
				// carry over into the next edit session.
				ipAdapter.setFlagList(false); //去掉editType,去掉Check选项
				OAUtil.quanXuan(ipList, false);
				layShanChuTitle.setVisibility(View.GONE);
				layAddIPTitle.setVisibility(View.VISIBLE);
				notifyList();
			}
		});

		//添加
		LinearLayout addIpLay = (LinearLayout)findViewById(R.id.login_Add_IP_Lay);
		addIpLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same inflated dialog view is reused on every show, so its fields are cleared
				// here to drop earlier input.
				ip_company_text.setText("");
				ip_text.setText("");
				ip_company_text.requestFocus();
				alertDialog.show();
			}
		});

		//Listview
		ipList = (ListView) findViewById(R.id.ipAddList);
		spEdiTIShi = getSharedPreferences("saveUserIP", MODE_PRIVATE);//保存IP的Sp
		spMOASetting = getSharedPreferences("MOASetting", MODE_PRIVATE);//MOA配置信息SP
		// Both values default to string resources; an empty stored url is also replaced by
		// web_url, but an empty company name is kept.
		String stringURL = spMOASetting.getString("url", getResources().getString(R.string.web_url));//当前登录的URL
		String stringUrlForCompany = spMOASetting.getString("urlForCompany", getResources().getString(R.string.web_urlForCompany));//当前登录的公司名称
		if (stringURL.length() == 0) {
			stringURL = getResources().getString(R.string.web_url);
		}

		// company is used only for its length, the number of saved entries; well holds the keys in
		// the order the key set yields them, and the loop walks them from last to first.
		String[] company = new String[spEdiTIShi.getAll().size()];
		String[] ipArray = new String[spEdiTIShi.getAll().size()];
		String[] well = spEdiTIShi.getAll().keySet().toArray(new String[0]);

		ipListBean = new ArrayList<LoginIPBean>();
		//编辑数据结构
		if (company.length > 0) {
			for (int i = company.length - 1; i >= 0; i--) {
				LoginIPBean bean = new LoginIPBean();//存放一条数据
				String com = well[i];//获取Map键值,公司名
				System.out.println(com + "----com-------");
				String ip = spEdiTIShi.getString(com, "");

				bean.setCompany(com);//设置公司名
				bean.setIp(ip);//设置IP

				// Only the row whose company equals the stored urlForCompany is checked and
				// becomes checkBean.
				if (stringUrlForCompany.equals(com)) {//如果是当前地址(配置地址)
					bean.setIsCheck(true);//是否被选中
					checkBean = bean;
				} else {
					bean.setIsCheck(false);//是否被选中
				}
				ipListBean.add(bean);
			}

		} else {//如果ipListBean为空,则保存当前选择的IP地址
			// With nothing saved, the current address is stored as the first entry so the list
			// always starts with at least one row, already selected.
			spEdiTIShi.edit().putString(stringUrlForCompany, stringURL).commit();
			LoginIPBean bean = new LoginIPBean();//存放一条数据
			bean.setIp(stringURL);//设置IP
			bean.setCompany(stringUrlForCompany);//公司名
			bean.setIsCheck(true);//是否被选中
			checkBean = bean;
			ipListBean.add(bean);
		}
		LoginIpAddListViewAdapter a = new LoginIpAddListViewAdapter(this, ipListBean, false);
		ipList.setAdapter(a);
		// Re-read from the adapter so that later edits act on the list it returns.
		ipListBean = ((LoginIpAddListViewAdapter) ipList.getAdapter()).getIpList();

		//Crate the dialog
		LayoutInflater factory = getLayoutInflater();
		// Each dialog view is inflated once, and its EditTexts are kept in fields that every later
		// show of that dialog uses.
		final View textEntryView = factory.inflate(R.layout.activity_login_ip_add_dialog, null);
		final View textEntryUpdate = factory.inflate(R.layout.activity_login_ip_update_dialog, null);

		ip_text = (EditText) textEntryView.findViewById(R.id.dialog_ip_text);
		ip_company_text = (EditText) textEntryView.findViewById(R.id.dialog_ip_company);
		TextView scan = (TextView) textEntryView.findViewById(R.id.use_scan_text);
		scan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1 is the code onActivityResult accepts as a scan result; the add
				// dialog is closed because the scanned entry goes through its own confirm dialogs.
				Intent i = new Intent(LoginAddIPActivity.this, MipcaActivityCapture.class);
				startActivityForResult(i, 1);
				if(alertDialog.isShowing()){
					alertDialog.dismiss();
					alertDialog.cancel();
				}
			}
		});

		ip_text2 = (EditText) textEntryUpdate.findViewById(R.id.dialog_ip_text);
		ip_company_text2 = (EditText) textEntryUpdate.findViewById(R.id.dialog_ip_company);

		// dialogSureOnClick validates and saves the typed entry; the negative button only closes
		// the dialog.
		alertDialog = new AlertDialog.Builder(LoginAddIPActivity.this)
		.setView(textEntryView)
		.setTitle("\u6dfb\u52a0IP")
		.setPositiveButton("\u6dfb\u52a0", new dialogSureOnClick())
		.setNegativeButton("\u53d6\u6d88", null)
		.create();

		alertDialogUpdate = new AlertDialog.Builder(LoginAddIPActivity.this)
		.setView(textEntryUpdate)
		.setTitle("\u4fee\u6539IP")
		.setPositiveButton("\u4fee\u6539", new dialogUpdateOnClick())
		.setNegativeButton("\u53d6\u6d88", null)
		.create();

		// 无IP,请求退出软件程序;点击确认用默认地址联网,点击取消则返回软件
		dialogAddIp = new AlertDialog.Builder(LoginAddIPActivity.this)
		.setTitle("\u63d0\u9192")
		.setMessage("\u6ca1\u6709\u53ef\u9009\u7684IP\uff0c\u9000\u51fa\u540e\u63a5\u5165\u5730\u5740\u5c06\u4e3a" + getResources().getString(R.string.web_urlForCompany) + "\uff0c\u662f\u5426\u9000\u51fa\uff1f")
		.setPositiveButton("\u786e\u8ba4", new android.content.DialogInterface.OnClickListener() {
			// Confirming makes the default resources the active address, saves them as an entry
			// under their company, and returns that company to the caller.
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String url = getResources().getString(R.string.web_url);
				String urlForCompany = getResources().getString(R.string.web_urlForCompany);
				spMOASetting.edit().putString("url", url).commit();
				spMOASetting.edit().putString("login_url", url).commit();
				spMOASetting.edit().putString("urlForCompany", urlForCompany).commit();
				spEdiTIShi.edit().putString(urlForCompany, url).commit();//报存这个IP
				Intent i = new Intent();
				i.putExtra("urlForCompany", urlForCompany);
				setResult(RESULT_OK, i);
				dialog.dismiss();
				finish();
			}
		})
		.setNegativeButton("\u53d6\u6d88", new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.create();

		ipList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter's edit flag decides what a tap does: in edit mode it opens the
				// update dialog with the row's values, otherwise it selects the row and closes the
				// screen.
				LoginIpAddListViewAdapter a = (LoginIpAddListViewAdapter)ipList.getAdapter();
				//获取编辑状态
				if (a.getFlagList()) {
					// Kept for dialogUpdateOnClick, which replaces the row at this index.
					updateID = position;
					LoginIPBean bean = ipListBean.get(position);
					String tempip = bean.getIp();
					ip_company_text2.setText(bean.getCompany());
					ip_text2.setText(tempip);
					ip_company_text2.requestFocus();
					alertDialogUpdate.show();
				} else { //选择
					LoginIpAddListViewAdapter ipAdapter = (LoginIpAddListViewAdapter) ipList.getAdapter(); 
					LoginIPBean bean = ipAdapter.getIpList().get(position);

					// hasCheck moves the single check mark to this row and writes the settings;
					// the writes below repeat them using checkBean.
					hasCheck(bean,position);

					CheckBox c = (CheckBox) view.findViewById(R.id.ip_check);
					// Flips the row's box right away, since the activity finishes before any list
					// redraw would show the new state.
					c.toggle();
					Intent i = new Intent();
					spMOASetting.edit().putString("url", checkBean.getIp()).commit();
					spMOASetting.edit().putString("login_url", checkBean.getIp()).commit();
					spMOASetting.edit().putString("urlForCompany", checkBean.getCompany()).commit();
					i.putExtra("urlForCompany", checkBean.getCompany());
					setResult(RESULT_OK, i);
					finish();
				}		
			}
		});

		//长按启用编辑状态
		ipList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
				// Enters edit mode the same way the edit control does.
				editFlag = true;
				LoginIpAddListViewAdapter ipAdapter = ((LoginIpAddListViewAdapter) ipList.getAdapter()); 
				if (!ipAdapter.getFlagList()) {
					ipAdapter.setFlagList(true);
					ipAdapter.notifyDataSetChanged();
					layShanChuTitle.setVisibility(View.VISIBLE);
				}
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
	}

	/**
	 * 操作Sp数据后,刷新整个list;已选地址不存在时置为无地址
	 */
	@SuppressWarnings("unused")
	private void notifyListFromSp(){
		// Rebuilds ipListBean in place from saveUserIP so adds, deletions and overwrites all
		// appear, and recomputes the check flag by matching checkBean's company. Example: saved
		// keys A and B with checkBean company B gives B checked and checkBean kept; if B was just
		// deleted, no row matches and checkBean is replaced below.
		ipListBean.clear();
		String[] company = new String[spEdiTIShi.getAll().size()];
		String[] ipArray = new String[spEdiTIShi.getAll().size()];
		Set<String> set = spEdiTIShi.getAll().keySet();
		Boolean boolIsCheck = false;
		String[] well = set.toArray(new String[0]);

		//编辑数据结构
		if (company.length > 0) {
			for (int i = company.length - 1; i >= 0; i--) {
				LoginIPBean bean = new LoginIPBean();//存放一条数据
				String com = well[i];//获取Map键值
				String ip = spEdiTIShi.getString(com, "");

				bean.setCompany(com);//设置公司名
				bean.setIp(ip);//设置IP

				if (checkBean != null && com.equals(checkBean.getCompany())) {
					boolIsCheck = true;
					bean.setIsCheck(true);//是否被选中
				} else {
					bean.setIsCheck(false);//是否被选中
				}
				ipListBean.add(bean);
			} 
		}

		//判断是否有发生check变化,删除有变化则置空
		if (!boolIsCheck) {
			// A placeholder bean is used instead of null, so the later getCompany and getIp calls
			// on checkBean still work.
			checkBean = new LoginIPBean();
			checkBean.setCompany("\u6ca1\u6709\u5730\u5740\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
			checkBean.setIp("\u6ca1\u6709\u5730\u5740\uff01\uff01\uff01\uff01\uff01\uff01");
		}
		// Clears every selection box before the redraw; outside edit mode the boxes are hidden.
		OAUtil.quanXuan(ipList, false);//刷新list(or刷新list.checkbox,未编辑状态checkbox隐藏)
		notifyList();//刷新list
	}

	/**
	 * 判断单选
	 * 
	 * @param checkBean 被check的IP
	 * @param position 被check的位置
	 */
	public void hasCheck(LoginIPBean checkBean, int position) {
		// Makes the row at position the only checked row. The first already-checked row is found;
		// if it is position itself the method returns with nothing written. Otherwise the given
		// bean is flagged and placed at position, becomes this.checkBean, the three settings are
		// written, and the old row is unflagged. Example: three rows with row 2 checked and
		// position 0 give checkPosition 2, so row 0 is checked and row 2 cleared. The parameter
		// hides the field, which is why the field is reached as this.checkBean.
		int checkPosition = -1;
		for (int i = 0; i < ipListBean.size(); i++) {
			if (ipListBean.get(i).getIsCheck()) {
				checkPosition = i;//存储被check到的位置索引
				if (position == i) //点击本身无不用操作原listview
					return;
				break;
			}
		}
		checkBean.setIsCheck(true);
		// Removing and then adding at the same index replaces the element while keeping the row
		// order.
		ipListBean.remove(position);
		ipListBean.add(position, checkBean);
		this.checkBean = checkBean;
		spMOASetting.edit().putString("url", this.checkBean.getIp()).commit();
		spMOASetting.edit().putString("login_url", this.checkBean.getIp()).commit();
		spMOASetting.edit().putString("urlForCompany", this.checkBean.getCompany()).commit();
		if (checkPosition != -1) {
			LoginIPBean b = ipListBean.get(checkPosition);
			b.setIsCheck(false);
			ipListBean.remove(checkPosition);
			ipListBean.add(checkPosition,b);
		}
		notifyList();
	}

	/**
	 * 刷新list
	 */
	private void notifyList() {
		// Passes ipListBean to the adapter and takes back the adapter's list so later edits act on
		// it, then redraws the rows.
		LoginIpAddListViewAdapter a = ((LoginIpAddListViewAdapter) ipList.getAdapter());
		a.setIpList(ipListBean);
		ipListBean = a.getIpList();
		a.notifyDataSetChanged();
	}

	// 添加
	class dialogSureOnClick implements android.content.DialogInterface.OnClickListener {
		/**
		 * Positive handler of the add dialog: an empty address is refused, and a company already
		 * saved or an address already saved is reported; only a new pair is saved, appended and
		 * shown.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			String tempCom = ip_company_text.getText().toString();
			String tempip = ip_text.getText().toString();
			if (tempip.length() == 0) {
				MoaDialog.createAlertDialog(LoginAddIPActivity.this, "\u5fc5\u987b\u8f93\u5165ip\u6216\u8005\u57df\u540d",R.drawable.ic_launcher);
				return;
			}
			LoginIPBean bean = new LoginIPBean();
			bean.setCompany(tempCom);
			bean.setIp(tempip);
			bean.setIsCheck(false);
			int tempID = 0;//ip重复识别符
			String checkCom = spEdiTIShi.getString(tempCom, null);
			String[] prevIP = new String[spEdiTIShi.getAll().size()];
			String[] well = spEdiTIShi.getAll().keySet().toArray(new String[0]);
			for (int i = 0; i < well.length; i++) {
				String ip = spEdiTIShi.getString(well[i], null);
				if (tempip.startsWith("http://") && !ip.startsWith("http://")) {
					ip = "http://" + ip;
				} else if (!tempip.startsWith("http://") && ip.startsWith("http://")) {
					ip = ip.substring(7);
				}
				if (tempip.trim().equals(ip.trim())) {
					tempID = 1;
					break;
				}
			}

			// A null checkCom means the company is new and a tempID of 0 means the address is new;
			// when the pair is refused, the message names the address case if tempID is 1 and the
			// company case otherwise.
			if (checkCom == null && tempID == 0) {
				spEdiTIShi.edit().putString(tempCom, tempip).commit();// 保存key:公司名,value:ip
				ipListBean.add(bean);
				LoginIPBean.setIPLoginMap(getApplicationContext(), tempCom, bean);//新增IP到Sp中
				notifyList();
				dialog.dismiss();
			} else {
				String a = "\u516c\u53f8\u540d";
				if (tempID == 1) {
					a = "IP\u5730\u5740\u5b58\u5728";
				}
				MoaDialog.createAlertDialog(LoginAddIPActivity.this, "\u6709\u76f8\u540c\u7684" + a + "\uff0c\u8bf7\u91cd\u65b0\u6dfb\u52a0",R.drawable.ic_launcher);
			}
		}
	}

	// 修改
	class dialogUpdateOnClick implements android.content.DialogInterface.OnClickListener {
		/**
		 * Positive handler of the update dialog: it replaces the row at updateID and its saved key
		 * if neither the new company nor the new address belongs to another row.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			String tempCom = ip_company_text2.getText().toString();
			String tempip = ip_text2.getText().toString();
			// The row is fetched by updateID before validation, so updateID must still be in range
			// when this handler runs.
			LoginIPBean tempbean = ipListBean.get(updateID);
			if (tempip.length() == 0) {
				MoaDialog.createAlertDialog(LoginAddIPActivity.this, "\u5fc5\u987b\u8f93\u5165ip\u6216\u8005\u57df\u540d",R.drawable.ic_launcher);
				return;
			}
			String oldKey = tempbean.getCompany();
			// Only if no duplicate is found is the old company key removed, so that a renamed
			// entry does not leave its old key behind, and the new key written.

			//重复判断
			Boolean checkRepetition = false;
			// The row being edited is skipped by the i != updateID test, so saving it with an
			// unchanged company or address is allowed. Unlike the add dialog, addresses here are
			// compared without trimming.
			for (int i = 0; i < ipListBean.size(); i++) {
				String ip = ipListBean.get(i).getIp();
				if (tempip.startsWith("http://") && !ip.startsWith("http://")) {
					ip = "http://" + ip;
				} else if (!tempip.startsWith("http://") && ip.startsWith("http://")) {
					ip = ip.substring(7);
				}
				if((tempCom.equals(ipListBean.get(i).getCompany()) || tempip.equals(ip))
						&& i != updateID) {
					checkRepetition = true;
					break;
				}				
			}
			if (checkRepetition) {
				MoaDialog.createAlertDialog(LoginAddIPActivity.this, "\u6709\u76f8\u540c\u7684\u516c\u53f8\u540d\u6216\u8005IP\u5730\u5740\uff0c\u8bf7\u91cd\u65b0\u4fee\u6539",R.drawable.ic_launcher);
				return;
			}else{
				spEdiTIShi.edit().remove(oldKey).commit();//更改Ip

				//修改Bean
				tempbean.setIp(tempip);
				tempbean.setCompany(tempCom);
				spEdiTIShi.edit().putString(tempCom, tempip).commit();//更改Ip
				// Replaces the row at the same index so its position in the list does not change.
				ipListBean.remove(updateID);
				ipListBean.add(updateID,tempbean);
				LoginIPBean.setIPLoginMap(getApplicationContext(), tempCom, tempbean);//修改IP到Sp中
				notifyList();
				dialog.dismiss();
			}
		}
	}


	//连接二维码接受返回值
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK and extras is handled; the scan text is read from the
		// "nr" extra as JSON.
		super.onActivityResult(requestCode, resultCode, data);
		// 处理扫描结果
		if (resultCode == RESULT_OK) {
			if(requestCode==1){
				Bundle bundle = data.getExtras();
				if(bundle!=null){
					String nr = bundle.getString("nr");
					System.out.println(nr+"-----");
					// Keys are lowercased after parsing; values keep their case.
					try {
						JSONObject raw = new JSONObject(nr);
						JSONObject obj = new JSONObject();
						Iterator<String> keys = raw.keys();
						while (keys.hasNext()) {
							String key = keys.next();
							obj.put(key.toLowerCase(), raw.get(key));
						}
						String comName="";
						String ip="";
						// The fields egname and egaddress are tried first; if either is missing,
						// getString throws and name and address are read instead; if those are
						// missing too, the JSONException reaches the outer catch and the scan is
						// dropped after the stack trace is printed.
						try {
							comName = obj.getString("egname");
							ip = obj.getString("egaddress");
						}catch (Exception e){
							comName = obj.getString("name");
							ip = obj.getString("address");
						}
						if(ip.length()==0){
							MoaDialog.createAlertDialog(this,"\u5fc5\u987b\u8f93\u5165ip\u6216\u8005\u57df\u540d",R.drawable.ic_launcher);
							return;
						}
						String[] ipArray = new String[spEdiTIShi.getAll().size()];
						String[] well = spEdiTIShi.getAll().keySet().toArray(new String[0]);
						boolean hasIp = false;  //是否有重复IP
						for (int i = 0; i < well.length; i++) {
							String ipIndex = spEdiTIShi.getString(well[i], null);
							if (ip.startsWith("http://") && !ipIndex.startsWith("http://")) {
								ipIndex = "http://" + ipIndex;
							} else if (!ip.startsWith("http://") && ipIndex.startsWith("http://")) {
								ipIndex = ipIndex.substring(7);
							}
							if(ip.trim().equals(ipIndex.trim())){
								hasIp = true;
								break;
							}
						}
						if(hasIp){//是否有重复IP
							MoaDialog.createAlertDialog(this,R.string.isHaveSameIP,R.drawable.ic_launcher);
							return;
						}
						// The bean is built here but not yet saved; the final copies let the
						// dialog listeners below use the company and address.
						final LoginIPBean bean = new LoginIPBean();
						bean.setCompany(comName);
						bean.setIp(ip);
						bean.setIsCheck(false);
						final String comTemp = comName;// 保存key
						final String ipTemp = ip;

						String checkCom = spEdiTIShi.getString(comName, null);
						// Confirming makes the scanned entry active, rebuilds the list around it
						// and finishes with its company; cancelling keeps the entry saved but
						// leaves the selection unchanged.
						final AlertDialog alertDialogQRCode = new AlertDialog.Builder(LoginAddIPActivity.this)
						.setTitle("\u63d0\u9192")
						.setMessage("IP:" + ipTemp + "\n\n\u662f\u5426\u628a\u8be5" + comName + "\u5730\u5740\u9009\u4e3a\u63a5\u5165\u5730\u5740\uff1f")
						.setPositiveButton("\u786e\u8ba4", new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								bean.setIsCheck(true);
								checkBean = bean;
								// Called after checkBean is set, so the rebuild checks the row
								// whose company equals the scanned one.
								notifyListFromSp();

								Intent i = new Intent();
								spMOASetting.edit().putString("url", checkBean.getIp()).commit();
								spMOASetting.edit().putString("login_url", checkBean.getIp()).commit();
								spMOASetting.edit().putString("urlForCompany", checkBean.getCompany()).commit();
								i.putExtra("urlForCompany", checkBean.getCompany());
								setResult(RESULT_OK, i);

								LoginIPBean.setIPLoginMap(getApplicationContext(), comTemp, bean);
								dialog.dismiss();
								finish();
							}
						})
						.setNegativeButton("\u53d6\u6d88", new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								LoginIPBean.setIPLoginMap(getApplicationContext(), comTemp, bean);
								notifyListFromSp();
							}
						})
						.create();

						// A new company is saved before the select dialog appears; for an existing
						// company the user is asked first, and only on confirm is the address
						// overwritten, after which the select dialog follows, while cancel leaves
						// the preferences unchanged.
						if(checkCom == null) {
							spEdiTIShi.edit().putString(comName, ip).commit();// 保存key:公司名,value:ip
							alertDialogQRCode.show();
						} else {
							final AlertDialog alertDialog = new AlertDialog.Builder(LoginAddIPActivity.this)
							.setTitle("\u63d0\u9192")
							.setMessage("IP:" + ip + "\n\n\u5355\u4f4d\uff1a" + comName + "\u5df2\u5b58\u5728\uff0c\u662f\u5426\u8986\u76d6\uff1f")
							.setPositiveButton("\u786e\u8ba4", new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									spEdiTIShi.edit().putString(comTemp, ipTemp).commit();// 保存key:公司名,value:ip
									notifyListFromSp();
									alertDialogQRCode.show();
								}
							})
							.setNegativeButton("\u53d6\u6d88", new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							})
							.create();
							alertDialog.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in edit mode only leaves edit mode and consumes the key; otherwise it follows the
		// same selection check as the return control.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (editFlag) {
				editFlag = false;
				LoginIpAddListViewAdapter ipAdapter = (LoginIpAddListViewAdapter) ipList.getAdapter();
				ipAdapter.setFlagList(false);
				OAUtil.quanXuan(ipList, false);
				layShanChuTitle.setVisibility(View.GONE);
				layAddIPTitle.setVisibility(View.VISIBLE);
				notifyList();
				return true;
			} else {
				// This intent goes only into setResult as result data; it is never started.
				Intent i = new Intent(LoginAddIPActivity.this, LoginSetUpActivity.class);
				Boolean findCheckIP = false;
				for (int j = 0; j < ipListBean.size(); j++) {
					LoginIPBean b = ipListBean.get(j);
					if (checkBean != null && checkBean.getCompany().equals(b.getCompany()))
						findCheckIP = true;
				}
				// When a selection exists, the settings are written and finish is called, then
				// control falls through to super.onKeyDown; without a selection the key is
				// consumed and the screen stays open.
				if (findCheckIP) {//已有选择IP
					spMOASetting.edit().putString("url", checkBean.getIp()).commit();
					spMOASetting.edit().putString("login_url", checkBean.getIp()).commit();
					spMOASetting.edit().putString("urlForCompany", checkBean.getCompany()).commit();
					i.putExtra("urlForCompany", checkBean.getCompany());
					setResult(RESULT_OK, i);
					finish();
				} else {
					if (ipListBean.size() > 1) { //无check,请求选择一个
						MoaDialog.createAlertDialog(LoginAddIPActivity.this, "\u8bf7\u9009\u62e9\u4e00\u4e2a\u5730\u5740!",R.drawable.ic_launcher);
					} else { //无check,无IP,请求一个,确认或退出
						dialogAddIp.show();
					}
					return true;
				}
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns true without adding any items, so the options menu has no entries.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

}
