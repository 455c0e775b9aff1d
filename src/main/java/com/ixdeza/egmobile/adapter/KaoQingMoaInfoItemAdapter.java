/*
 * Builds a vertical form of label-and-editor rows for one attendance record, one row per bean in
 * the list, through the no-argument getView() rather than the ListView recycling path. Each row's
 * key decides which editor is shown: the plain EditText, the date TimeEditText or the
 * FormEditForGetBuMeng drop-down. The chosen view is handed back to the bean with setView.
 * isShenQing true leaves most fields editable, while false turns them into plain read-only text.
 * The approver row opens a person picker whose result the host passes back through setPeople and
 * setRyTouchFlag, and getShenHeZT reads the status drop-down that getView() built.
 */
package com.ixdeza.egmobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.activity.XuanZeRenYuan.XuanZePeopleOnlyPeopleActivity;
import com.ixdeza.egmobile.bean.KaoQingMoaInfoItemBean;
import com.ixdeza.egmobile.timeview.TimeEditText;
import com.ixdeza.egmobile.util.OAUtil;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 考勤请假单签到信息的适配类
 * 
 */
public class KaoQingMoaInfoItemAdapter extends OABaseAdapter   {
	// 展示的信息不是简单的textView,而是明细的编辑框
    private LayoutInflater listContainer;//视图容器  
    /**
     * Rows of the form in display order; each bean supplies the key, label and stored text, and
     * receives the editor built for it.
     */
    private List<KaoQingMoaInfoItemBean> jsonArr;
    private Context context;
    /**
     * Read only by the shzt row: with isShenQing false, the values 0, 2 and 4 turn the status into
     * read-only text.
     */
    int viewFlag;
    /**
     * True keeps the free-text, date and drop-down rows editable; false renders them as read-only
     * text.
     */
    boolean isShenQing;
    /**
     * Entries for the bcids row; each object is read for its bcid and bcmc strings.
     */
    JSONArray bcArray;
    /**
     * Only shrid is read from it, as the approver id the picker starts with.
     */
    JSONObject joInfo ;
    /**
     * Assigned only when getView() builds a shzt row, so getShenHeZT must run after that.
     */
    private FormEditForGetBuMeng shenHeSpinner;	
    
 // 人员选择防重复点击
    private boolean ryTouchFlag = true;
    
