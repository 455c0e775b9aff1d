/*
 * Base list adapter that keeps checkbox selection in a position-keyed map, an edit flag, empty
 * hooks for item animation and rounded backgrounds, and a helper that rebuilds a JSONArray from
 * SildeRightMessageItem rows. Its own count, item and view methods return 0 or null, so subclasses
 * override them; selectAll relies on the subclass's getCount.
 */
package com.ixdeza.egmobile.adapter;

import android.animation.Animator;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.ixdeza.egmobile.bean.SildeRightMessageItem;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *oa的基础adapter, 存储选择状态，提供接口
 */
public class OABaseAdapter extends BaseAdapter {
    /**
     * 用于存储checkbox的选中状态，key为listview的item的position
     */
    protected HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

    /**
     * This single flag is separate from any per-tab edit state kept by subclasses.
     */
    protected Boolean flagList;//编辑状态

    /**
     * 选中checkbox
     *
     * @param position checkbox所在的item
     * @param bl       true表示选中，false表示未选中
     */
    public void select(int position, boolean bl) {
        isSelected.put(position, bl);
    }

    /**
     * 全选或全不选
     *
     * @param bl true表示全选，false表示全不选
     */
    public void selectAll(boolean bl) {
        // Only positions below the current count are written, so entries for higher positions keep
        // their old values.
        int a = getCount();
        for (int i = 0; i < a; i++) {
            select(i, bl);
        }
    }

    /**
     * 获取checkBox状态数组
     *
     * @return
     */
    public HashMap<Integer, Boolean> getIsSelected() {
        // Returns the live map, so a caller that changes it changes this adapter's state.
        return isSelected;
    }

    //获取checkBox状态
    public Boolean getIsSelected(int pos) {

        Boolean a = isSelected.get(pos);
        if (a == null) a = false;
        return a;
    }

    public void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        // Replaces the whole map; later select calls write into the map given here.
        this.isSelected = isSelected;
    }


    //以下内容为给ListView添加动画效果

    // 动画保存集合
    public SparseArray<Animator> mAnimators = null;
    // 需要动画的itemview的最后一个和第一个position
    private int mLastAnimatedPosition = -1;
    /**
     * Both bounds start at -1 and are only read in calculateAnimationDelay.
     */
    private int mFirstAnimatedPosition = -1;
    // 开始动画的时间
    long mAnimationStartMillis = -1;


    // item动画,默认不做任何处理
    public void animateView(final int position, ViewGroup parent,
                                View itemView) {
    }

    // item圆角背景,默认不做任何处理
    public void listViewCorner_round(int position, View itemView) {
    }


    /**
     * 结束并移除itemView上已有的动画
     */
    private void cancelExistingAnimation(View itemView) {
        // Animators are keyed by the view's hashCode; the animator is ended before removal so the
        // view does not keep a half-finished state.
        int hashCode = itemView.hashCode();
        Animator animator = mAnimators.get(hashCode);
        if (animator != null) {
            animator.end();
            mAnimators.remove(hashCode);
        }
    }

    /**
     * 计算当前需要显示的view执行动画要延迟的时间
     */
    private long calculateAnimationDelay(int position, ListView listView) {

        long delay = 0;
        // Example: first 2 and last 7 give last 5. Position 3 satisfies 3+1<5 and waits out what
        // remains of 300 ms since the start, while position 4 waits until start+150+6*100, i.e.
        // start+750 ms. Both results are clamped at 0.
        int last = mLastAnimatedPosition - mFirstAnimatedPosition;
        if (position + 1 < last) {
            long delayPeriod = Math.max(0, (mAnimationStartMillis + 300) -
                    System.currentTimeMillis());
            delay = delayPeriod;
        } else {
            long p = Math.max(0, (mAnimationStartMillis + 150 + (mLastAnimatedPosition -
                    mFirstAnimatedPosition + 1) * 100) -
                    System.currentTimeMillis());
            delay += p;
        }
        return delay;
    }


    public Boolean getFlagList() {
        return flagList;
    }

    public void setFlagList(Boolean flagList) {
        this.flagList = flagList;
    }


    /**
     * 数据处理
     *
     * @return
     */
    public JSONArray getJSArray(List<SildeRightMessageItem> joArr) {


        JSONArray jsonArr = new JSONArray();
        for (int i = 0; i < joArr.size(); i++) {
            SildeRightMessageItem item = joArr.get(i);
            JSONObject obj = item.getJoData();

            try {
                // Index i keeps the list order; a failed put is only logged and leaves that slot
                // unset.
                jsonArr.put(i, obj);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return jsonArr;
    }

    /**
     * Placeholder counts and views; an unextended instance shows an empty list.
     */
    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return null;
    }

}
