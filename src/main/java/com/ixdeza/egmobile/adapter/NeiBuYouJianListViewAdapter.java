/*
 * Adapter that turns a JSONArray of mail records into SildeRightMessageItem rows and shows each
 * row inside a SlideView, whose slide events and delete clicks are handed to the hosting
 * NeiBuYouJianActivity. Because of those casts, the context passed in must be that activity. Edit
 * mode is stored per tab index in flagLists, and pos picks the slot this instance reads. Checkbox
 * state comes from the inherited isSelected map, keyed by position. The send time is shortened by
 * twoDateDistance before it is displayed.
 */
package com.ixdeza.egmobile.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdeza.egmobile.activity.NeiBuYouJianActivity;
import com.ixdeza.egmobile.activity.R;
import com.ixdeza.egmobile.bean.SildeRightMessageItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NeiBuYouJianListViewAdapter extends OABaseAdapter {

    private Context context; // 运行上下文
    private LayoutInflater listContainer; // 视图容器
    private JSONArray jsonArr;// 解析过的json数据
    private List<SildeRightMessageItem> joArr;//对json处理过的List集合


    /**
     * Has four slots indexed by pos, so a pos outside 0..3 makes the constructor throw; only the
     * slot for this pos is ever set here, and the others stay null.
     */
    private Boolean[] flagLists = new Boolean[4];//判断页面是否处于编辑状态
    private int pos;//button Position

    public NeiBuYouJianListViewAdapter(Context context, JSONArray jsonArr, Boolean flagList, int pos) {
        this.context = context;
        this.jsonArr = jsonArr;
        joArr = new ArrayList<SildeRightMessageItem>();
        //对JSONArray对象进行处理
        SildeRightMessageItem sJXDealData = new SildeRightMessageItem(jsonArr);
        // SildeRightMessageItem splits the array into row items; each item carries its JSONObject
        // (getJoData) and, once bound, its SlideView.
        joArr = sJXDealData.getJoArr();

        flagLists[pos] = flagList;
        this.pos = pos;
        // 创建视图容器并设置上下文
        this.listContainer = LayoutInflater.from(context);

        // The base class leaves mAnimators null, so it is created here to give its animation
        // helpers a map to work with.
        mAnimators = new SparseArray<>();
    }

    @Override
    public int getCount() {
        return joArr.size();
    }

    @Override
    public Object getItem(int position) {
        return joArr.get(position);
    }

    // 获取item的id
    @Override
    public long getItemId(int position) {
        return position;
    }


    // 获取每一个item的视图
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // getView always returns the SlideView, so a recycled convertView is a SlideView and the
        // cast holds; the inflated layout becomes its content.
        SlideView slideView = (SlideView) convertView;
        ApapterItem holder;
        if (null == slideView) {
            holder = new ApapterItem();
            // 获得视图容器对象
            convertView = listContainer.inflate(R.layout.activity_nei_bu_you_jian_list_item, null);
            // 获得控件对象
            slideView = new SlideView(context);
            slideView.setContentView(convertView);


            holder.textLeft = (TextView) slideView.findViewById(R.id.neiBuYJ_left);
            holder.textCenter = (TextView) slideView.findViewById(R.id.neiBuYJ_center);
            holder.textRight = (TextView) slideView.findViewById(R.id.neiBuYJ_right);
            holder.textCheck = (CheckBox) slideView.findViewById(R.id.neiBuYJ_check);
            holder.sJXYDOrWD = (ImageView) slideView.findViewById(R.id.SJX_YDOrWD);
            holder.imageRight = (ImageView) slideView.findViewById(R.id.list_item_rightImage);
            holder.deleteHolder = (ViewGroup) slideView
                    .findViewById(R.id.holder);
            // Slide callbacks go to the activity, which is why the context must be a
            // NeiBuYouJianActivity.
            slideView.setOnSlideListener((NeiBuYouJianActivity) context);

            // The holder is stored on the SlideView so that a recycled row skips inflating and the
            // findViewById lookups.
            slideView.setTag(holder);
        } else {
            // 获取Holder
            holder = (ApapterItem) slideView.getTag();
        }

        SildeRightMessageItem item = joArr.get(position);

        // The item is linked to whichever SlideView shows it now, so after recycling getSlideView
        // points at the current row; shrinkToZero is called on every bind.
        item.setSlideView(slideView);
        item.getSlideView().shrinkToZero();


        // 设置删除按钮的点击事件
        holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((NeiBuYouJianActivity) context).
                        rightDeleteData(position);
            }
        });
        // This passes the inner content view rather than the SlideView; the base animateView does
        // nothing.
        animateView(position, parent, convertView);

        //取得Json对象单个数据
        try {
            // getString throws JSONException when a key is missing. For "bt" or "fssj" that jumps
            // to the outer catch and leaves the rest of this recycled row showing its previous
            // data.
            JSONObject objectData = item.getJoData();
            //获取子标题
            holder.textLeft.setText(objectData.getString("bt"));
            String rightDate = objectData.getString("fssj");
            //把日期中的"/"换成"-"
            String rightDateCut = rightDate.replaceAll("/", "-");

            //处理时间,返回规格化时间
            String timeStr = twoDateDistance(rightDateCut);
            holder.textRight.setText(timeStr);

            try {
                // This key has its own catch, so a missing "fsrxm" only blanks the centre text and
                // does not abort the bind.
                holder.textCenter.setText(objectData.getString("fsrxm"));
            } catch (Exception e) {
                holder.textCenter.setText("");
            }

            //是否显示 站内邮件box是否显未读图标
            if (pos == 0) {
                Boolean sfyd = objectData.getBoolean("sfyd");
                if (sfyd == true) {
                    holder.sJXYDOrWD.setVisibility(View.INVISIBLE);
                } else {
                    holder.sJXYDOrWD.setVisibility(View.VISIBLE);
                }
            } else {
                holder.sJXYDOrWD.setVisibility(View.GONE);
            }


            //页面状态为非编辑状态,item右边图标应显示,checkbox应隐藏;状态为为编辑状态,item如上
            if (!flagLists[pos]) {

                holder.imageRight.setVisibility(View.VISIBLE);
                holder.textCheck.setVisibility(View.GONE);
            } else if (flagLists[pos]) {
                holder.imageRight.setVisibility(View.GONE);
                holder.textCheck.setVisibility(View.VISIBLE);
            }

            //隐藏右侧图标
            holder.imageRight.setVisibility(View.GONE);
            //根据isSelected来设置checkbox的选中状况
            Boolean cur = isSelected.get(position);
            if (cur == null) {
                cur = false;
            }
            holder.textCheck.setChecked(cur);


        } catch (JSONException e) {
            // A JSON error is only logged; the row keeps whatever values were set before the
            // failing key.
            e.printStackTrace();
        }


        return slideView;

    }

    /**
     * 处理时间
     *
     * @param StringDate 形如yyyy-MM-dd HH:mm:ss的时间
     * @return 当月同一天返回时分秒,昨天/前天加前缀,其余返回原字符串;解析失败返回null
     */
    public String twoDateDistance(String StringDate) {

        // Parsing uses the device's default time zone and locale; on a ParseException d2 stays
        // null and the method returns null.
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d2;
        try {
            d2 = s.parse(StringDate);
        } catch (ParseException e) {
            d2 = null;
            e.printStackTrace();
        }
        //选取时间的cal
        Calendar cal = Calendar.getInstance();
        //解析失败时不设置时间,下面返回null
        if (d2 != null) {
            cal.setTime(d2);
        }

        //现在时间的cal
        Calendar nowCal = Calendar.getInstance();
        Date nowDate = nowCal.getTime();

        String returnDate = null;

        // From here on the result defaults to the dash-form input string, and it is only shortened
        // for recent days within the current month.
        if (d2 != null && nowDate != null) {
            returnDate = StringDate;
            // 获取月份
            int month = cal.get(Calendar.MONTH);
            int month2 = nowCal.get(Calendar.MONTH);
            // 获取日期
            int day = cal.get(Calendar.DAY_OF_MONTH);
            int day2 = nowCal.get(Calendar.DAY_OF_MONTH);
            //获取分钟
            int minute = cal.get(Calendar.MINUTE);
            //获取秒
            int second = cal.get(Calendar.SECOND);
            //12:30:37
            String dedi = cal.get(Calendar.HOUR_OF_DAY) + ":";

            // Minutes and seconds are zero-padded but the hour is not, so hour 9, minute 5, second
            // 7 gives "9:05:07".
            if (minute < 10) {
                dedi += "0" + minute;
            } else {
                dedi += minute;
            }
            if (second < 10) {
                dedi += ":0" + second;
            } else {
                dedi += ":" + second;
            }


            // Only the year and month are matched, so yesterday in the previous month falls
            // through and the full string is returned. For example, day 12 with today on day 14
            // gives "前天", a tab, then the time, while a later day in the same month returns the
            // full string.
            if (cal.get(Calendar.YEAR) == nowCal.get(Calendar.YEAR) && month == month2) {
                if (day == day2) {
                    returnDate = dedi;
                } else if (day2 - day == 1) {
                    returnDate = "昨天" + "\t" + dedi;
                } else if (day2 - day == 2) {
                    returnDate = "前天" + "\t" + dedi;
                }
            }
        }


        return returnDate;
    }


    public JSONArray getJsonArr() {
        return jsonArr;
    }

    /**
     * joArr is rebuilt from the new array, but isSelected is kept, so old selections stay keyed to
     * the same positions in the new data.
     */
    public void setJsonArr(JSONArray jsonArr) {
        this.jsonArr = jsonArr;
        //对JSONArray对象进行处理
        SildeRightMessageItem sJXDealData = new SildeRightMessageItem(jsonArr);
        joArr = sJXDealData.getJoArr();
    }

    //获取编辑状态
    public Boolean getFlagLists(int pos) {
        // A slot never set through the constructor or setFlagLists returns null.
        return flagLists[pos];
    }

    //设置编辑状态
    public void setFlagLists(Boolean flagLists, int pos) {
        this.flagLists[pos] = flagLists;
    }

    // item控件的持有者
    public class ApapterItem {


        public CheckBox textCheck; // item的选择框
        public TextView textLeft; // item的标题
        public TextView textRight; // item的 日期
        public TextView textCenter; // item的发件人
        public ImageView sJXYDOrWD; //是否已读或者未读
        private ImageView imageRight;// item的剪头图标
        public ViewGroup deleteHolder;


    }

    /**
     * This returns the adapter's own list, not a copy, and getJSArray in the base class can turn
     * it back into a JSONArray.
     */
    public List<SildeRightMessageItem> getJoArr() {
        return joArr;
    }
}
