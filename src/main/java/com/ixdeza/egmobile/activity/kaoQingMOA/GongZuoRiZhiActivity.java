/*
 * Shows one person's work-log entries for one Monday-to-Sunday week, paging between weeks with a
 * ViewPager that recycles three list pages. onCreate works out the current week's Monday and
 * Sunday, builds the side menu, header and pager, and then calls riZhiInfo to request that range
 * from the web service. GZRZListHandler caches each reply in the page adapter under the week's
 * Monday. If that week is still on screen, it also turns the reply into a list adapter through
 * getInfoJsonArray. The page listener, the handler and the result callback share weekPos,
 * weekMonNowTime and weekSunNowTime, which hold the pager item and date range of the shown week.
 */
package com.ixdeza.egmobile.activity.kaoQingMOA;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ixdeza.egmobile.activity.BasicActivity;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.adapter.GongZuoRiZHiWeekPageAdapter;
import com.ixdeza.egmobile.adapter.GongZuoRiZhiWeekListViewAdapter;
import com.ixdeza.egmobile.adapter.LeftMenuListAdapter;
import com.ixdeza.egmobile.bean.ListItemsCacheBean;
import com.ixdeza.egmobile.bean.LoginBean;
import com.ixdeza.egmobile.js.MoaJs;
import com.ixdeza.egmobile.slidingmenu.lib.SlidingMenu;
import com.ixdeza.egmobile.slidingmenu.lib.app.SlidingFragmentActivity;
import com.ixdeza.egmobile.util.OAUtil;
import com.ixdeza.egmobile.util.TimeUtil;
import com.ixdeza.egmobile.util.WebHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GongZuoRiZhiActivity extends SlidingFragmentActivity implements BasicActivity {
    ProgressDialog proBar;
    TextView bottomTitle;
    ImageView imageAddRight;
    /**
     * The three recycled list pages, indexed by pager position modulo 3; the handler and the page
     * listener both pick the visible list this way.
     */
    ArrayList<ListView> dayList;
    ViewPager dayViewPage;
    LoginBean loginBean;
    /**
     * Id and name of the person whose log is shown; they start as the logged-in user and change
     * when onActivityResult receives another person.
     */
    String yhid, xm;
    TextView textZhuTi;
    /**
     * Scratch calendar reused by onCreate, onActivityResult and onPageSelected to compute week
     * boundaries; each use sets its time first.
     */
    Calendar calDay = Calendar.getInstance();
    /**
     * Week boundaries and the adapter's cache keys are strings in this day-precision form.
     */
    SimpleDateFormat calDf = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gong_zuo_ri_zhi);
        calDay.setFirstDayOfWeek(Calendar.MONDAY);// 周一为一周的第一天
        calDay.setTime(new Date());
        // Reading a field makes the calendar compute its fields from the time just set, before
        // DAY_OF_WEEK is overwritten.
        calDay.get(Calendar.DAY_OF_WEEK);
        calDay.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        weekMonNowTime = calDf.format(calDay.getTime());
        // With Monday as the first day, setting SUNDAY lands on the Sunday that ends this week,
        // not the one before it.
        calDay.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        weekSunNowTime = calDf.format(calDay.getTime());
        // titleInit must run first because it loads loginBean and bottomTitle; viewInit creates
        // the progress dialog that riZhiInfo shows, so the fetch comes last.
        titleInit();
        viewInit();
        bottomTitle.setText(weekMonNowTime + "至" + weekSunNowTime);
        riZhiInfo(loginBean.getYhId(), weekMonNowTime, weekSunNowTime);
    }

    /**
     * Registers this instance in ActivityGroup, loads the logged-in user as the initially viewed
     * person, and sets up the sliding side menu and the header.
     */
    private void titleInit() {
        ActivityGroup.put("GongZuoRiZhiActivity", this);
        loginBean = LoginBean.getCurrentUserInfo(this);
        yhid = loginBean.getYhId();
        xm = loginBean.getXm();
        SlidingMenu sm = this.getSlidingMenu();
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        this.setBehindContentView(R.layout.activity_swgllist_menu_frame);
        ListView listItems = (ListView) this.findViewById(R.id.swMenu_listCaiDan);
        // The upper menu list shows MoaJs.mainListItems, and its clicks go to the inherited
        // ListMenuOnItemClickListener.
        LeftMenuListAdapter listItemAdapter = new LeftMenuListAdapter(this, MoaJs.mainListItems);
        listItems.setAdapter(listItemAdapter);
        listItemAdapter.setListViewHeightBasedOnChildren(listItems);
        listItems.setOnItemClickListener(new SlidingFragmentActivity.ListMenuOnItemClickListener());
        ListView listBanBei = (ListView) this.findViewById(R.id.swMenu_listBanGong);
        // The second menu list is given an empty item list.
        ArrayList<Object> banben = new ArrayList<Object>();
        LeftMenuListAdapter listBanbenAdapter = new LeftMenuListAdapter(this, banben);
        listBanBei.setAdapter(listBanbenAdapter);
        listBanbenAdapter.setListViewHeightBasedOnChildren(listBanBei);
        OAUtil.setCaiDanListViewHeight(listItems, listBanBei);
        LinearLayout layout = (LinearLayout) this.findViewById(R.id.head_menu);
        layout.setVisibility(View.VISIBLE);
        ((TextView) this.findViewById(R.id.head_menu_text)).setText("返回");
        textZhuTi = (TextView) this.findViewById(R.id.titel_text);
        textZhuTi.setText(loginBean.getXm() + "的工作日志");
        // The header's back area closes this screen.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                GongZuoRiZhiActivity.this.finish();
            }
        });
        bottomTitle = (TextView) this.findViewById(R.id.activity_gong_zuo_ri_zhi_TabText);
    }

    /**
     * Creates and shows the progress dialog, wires the title icons and the two week-step buttons,
     * and builds the week pager from three inflated copies of one list layout.
     */
    private void viewInit() {
        proBar = new ProgressDialog(this);
        proBar.setMessage("加载中......");
        proBar.show(); // 展示进度框
        proBar.setMax(100); // 设置最大值
        proBar.setProgress(0);
        imageAddRight = (ImageView) this.findViewById(R.id.title_rightImageForAdd);
        imageAddRight.setOnClickListener(new onClickListener());
        ((ImageView) findViewById(R.id.title_rightImageForSearch)).setOnClickListener(new onClickListener());
        ImageView addImage = (ImageView) findViewById(R.id.activity_gong_zuo_ri_zhi_TabAdd);
        ImageView plusImage = (ImageView) findViewById(R.id.activity_gong_zuo_ri_zhi_TabPlus);
        addImage.setOnClickListener(new onClickListener());
        plusImage.setOnClickListener(new onClickListener());
        dayViewPage = (ViewPager) findViewById(R.id.activity_gong_zuo_ri_zhi_day_pager);
        LayoutInflater inflater = this.getLayoutInflater();
        View viewOne = inflater.inflate(R.layout.activity_ri_cheng_guan_li_page_day_listview, null);
        ListView listViewOne = (ListView) viewOne.findViewById(R.id.riChengGuanLiListView);
        // Each page shows its emptyText view while its list has no rows or no adapter, including
        // when getInfoJsonArray returned null.
        listViewOne.setEmptyView(viewOne.findViewById(R.id.emptyText));
        View viewTwo = inflater.inflate(R.layout.activity_ri_cheng_guan_li_page_day_listview, null);
        ListView listViewTwo = (ListView) viewTwo.findViewById(R.id.riChengGuanLiListView);
        listViewTwo.setEmptyView(viewTwo.findViewById(R.id.emptyText));
        View viewThree = inflater.inflate(R.layout.activity_ri_cheng_guan_li_page_day_listview, null);
        ListView listViewThree = (ListView) viewThree.findViewById(R.id.riChengGuanLiListView);
        listViewThree.setEmptyView(viewThree.findViewById(R.id.emptyText));
        dayList = new ArrayList<ListView>();
        ArrayList<View> dayViewlist = new ArrayList<View>();
        dayViewlist.add(viewOne);
        dayViewlist.add(viewTwo);
        dayViewlist.add(viewThree);
        // 日程管理listview点击
        listViewOne.setOnItemClickListener(new OnItemClickForRIChengListener());
        listViewTwo.setOnItemClickListener(new OnItemClickForRIChengListener());
        listViewThree.setOnItemClickListener(new OnItemClickForRIChengListener());
        dayList.add(listViewOne);
        dayList.add(listViewTwo);
        dayList.add(listViewThree);
        // weekPos must equal the item set on the pager below, so that onPageSelected's offset pos
        // - weekPos is zero for the current week and one for each step.
        weekPos = 1073741823;
        // The adapter's time starts as the current Monday; onPageSelected reads and updates it as
        // the Monday of the page at weekPos.
        GongZuoRiZHiWeekPageAdapter dayAdapter = new GongZuoRiZHiWeekPageAdapter(dayViewlist, this, weekMonNowTime);
        dayViewPage.setAdapter(dayAdapter);
        dayViewPage.setCurrentItem(1073741823);
        dayViewPage.setOnPageChangeListener(new OnPageChangeListener());
        dayViewPage.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the progress dialog to zero and shows it again.
     */
    public void week() {
        proBar.setProgress(0);
        proBar.show();
    }

    /**
     * Records mon and sun as the shown week, then requests the entries created by userId in the
     * user's unit for that range. The handler is tagged with mon so its reply can be cached and
     * checked against the week still on screen.
     */
    public void riZhiInfo(String userId, String mon, String sun) {
        weekMonNowTime = mon;
        weekSunNowTime = sun;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("creatorid", userId);
        map.put("dwid", loginBean.getDwId());
        map.put("startDate", mon);
        map.put("endDate", sun);
        proBar.setMessage("加载中......");
        proBar.show(); // 展示进度框
        proBar.setMax(100); // 设置最大值
        proBar.setProgress(0);
        webServiceRun(map, "getGZRZList", new GZRZListHandler(mon));
    }

    /**
     * Handles one getGZRZList reply for the week starting at time.
     */
    class GZRZListHandler extends Handler {
        String time;

        public GZRZListHandler(String time) {
            this.time = time;
        }

        public GZRZListHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Nothing is done while activeIsFinish is true.
            if (activeIsFinish) {
                return;
            }
            Bundle bundle = msg.getData();
            String datasource = bundle.getString("datasource");
            // WebHandler decides whether the reply is usable; when it returns false the handler
            // stops here.
            if (!WebHandler.handleMessage(datasource, GongZuoRiZhiActivity.this)) {// 数据获取失败
                return;
            }
            try {
                JSONArray jsonArray = new JSONArray(datasource);
                GongZuoRiZHiWeekPageAdapter dayAdapter = (GongZuoRiZHiWeekPageAdapter) (dayViewPage.getAdapter());
                // Caching happens before the week check, so a reply for a week the user has
                // already paged away from is still kept and reused when they come back to it.
                dayAdapter.setmMemoryCache(time, jsonArray);
                System.out.println(jsonArray);
                // If the user moved to another week while this request ran, these rows must not
                // overwrite the list that now shows that other week.
                if (!weekMonNowTime.equals(time)) {
                    return;
                }
                // The visible list is the current pager item modulo 3; the next line maps a
                // negative remainder, such as -1, to 2.
                int vierPagePos = dayViewPage.getCurrentItem() % 3;
                vierPagePos = vierPagePos < 0 ? vierPagePos + 3 : vierPagePos;
                ListView listView = dayList.get(vierPagePos);
                listView.setAdapter(getInfoJsonArray(jsonArray));
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Whatever the parse result, the dialog is completed and closed.
                proBar.setProgress(100);
                proBar.dismiss();
            }
        }
    }

    // 根据数据，获取一个日程管理的Adapter
    public ListAdapter getInfoJsonArray(JSONArray array) {
        try {
            // Buckets 1 (Monday) to 7 (Sunday) of trimmed entries; a multi-day entry is added to
            // every bucket its range covers within the shown week.
            HashMap<Integer, JSONArray> dayMap = new HashMap<Integer, JSONArray>();
            JSONArray newJJ = new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                // 获取起止时间
                String startTime = array.getJSONObject(i).getString("start");
                String endTime = array.getJSONObject(i).getString("end");
                // When TimeUtil.compareTime returns true for start and end, the entry is treated
                // as a single day on its start date.
                if (TimeUtil.compareTime(new SimpleDateFormat("yyyy-MM-dd"), startTime, endTime)) {
                    endTime = startTime;
                }
                if (startTime.equals(endTime)) {
                    String weekofday = TimeUtil.getDayOfWeek(startTime, new SimpleDateFormat("yyyy-MM-dd"));
                    // Single-day entry: its weekday name, such as 星期三, maps to bucket 3, and the
                    // entry is appended there.
                    dayMap.put(getDayOfWeekPos(weekofday), getDayofWeekInfo(dayMap, getDayOfWeekPos(weekofday), array.getJSONObject(i)));
                } else {
                    // Multi-day entry: endTime is replaced by TimeUtil.getSpecifiedDayBefore's
                    // result before the range is clipped to the week.
                    endTime = TimeUtil.getSpecifiedDayBefore(endTime, new SimpleDateFormat("yyyy-MM-dd"));
                    // The four branches cover every combination of comparing the start with the
                    // week's Monday and the end with its Sunday, so exactly one runs. They fill
                    // all seven days, days 1 to the end's weekday, the start's weekday to 7, or
                    // the start's weekday to the end's.
                    if (!TimeUtil.compareTime(new SimpleDateFormat("yyyy-MM-dd"), startTime, weekMonNowTime) && TimeUtil.compareTime(new SimpleDateFormat("yyyy-MM-dd"), endTime, weekSunNowTime)) {
                        for (int j = 1; j <= 7; j++) {
                            dayMap.put(j, getDayofWeekInfo(dayMap, Integer.valueOf(j), array.getJSONObject(i)));
                        }
                    } else if (!TimeUtil.compareTime(new SimpleDateFormat("yyyy-MM-dd"), startTime, weekMonNowTime) && !TimeUtil.compareTime(new SimpleDateFormat("yyyy-MM-dd"), endTime, weekSunNowTime)) {
                        int end = getDayOfWeekPos(TimeUtil.getDayOfWeek(endTime, new SimpleDateFormat("yyyy-MM-dd")));
                        // For example, an end on 星期四 gives end 4, so buckets 1 to 4 receive the
                        // entry.
                        for (int j = 1; j <= end; j++) {
                            dayMap.put(j, getDayofWeekInfo(dayMap, Integer.valueOf(j), array.getJSONObject(i)));
                        }
                    } else if (TimeUtil.compareTime(new SimpleDateFormat("yyyy-MM-dd"), startTime, weekMonNowTime) && TimeUtil.compareTime(new SimpleDateFormat("yyyy-MM-dd"), endTime, weekSunNowTime)) {
                        int start = getDayOfWeekPos(TimeUtil.getDayOfWeek(startTime, new SimpleDateFormat("yyyy-MM-dd")));
                        for (int j = start; j <= 7; j++) {
                            dayMap.put(j, getDayofWeekInfo(dayMap, Integer.valueOf(j), array.getJSONObject(i)));
                        }
                    } else if (TimeUtil.compareTime(new SimpleDateFormat("yyyy-MM-dd"), startTime, weekMonNowTime) && !TimeUtil.compareTime(new SimpleDateFormat("yyyy-MM-dd"), endTime, weekSunNowTime)) {
                        int start = getDayOfWeekPos(TimeUtil.getDayOfWeek(startTime, new SimpleDateFormat("yyyy-MM-dd")));
                        int end = getDayOfWeekPos(TimeUtil.getDayOfWeek(endTime, new SimpleDateFormat("yyyy-MM-dd")));
                        for (int j = start; j <= end; j++) {
                            dayMap.put(j, getDayofWeekInfo(dayMap, Integer.valueOf(j), array.getJSONObject(i)));
                        }
                    }
                }
            }
            // Flattens the buckets in weekday order: each day that has a bucket gets a header row
            // with isWeekText true, followed by its entries with isWeekText false. A day with no
            // bucket gets no header, but a bucket that exists with no entries still gets one.
            for (int i = 1; i <= 7; i++) {
                JSONObject textJO = new JSONObject();
                textJO.put("dayOfWeek", getDayOfWeekText(i));
                textJO.put("isWeekText", true);
                JSONArray infoDayJson = dayMap.get(i);
                if (infoDayJson != null) {
                    newJJ.put(textJO);
                    for (int j = 0; j < infoDayJson.length(); j++) {
                        JSONObject dayJo = infoDayJson.getJSONObject(j);
                        dayJo.put("isWeekText", false);
                        newJJ.put(dayJo);
                    }
                }
            }
            // Item clicks later read isWeekText from these flat rows to tell headers from entries.
            return new GongZuoRiZhiWeekListViewAdapter(this, newJJ);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception yields null, which callers pass straight to setAdapter.
        return null;
    }

    /**
     * Appends a copy of the entry's title, id, state, textColor and color to the bucket at dayPos,
     * creating the bucket if absent, and returns it for the caller to store back.
     */
    private JSONArray getDayofWeekInfo(HashMap<Integer, JSONArray> dayMap, Integer dayPos, JSONObject array) {
        JSONArray array2 = dayMap.get(dayPos);
        if (array2 == null) {
            array2 = new JSONArray();
        }
        try {
            JSONObject json = new JSONObject();
            json.put("title", array.getString("title"));
            json.put("id", array.getString("id"));
            json.put("state", array.getString("state"));
            json.put("textColor", array.getString("textColor"));
            json.put("color", array.getString("color"));
            // The copy is added only after all five fields are read; if a field is missing the
            // entry is skipped, but the bucket is still returned, possibly new and empty.
            array2.put(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return array2;
    }

    /**
     * Maps a Chinese weekday name to 1–7 with Monday as 1; any other string falls back to 1.
     */
    private Integer getDayOfWeekPos(String day) {
        int weekPos = 1;
        if (day.equals("星期一")) {
            weekPos = 1;
        } else if (day.equals("星期二")) {
            weekPos = 2;
        } else if (day.equals("星期三")) {
            weekPos = 3;
        } else if (day.equals("星期四")) {
            weekPos = 4;
        } else if (day.equals("星期五")) {
            weekPos = 5;
        } else if (day.equals("星期六")) {
            weekPos = 6;
        } else if (day.equals("星期日")) {
            weekPos = 7;
        }
        return weekPos;
    }

    /**
     * Inverse of getDayOfWeekPos for 1–7; any other value comes back as its decimal text.
     */
    private String getDayOfWeekText(Integer dayPos) {
        if (dayPos == 1) {
            return "星期一";
        } else if (dayPos == 2) {
            return "星期二";
        } else if (dayPos == 3) {
            return "星期三";
        } else if (dayPos == 4) {
            return "星期四";
        } else if (dayPos == 5) {
            return "星期五";
        } else if (dayPos == 6) {
            return "星期六";
        } else if (dayPos == 7) {
            return "星期日";
        } else {
            return "" + dayPos;
        }
    }

    /**
     * Shared click handler for the add and search title icons and the two week-step buttons,
     * dispatched by view id.
     */
    class onClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            HashMap<String, String> map;
            switch (view.getId()) {
                // New entry: flag 0 with request code 2, so a RESULT_OK return reloads the current
                // week.
                case R.id.title_rightImageForAdd:
                    map = new HashMap<String, String>();
                    map.put("flag", "0");
                    activityJumpToResult(GongZuoRiZhiActivity.this, GongZuoRiZhiInfoActivity.class, map, 2);
                    break;
                // Person picker, given the current person; request code 1 is handled in
                // onActivityResult.
                case R.id.title_rightImageForSearch:
                    map = new HashMap<String, String>();
                    map.put("peopleId", yhid);
                    map.put("xm", xm);
                    map.put("pagePos", "0");
                    activityJumpToResult(GongZuoRiZhiActivity.this, GongZuoRiZhiPeopleActivity.class, map, 1);
                    break;
                case R.id.activity_gong_zuo_ri_zhi_TabAdd:
                    // Steps one pager item forward, and onPageSelected then shows the following
                    // week.
                    dayViewPage.setCurrentItem(weekPos + 1);
                    break;
                case R.id.activity_gong_zuo_ri_zhi_TabPlus:
                    // One item back, which shows the week before.
                    dayViewPage.setCurrentItem(weekPos - 1);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK returns are acted on: request 1 brings back a picked person, and request
        // 2 returns from the entry screen.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1 && data != null) {
                String peopleId = data.getStringExtra("peopleId").trim();
                // Picking the person already shown changes nothing.
                if (peopleId.equals(yhid)) {
                    return;
                }
                xm = data.getStringExtra("xm").trim();
                textZhuTi.setText(xm + "的工作日志");
                yhid = peopleId;
                // The add icon is shown only while the logged-in user's own log is being viewed.
                if (yhid.equals(loginBean.getYhId())) {
                    imageAddRight.setVisibility(View.VISIBLE);// 显示
                } else {
                    imageAddRight.setVisibility(View.GONE);// 不显示
                }
                // Resets to the current week but leaves weekPos and the pager item alone. The
                // adapter's time is therefore set to this Monday below, so it stays the Monday of
                // the page at weekPos.
                calDay.setTime(new Date());
                calDay.setFirstDayOfWeek(Calendar.MONDAY);// 周一为一周的第一天
                calDay.setTime(new Date());
                calDay.get(Calendar.DAY_OF_WEEK);
                calDay.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                weekMonNowTime = calDf.format(calDay.getTime());
                calDay.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
                weekSunNowTime = calDf.format(calDay.getTime());
                bottomTitle.setText(weekMonNowTime + "至" + weekSunNowTime);
                GongZuoRiZHiWeekPageAdapter dayAdapter = (GongZuoRiZHiWeekPageAdapter) (dayViewPage.getAdapter());
                // Cached weeks belong to the previous person and are dropped.
                dayAdapter.clearMemoryCache();
                dayAdapter.setTime(weekMonNowTime);
                riZhiInfo(peopleId, weekMonNowTime, weekSunNowTime);
            } else if (requestCode == 2) {
                // Reloads the week on screen for the person being viewed and drops the other
                // cached weeks so they are fetched again.
                riZhiInfo(yhid, weekMonNowTime, weekSunNowTime);
                // 重新获取了数据，所以其他页面的数据就作废
                GongZuoRiZHiWeekPageAdapter dayAdapter = (GongZuoRiZHiWeekPageAdapter) (dayViewPage.getAdapter());
                dayAdapter.clearMemoryCache();
                dayAdapter.setTime(weekMonNowTime);
            }
        }

    }

    /**
     * Pager item of the shown week, and that week's Monday and Sunday as yyyy-MM-dd strings.
     */
    int weekPos;
    String weekMonNowTime, weekSunNowTime;

    /**
     * Turns a pager selection into a week change; only onPageSelected does work.
     */
    class OnPageChangeListener implements ViewPager.OnPageChangeListener {
        private int bmpW;
        private boolean isDay;
        private String time;
        private int offset = 0;
        int one = offset * 2 + bmpW;
        int two = one * 2;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int pos) {
            // Moves from the adapter's Monday by pos - weekPos weeks; for example, weekPos
            // 1073741823 and pos 1073741824 give the following week. It then shows that week from
            // the cache or fetches it.
            GongZuoRiZHiWeekPageAdapter dayAdapter = (GongZuoRiZHiWeekPageAdapter) (dayViewPage.getAdapter());
            String time = dayAdapter.getTime();// 获得当前周一的时间
            // If the stored Monday cannot be parsed, calDay keeps today's date, so the offset is
            // applied to the current week instead.
            calDay.setTime(new Date());
            calDay.setFirstDayOfWeek(Calendar.MONDAY);// 周一为一周的第一天
            try {
                calDay.setTime(calDf.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            calDay.get(Calendar.DAY_OF_WEEK);
            calDay.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            // Calendar.add carries across year boundaries, so stepping past the last week of a
            // year works.
            calDay.add(Calendar.WEEK_OF_YEAR, pos - weekPos);
            String curr = calDf.format(calDay.getTime());
            dayAdapter.setTime(curr);
            JSONArray dayInfo = dayAdapter.getmMemoryCache(curr);
            int pagePos = dayViewPage.getCurrentItem() % 3;
            pagePos = pagePos < 0 ? pagePos + 3 : pagePos;
            calDay.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
            weekMonNowTime = curr;
            weekSunNowTime = calDf.format(calDay.getTime());
            bottomTitle.setText(curr + "至" + weekSunNowTime);
            // weekPos follows the pager so that the next selection is measured from this page.
            weekPos = pos;
            // No cached reply exists for this week, so it is requested, and the handler fills the
            // list when the reply arrives.
            if (dayInfo == null) {
                dayInfo = new JSONArray();
                riZhiInfo(yhid, curr, weekSunNowTime);
            } else {
                ListView listView = dayList.get(pagePos);
                listView.setAdapter(getInfoJsonArray(dayInfo));
            }
            // Leaves calDay at the current time for its next use.
            calDay.setTime(new Date());
        }

        @Override
        public void onPageScrollStateChanged(int scrollState) {

        }
    }

    /**
     * Opens the tapped entry and ignores weekday header rows.
     */
    class OnItemClickForRIChengListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ListItemsCacheBean.setActivity(GongZuoRiZhiActivity.this);
            GongZuoRiZhiWeekListViewAdapter riChengGuanLiListViewAdapter = (GongZuoRiZhiWeekListViewAdapter) parent.getAdapter();
            String dayTime = GongZuoRiZhiActivity.this.weekMonNowTime;
            HashMap<String, String> map = new HashMap<String, String>();
            try {
                if (((JSONObject) riChengGuanLiListViewAdapter.getItem(position)).getBoolean("isWeekText")) {
                    return;
                }
                map.put("xxid", ((JSONObject) riChengGuanLiListViewAdapter.getItem(position)).getString("id"));
                // A log other than the user's own is opened with flag 2.
                if (yhid.equals(loginBean.getYhId())) {// 可以编辑
                    map.put("flag", "1");
                } else {
                    map.put("flag", "2");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Request code 2 again, so a RESULT_OK return reloads the week and clears the cache.
            activityJumpToResult(GongZuoRiZhiActivity.this, GongZuoRiZhiInfoActivity.class, map, 2);
        }
    }
}