    public KaoQingMoaInfoItemAdapter(Context context,boolean isShenQing,List<KaoQingMoaInfoItemBean> jsonArr,int viewFlag,JSONArray bcArray,JSONObject joInfo){
    	this.jsonArr = jsonArr;
    	listContainer = LayoutInflater.from(context); //刷新视图
    	this.context =context;
    	this.viewFlag = viewFlag;
    	this.bcArray=bcArray;
    	this.joInfo = joInfo;
    	this.isShenQing = isShenQing;
    }

	
	@Override
	public int getCount() {
		return jsonArr.size();
	}

	
	@Override
	public Object getItem(int position) {
		return jsonArr.get(position);
	}

	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Inflates a fresh row for every bean with no recycling and stacks the rows in a new
	 * LinearLayout. Each call hands every bean new views through setView.
	 */
	public View getView() {
		 LinearLayout ll = new LinearLayout(context);
		 ll.setOrientation(LinearLayout.VERTICAL);
		 for (int position = 0; position < jsonArr.size(); position++) {
			 ApapterItem item= new ApapterItem();
			 View convertView = listContainer.inflate(R.layout.activity_kao_qing_moa_info_list_item, null);
			 item.textLeft = (TextView) convertView.findViewById(R.id.kaoQingMoa_info_item_left);
			 item.textRight = (EditText) convertView.findViewById(R.id.kaoQingMoa_info_item_right);
			 item.textTime= (TimeEditText) convertView.findViewById(R.id.kaoQingMoa_info_item_timeText);
			 item.spinner = (FormEditForGetBuMeng) convertView.findViewById(R.id.kaoQingMoa_info_item_Spinner);
			convertView.setTag(item);
			// 首先将显示上的不用显示控件先隐藏层掉，到此除了Key与Mc之外的话，都不用默认显示了。
			item.textRight.setVisibility(View.GONE);
			item.textTime.setVisibility(View.GONE);
			item.spinner.setVisibility(View.GONE);
			
			KaoQingMoaInfoItemBean infoItemBean =jsonArr.get(position);
			item.textLeft.setText(infoItemBean.getKeyMC());
			String key =infoItemBean.getKey();
			String textRight =infoItemBean.getTextValue();
			
			// Free-text keys all use the EditText; the nested branches below only decide whether
			// it stays editable and how it looks.
			if("sqr".equals(key)||"bmmc".equals(key)
					|| "wcsy".equals(key) ||"shr".equals(key)
					|| "qjsy".equals(key)
					|| "jbdd".equals(key)||"jbsj".equals(key)|| "jbsy".equals(key)){
				//与一般不同，单独设置
				item.textRight.setVisibility(View.VISIBLE);
				item.textRight.setText(textRight);
				// 初始化的时候就给它设不可编辑。
				if ("sqr".equals(key) || "bmmc".equals(key)) {
					// Applicant and department are read-only in both modes; clearing the
					// background removes the edit-box look.
					item.textRight.setFocusable(false);
					item.textRight.setBackgroundDrawable(null);
			} else if ("wcsy".equals(key) || "qjsy".equals(key)
					|| "jbsy".equals(key)) {
				// Reason fields get three lines and stay editable only while isShenQing is true.
				item.textRight.setMinLines(3);
				if (!isShenQing) {
					item.textRight.setFocusable(false);
					item.textRight.setBackgroundDrawable(null);

				}
			} else if ("shr".equals(key)) {
				if (isShenQing) {
					// 设置单行显示，当字符过长时，会以末尾省略号的形式呈现
					item.textRight.setFocusable(false);//不可操作
					item.textRight.setSingleLine(true);
					item.textRight.setLines(1);
					/*
					 * android:ellipsize="end" 是长文本末尾显示省略号
					 * android:ellipsize="start" 是长文本开始显示省略号
					 * android:ellipsize="middle" 是长文本中间显示省略号
					 * android:ellipsize="marquee" 是长文本以滚动形式显示
					 */
					item.textRight.setEllipsize(TextUtils.TruncateAt.END);

					// 点击实现点击选择父页面人事选择框。
					ryTouchFlag = true;
					// Seeds the picker with the current approver; the listener reads these fields
					// at touch time, so a later setPeople changes what the next launch sends.
					peopleName = textRight;
					try {
						// If joInfo has no shrid the exception is logged and peopleNameId keeps
						// its previous value.
						peopleNameId = joInfo.getString("shrid");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					final int position2 = position;
					item.textRight.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View arg0, MotionEvent arg1) {
							// The flag blocks repeat launches from the burst of touch events; it
							// stays false until the host calls setRyTouchFlag(true) or getView()
							// runs again.
							if (ryTouchFlag) {
								Intent mYIntent = new Intent(context,XuanZePeopleOnlyPeopleActivity.class);
								mYIntent.putExtra("xuanZeFlag", "formInfoFaSong");
								mYIntent.putExtra("peopleName", peopleName);
								mYIntent.putExtra("peopleId", peopleNameId);
								// bzPos carries the row index, and request code 1 is used below;
								// the context must be an Activity for the cast.
								mYIntent.putExtra("bzPos", position2);
								mYIntent.putExtra("isDanXuan", 1);
								((Activity) context).startActivityForResult(mYIntent, 1);
								ryTouchFlag = false;

							}
							// Returning false lets the touch continue on to the EditText itself.
							return false;
						}
					});

				} else {
					item.textRight.setFocusable(false);
					item.textRight.setBackgroundDrawable(null);
				}
			} else {
				if (!isShenQing) {
					item.textRight.setFocusable(false);
					item.textRight.setBackgroundDrawable(null);
				}
			}
				// Every free-text key registers the EditText with the bean, whichever branch above
				// ran.
				infoItemBean.setView(item.textRight);

			} else if("kssj".equals(key)||"jssj".equals(key)
					|| "jbrq".equals(key)){
				item.textTime.setVisibility(View.VISIBLE);
				item.textTime.setFocusable(false);//不可操作
				String textTimeRight = textRight.replace("/", "-");// 2018/3/29 转为 2018-3-29
				// Example: a value shaped like yyyy/M/d H:mm becomes yyyy-M-d H:mm. That is longer
				// than 11 characters, so only the part before the first space, yyyy-M-d, is kept.
				if (textTimeRight.length() > 11) {
					textTimeRight = textTimeRight.split(" ")[0];
				}
				item.textTime.setValue(textTimeRight);
				item.textTime.setType("[riqi]");
				infoItemBean.setView(item.textTime);// 添加到Item的KV中
				// In read-only mode the normalised date is shown in the EditText instead, while
				// the bean still holds the hidden TimeEditText registered above.
				if (!isShenQing) {
					item.textTime.setVisibility(View.GONE);
					item.textRight.setVisibility(View.VISIBLE);
					item.textRight.setText(textTimeRight);
					item.textRight.setFocusable(false);
					item.textRight.setBackgroundDrawable(null);
				}
			} else if("shzt".equals(key)){// 可下拉
				item.spinner.setVisibility(View.VISIBLE);
				item.spinner.setEditFlag(2);
				// Options are joined by $^. The stored 0, 1 or 2 becomes the matching label, which
				// getShenHeZT maps back. Any other number leaves shzt empty.
				item.spinner.setEditSpinnerData("待审核$^通过审核$^不通过审核");
				String shzt = "";
				if (Integer.parseInt(textRight) == 0) {
					shzt = "待审核";
				} else if (Integer.parseInt(textRight) == 1) {
					shzt = "通过审核";
				} else if (Integer.parseInt(textRight) == 2) {
					shzt = "不通过审核";
				} 

				item.spinner.setValue(shzt);
				item.spinner.setAdapter();

				// 直接添加到item中
				infoItemBean.setView(item.spinner);
					shenHeSpinner = item.spinner;
					// 不让编辑 显示文本
					if (isShenQing
							|| (!isShenQing&&(viewFlag == 0 || viewFlag == 2 || viewFlag == 4))) {
						item.spinner.setVisibility(View.GONE);	
						item.textRight.setVisibility(View.VISIBLE);
						item.textRight.setText(shzt);
						item.textRight.setFocusable(false);
						// 去除图标
						item.textRight.setBackgroundDrawable(null);
					}
				
				//同上
			} else if ("wclx".equals(key)) {
				// Same pattern as shzt, except the stored text is already the label and read-only
				// mode follows isShenQing alone.
				item.spinner.setVisibility(View.VISIBLE);
				item.spinner.setEditFlag(2);
				item.spinner.setEditSpinnerData("出差$^培训$^会议$^调研$^其他");
				item.spinner.setValue(textRight);
				item.spinner.setAdapter();
				infoItemBean.setView(item.spinner);
				if (!isShenQing) {
					item.spinner.setVisibility(View.GONE);
					item.textRight.setVisibility(View.VISIBLE);
					item.textRight.setText(textRight);
					item.textRight.setFocusable(false);
					item.textRight.setBackgroundDrawable(null);
				}
			} else if ("qjlx".equals(key)) {
				item.spinner.setVisibility(View.VISIBLE);
				item.spinner.setEditFlag(2);
				item.spinner.setEditSpinnerData("年假$^病假$^事假$^调休$^其他");
				item.spinner.setValue(textRight);
				item.spinner.setAdapter();

				// 不让编辑 显示文本
				// 直接添加到item中
				infoItemBean.setView(item.spinner);
				if (!isShenQing) {
					item.spinner.setVisibility(View.GONE);
					item.textRight.setVisibility(View.VISIBLE);
					item.textRight.setText(textRight);
					item.textRight.setFocusable(false);
					item.textRight.setBackgroundDrawable(null);
				}
			} else if ("bcids".equals(key)) {
				item.spinner.setVisibility(View.VISIBLE);
				// Flag 3 makes this drop-down multi-select, and its options come from bcArray
				// instead of a fixed list.
				item.spinner.setEditFlag(3);// 多选

				HashMap<String, String> bcIds= new HashMap<String, String>();
				String selectSring = "";
				String bcNamesString = "";
				// Example: entries (a,Early) and (b,Late) with stored text containing only a give
				// options "Early$^Late" and the preselected value "Early". Further matches are
				// joined with a full-width comma.
				for (int i = 0; i < bcArray.length(); i++) {
					try {
						String bcId = bcArray.getJSONObject(i).getString("bcid");// 班次ID
						String bcMc = bcArray.getJSONObject(i).getString("bcmc");// 班次名称
						bcIds.put(bcId, bcMc);
						if (bcNamesString.length() == 0) {
							bcNamesString = bcMc;
						} else {
							bcNamesString += "$^" + bcMc;// 拼接选项字符串
						}
						// 找出以前已经选择过的选项，直接选上
						if (textRight.indexOf(bcId) > -1) {
							if (selectSring.length() == 0) {
								selectSring = bcMc;
							} else {
								selectSring += "，" + bcMc;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The bean receives the id-to-name map alongside the spinner view.
				infoItemBean.setIdValue(bcIds);
				item.spinner.setEditSpinnerData(bcNamesString);

				item.spinner.setValue(selectSring);
				item.spinner.setAdapter();

				// 不让编辑 显示文本
				// 直接添加到item中
				infoItemBean.setView(item.spinner);
				if (!isShenQing) {
					item.spinner.setVisibility(View.GONE);
					item.textRight.setVisibility(View.VISIBLE);
					item.textRight.setText(selectSring);
					item.textRight.setFocusable(false);
					item.textRight.setBackgroundDrawable(null);
				}
			}
		
		ll.addView(convertView);
		// A 0.8dp divider goes between neighbouring rows only, never after the last one.
		if(position<jsonArr.size()-1){
			TextView textViewFenGe = new TextView(context);
			textViewFenGe.setBackgroundResource(R.color.list_dark_gray);
			LinearLayout.LayoutParams paramsL = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,OAUtil.dip2px(context, 0.8f));
			textViewFenGe.setLayoutParams(paramsL);
			ll.addView(textViewFenGe);
		}
		}
		return ll;
	}
	
	/**
	 * Returns the passed view unchanged; rows for this adapter come from the no-argument
	 * getView().
	 */
	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {//适配器中最核心的就是getView()方法  
		 return arg1;
	}

	// 获取审核状态的参数
	public String getShenHeZT() {
		// Reverses the label mapping made in getView(); a value that matches no label yields null.
		String shenHe = shenHeSpinner.getValue();
		if ("待审核".equals(shenHe)) {
			return "0";
		} else if ("通过审核".equals(shenHe)) {
			return "1";
		} else if ("不通过审核".equals(shenHe)) {
			return "2";
		}
		return null;
	}
	/**
	 * Holds one row's four views; it is set as the row's tag, but the no-argument getView() never
	 * reads it back.
	 */
	class ApapterItem{              
		public TextView textLeft;
		public EditText textRight;
		public TimeEditText textTime;
		public FormEditForGetBuMeng spinner;
	}


	// 人员选择防重复点击
	public boolean isRyTouchFlag() {
		return ryTouchFlag;
	}


	public void setRyTouchFlag(boolean ryTouchFlag) {
		this.ryTouchFlag = ryTouchFlag;
	}

	// 人事选择的时候
	String peopleName;
	String peopleNameId;

	/**
	 * Stores the picker's result for the next launch; it does not change the text shown in the
	 * row.
	 */
	public void setPeople(String peopleName2, String peopleId2) {
		setPeopleName(peopleName2);
		setPeopleNameId(peopleId2);
	}


	public String getPeopleNameId() {
		return peopleNameId;
	}


	public void setPeopleNameId(String peopleNameId) {
		this.peopleNameId = peopleNameId;
	}


	public String getPeopleName() {
		return peopleName;
	}


	public void setPeopleName(String peopleName) {
		this.peopleName = peopleName;
	}


	public JSONObject getJoInfo() {
		return joInfo;
	}


	/**
	 * Affects only the next getView() call, which reads shrid from it.
	 */
	public void setJoInfo(JSONObject joInfo) {
		this.joInfo = joInfo;
	}
	
}
