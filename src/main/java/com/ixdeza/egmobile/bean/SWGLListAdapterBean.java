package com.ixdeza.egmobile.bean;

import android.widget.ImageView;
import android.widget.TextView;

/**公文来文 与登记 item 布局的bean
 */
public class SWGLListAdapterBean {
	/**
	 * Holds row views rather than data, so unlike the other beans it is not Serializable.
	 */
	public TextView textLwbh; //来文编号
	public TextView textBt; //标题
	public ImageView isYDOrWD; //是否已读
	public TextView textLwdw; //来文单位
	public TextView textrq; //日期
	public TextView textXxzt; // 信息状态
	public TextView textCentre; // 有关中心
}
