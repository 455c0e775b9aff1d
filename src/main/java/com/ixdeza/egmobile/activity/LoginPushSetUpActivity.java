/*
 * Builds a push-settings screen that lists, for each saved gateway, the users registered for push
 * on this device, with a switch per user. onCreate sends one GetRegisteredUsers request per saved
 * gateway, or one to the configured default when none is saved. Each request gets its own
 * PushResultHandler, which parses the JSON reply into beans in pushMaps and counts replies in
 * requestNum. When requestNum reaches requestAllNum, MatchPushAdapter merges in locally stored
 * users, flattens everything into header-then-users rows and binds ListViewAdapter. Toggling a
 * switch saves the bean locally and sends a Register request to that user's gateway.
 */
package com.ixdeza.egmobile.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.ixdeza.egmobile.adapter.OABaseAdapter;
import com.ixdeza.egmobile.bean.PushIPLoginBean;
import com.ixdeza.egmobile.push.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPushSetUpActivity extends Activity {
	LinearLayout setUpLay;
	ProgressDialog proBar;
	ListView setUpListView;
	/**
	 * Server users keyed by gateway display name; a name maps to an empty list when its reply
	 * failed or had no users.
	 */
	HashMap<String, ArrayList<PushIPLoginBean>> pushMaps;
	/**
	 * One header bean per gateway name whose tag records "error" or "sizeZero" from the reply,
	 * shown later in the header row.
	 */
	HashMap<String, PushIPLoginBean>pushCompanyMap=new HashMap<String, PushIPLoginBean>();
	/**
	 * Flattened rows: each gateway's header bean followed by its users.
	 */
	ArrayList<PushIPLoginBean>pushBeans;
	ListView[] beanListView ;
	/**
	 * Replies handled so far; compared with requestAllNum to detect that every request has
	 * answered.
	 */
	int requestNum=0;
	int  requestAllNum=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_login_push_set_up);
		proBar=new ProgressDialog(this);
		proBar.setMessage("加载中......");
		proBar.show();
		proBar.setMax(100);
		proBar.setProgress(0);
		LinearLayout head_menu = (LinearLayout) this.findViewById(R.id.head_menu);
		head_menu.setVisibility(View.VISIBLE);
		TextView tv = (TextView) findViewById(R.id.head_menu_text);
		tv.setText("返回");
		TextView ttl = (TextView) findViewById(R.id.titel_text);
		ttl.setText("推送设置");
		head_menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginPushSetUpActivity.this.finish();
			}
		});
		setUpLay=(LinearLayout)this.findViewById(R.id.tuiSongSetUpLay);
		pushMaps=new HashMap<String, ArrayList<PushIPLoginBean>>();
		pushBeans=new ArrayList<PushIPLoginBean>();
		setUpListView=(ListView)this.findViewById(R.id.tuiSongSetUpList);
		SharedPreferences setting = getSharedPreferences("MOASetting", MODE_PRIVATE);
		String deviceId = setting.getString("deviceid", null);
		boolean requestWeb = false;
		// Without a stored device id no request is made and the dialog is closed at once.
		if (deviceId!=null) {
			SharedPreferences saveUserIP = getSharedPreferences("saveUserIP",MODE_PRIVATE);
			String ips [] = new String[saveUserIP.getAll().size()];
			String ipNames [] = new String[saveUserIP.getAll().size()];
			ips = saveUserIP.getAll().keySet().toArray(new String[0]);
			if (ips.length>0) {
				requestWeb=true;
				requestAllNum=ips.length;
				// Keys of "saveUserIP" are the display names and values the addresses. The handler
				// carries both, so each reply is filed under the right name.
				for (int i = ips.length-1; i>=0; i--) {
					String ipName = ips[i];//ipName
					String ip=saveUserIP.getString(ipName, "");
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("deviceId", deviceId);
					params.put("pushWeb", "pushWeb");
					new Utils().pushWebService(ip, params, this, "GetRegisteredUsers", new PushResultHandler(ip,ipName));
				}
				
			}
			// With no saved gateways, a single request is made and its reply is filed under the
			// name from "urlForCompany" or the resource default.
			if(!requestWeb){
				requestAllNum=1;
				//直接去服务器上去找网关的IP配置，和名字配置
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("deviceId", deviceId);
				params.put("pushWeb", "pushWeb");
				Utils utils = new Utils();
				String ip=setting.getString("url", this.getResources().getString(R.string.web_url));
				String ipName=setting.getString("urlForCompany", this.getResources().getString(R.string.web_urlForCompany));
				utils.pushWebService(null, params, this, "GetRegisteredUsers", new PushResultHandler(ip, ipName));
			}
			beanListView= new ListView[requestAllNum];
		}else{
			proBar.setProgress(100);
			proBar.dismiss();
		}
	}

	/**
	 * Runs once, after the last reply. It adds local users missing from the server lists and then
	 * builds the rows.
	 */
	private void MatchPushAdapter(){
		HashMap<String, ArrayList<PushIPLoginBean>> lcaolMaps = PushIPLoginBean.getPushIPMap(LoginPushSetUpActivity.this);
		for(String ip: lcaolMaps.keySet()){
			ArrayList<PushIPLoginBean> beans = lcaolMaps.get(ip);
			for (int i = 0; i < beans.size(); i++) {
				PushIPLoginBean locBean = beans.get(i);
				boolean  isInsert=true;
				// Local users of a gateway that produced no list are dropped.
				ArrayList<PushIPLoginBean>pushIPBeans=pushMaps.get(locBean.getIpName());
				if(pushIPBeans==null){
					continue;
				}
				for (int j = 0; j <pushIPBeans.size(); j++) {
					PushIPLoginBean pushBean = pushIPBeans.get(j);
					// Same user id counts as already present, when the device ids match or the
					// local device id is empty.
					if(pushBean.getUserID()!=null&&pushBean.getUserID().equals(locBean.getUserID())&&(pushBean.getDeviceid().equals(locBean.getDeviceid())||locBean.getDeviceid().length()==0)){
						isInsert=false;
						break;
					}
				}
				if(isInsert){
				// A local user absent on the server but marked as pushing is stored with 2.
				// getView checks only for 1, so its switch shows off.
				if(locBean.getIsPush()==1){
					locBean.setIsPush(2);
					PushIPLoginBean.setUserTOPush(LoginPushSetUpActivity.this, locBean.getIp(), locBean);;
				}			
				pushIPBeans.add(locBean);
				String ipName = locBean.getIpName();
				PushIPLoginBean pbean = pushCompanyMap.get(ipName);
				// The gateway reported zero users but now has local ones, so the header no longer
				// shows the zero-users text.
				if (pbean!=null&&"sizeZero".equals(pbean.getTag())) {
					pbean.setTag("");
					pushCompanyMap.put(ipName, pbean);
				}
				pushMaps.put(ipName, pushIPBeans);
				}
			}
		}
	
		// HashMap iteration, so gateway group order is unspecified. A name with no tagged bean
		// gets a bare header holding only its name.
		for(String ipName:pushMaps.keySet()){
			ArrayList<PushIPLoginBean>pushIPBeans=pushMaps.get(ipName);
			PushIPLoginBean companyBean = pushCompanyMap.get(ipName);
			if(companyBean==null){
				companyBean=new PushIPLoginBean();
				companyBean.setIpName(ipName);
			}
			pushBeans.add(companyBean);
			pushBeans.addAll(pushIPBeans);
		}
		ListViewAdapter la = new ListViewAdapter(this, pushBeans);
		setUpListView.setAdapter(la);
		proBar.setProgress(100);
		proBar.dismiss();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onDestroy() {
		if (proBar != null && proBar.isShowing()) {
			proBar.dismiss();
		}
		super.onDestroy();
	}
	
	class PushResultHandler extends Handler{
		private String ip;
		private String ipName;
		
		public PushResultHandler(Looper looper) {
			super(looper);
		}
		
		public PushResultHandler(String ip,String ipName) {
			super();
			this.ip=ip;
			this.ipName=ipName;
		}
		
		/**
		 * Handles one reply on the thread whose looper the handler was built on. The payload is
		 * the "datasource" string.
		 */
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			String jsonValue = msg.getData().getString("datasource");
			System.out.println(jsonValue);
			// Counted before parsing, so failed or empty replies still count toward completion.
			requestNum++;
			ArrayList<PushIPLoginBean> dataBeans=new ArrayList<PushIPLoginBean>();
			PushIPLoginBean pbean=new PushIPLoginBean();
			pbean.setIpName(ipName);
			// These tags only mark the header. The JSON parse is still attempted and throws for
			// such text.
			if("error".equals(jsonValue)){
				pbean.setTag("error");
				pushCompanyMap.put(ipName, pbean);
			}else if("anyType{}".equals(jsonValue.trim())){
				pbean.setTag("sizeZero");
				pushCompanyMap.put(ipName, pbean);
			}
			try {
				// A non-JSON reply or a missing key throws JSONException and ends parsing. Beans
				// added before that are kept.
				JSONArray arr = new JSONArray(jsonValue);
				for(int i=0;i<arr.length();i++){
					JSONObject obj = arr.getJSONObject(i);
					PushIPLoginBean bean = new PushIPLoginBean();
					// Entries with an empty UserName are skipped.
					if(obj.getString("UserName")!=null&&obj.getString("UserName").length()>0){
						bean.setUserName(obj.getString("UserName"));
						bean.setDeviceid(obj.getString("DeviceId"));
						bean.setUserID(obj.getString("UserId"));
						if(obj.getBoolean("PushAllowed")){
							bean.setIsPush(1);
						}else{
							bean.setIsPush(0);
						}
						bean.setChannelId(obj.getString("ChannelId"));
						bean.setIp(ip);
						bean.setIpName(ipName);
						dataBeans.add(bean);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}finally{
				// Runs even after a parse failure, so the gateway always gets a list (possibly
				// empty). For example, with two gateways where the first errors, its list is
				// stored empty, requestNum becomes 1, and the second reply brings it to 2 and
				// triggers the merge.
				pushMaps.put(ipName, dataBeans);
				if(requestNum==requestAllNum){
					MatchPushAdapter();
				}
			}
		}
	}
	

	class ListViewAdapter extends OABaseAdapter {

		private LayoutInflater lif;
		private Context con;
		ArrayList<PushIPLoginBean> pushBeans;

		public class ViewHolder {
			TextView tvText;
			TextView tvIPNameText;
			Switch pushSwitch;
		}

		public ListViewAdapter(Context context, ArrayList<PushIPLoginBean> beans) {
			con = context;
			lif = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			pushBeans=beans;
		}

		@Override
		public int getCount() {
			return pushBeans.size();
		}

		public Object getItem(int index) {
			return pushBeans.get(index);
		}

		public long getItemId(int id) {
			return id;
		}

		/**
		 * Rows are recycled through a ViewHolder stored as the view tag. Every field is reset on
		 * each bind, so a reused view shows no stale state.
		 */
		public View getView(int index, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				view = lif.inflate(R.layout.activity_login_set_push_up_ip_list_item, null);
				holder = new ViewHolder();
				holder.tvText= (TextView) view.findViewById(R.id.tuiSong_text);
				holder.pushSwitch= (Switch) view.findViewById(R.id.TuiSong_switch_flag);
				holder.tvIPNameText= (TextView) view.findViewById(R.id.tuiSong_IP_Name);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			final PushIPLoginBean bean=pushBeans.get(index);
			// Header beans are recognised by having a name but no device id or user id. Server and
			// local user beans carry these ids.
			if(bean.getDeviceid()==null&&bean.getUserID()==null&&bean.getIpName()!=null){
				holder.tvIPNameText.setVisibility(View.VISIBLE );
				holder.pushSwitch.setVisibility(View.GONE );
				holder.tvText.setVisibility(View.GONE );
				String errText="";
				if("error".equals(bean.getTag())){
					 errText="连接不上服务器，请检查IP配置，或者联系我们。";
				}else if("sizeZero".equals(bean.getTag())){
					errText="该IP地址注册推送人员为0";
				}
				holder.tvIPNameText.setText(bean.getIpName()+":"+errText);
			}else {
				holder.tvIPNameText.setVisibility(View.GONE );
				holder.pushSwitch.setVisibility(View.VISIBLE );
				holder.tvText.setVisibility(View.VISIBLE );
				final String text ="用户名:\t\t"+ bean.getUserName();
				holder.tvText.setText(text);
				// Only 1 shows checked. 0 and the local-only value 2 show unchecked.
				if(bean.getIsPush()==1){
					holder.pushSwitch.setChecked(true);				
				}else{
					holder.pushSwitch.setChecked(false);		
				}
				// The listener is replaced on each bind, so a recycled switch acts on the bean at
				// its current position.
				holder.pushSwitch.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Switch sw = (Switch) v;
						final PushIPLoginBean loginIPBean = bean;
						// By the time onClick runs, the switch has already toggled, so isChecked
						// gives the new state.
						if (sw.isChecked()) {
							loginIPBean.setIsPush(1);
						}else{
							loginIPBean.setIsPush(0);
						}					
						// The choice is saved locally before the server is told. Register is sent
						// with a null handler, so its reply is not processed here.
						PushIPLoginBean.setUserTOPush(con,loginIPBean.getIp(),loginIPBean);
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("userId",loginIPBean.getUserID());
						params.put("deviceid", loginIPBean.getDeviceid());
						params.put("userName", loginIPBean.getUserName());
						params.put("channelId", bean.getChannelId());
						params.put("allowePushInNight", "false");
						// allowPush mirrors the new state. Night push is always sent as false.
						if (loginIPBean.getIsPush()==0) {
							params.put("allowPush", "false");
						}else{
							params.put("allowPush", "true");
						}
						params.put("userType","1");
						params.put("pushWeb","pushWeb");//注册
						new Utils().pushWebService(bean.getIp(), params, con, "Register", null);
					}
				});
			}
			return view;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}
	
	
}
