/*
 * Holds one attachment: its local Uri, server id, name, type, and integer flags for status, upload
 * permission and scqx. Instances pass between Android components as Parcelables, written and read
 * in one fixed order, and equals treats two attachments as the same when their Uri paths match.
 */
package com.ixdeza.egmobile.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 附件实体类
 */
public class FuJianInfoBean implements Parcelable{
    /**
     * 本地地址
     */
    private Uri uri;
    /**
     * 文件名
     */
    private String name;
    /**
     * 文件类型
     */
    private String type;
    /**
     * 文件ID
     */
    private String id;
    /**
     * -1：无效附件
     * 1：未上传原件
     * 2：原件需求修改
     * 3：待预览审核
     * 4：待公开附件
     */
    private int fileFlag;
    /**
     * 是否有上传附件的权限
     */
    private int fileUploadPar;//权限（0：有权限，1：无权限）
    /**
     * - -1：没有查看原件的权限
     *  1：公开原件
     */
    private int scqx = -1;//重大事项审查附件权限

    public static final Creator<FuJianInfoBean> CREATOR = new Creator<FuJianInfoBean>() {
        @Override
        public FuJianInfoBean[] newArray(int size) {
            return new FuJianInfoBean[size];
        }

        @Override
        public FuJianInfoBean createFromParcel(Parcel in) {
            return new FuJianInfoBean(in);
        }
    };

    public FuJianInfoBean(){

    }

    /**
     * Reads in writeToParcel's order: the Uri through readValue with the Uri class loader, then
     * id, name, type and the three ints. scqx therefore takes the sender's value rather than the
     * -1 default.
     */
    public FuJianInfoBean(Parcel in) {
        uri = (Uri)in.readValue(Uri.class.getClassLoader());
        id = in.readString();
        name = in.readString();
        type = in.readString();
        fileFlag = in.readInt();
        fileUploadPar = in.readInt();
        scqx = in.readInt();
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getFileFlag() {
        return fileFlag;
    }

    public void setFileFlag(int fileFlag) {
        this.fileFlag = fileFlag;
    }

    public int getFileUploadPar() {
        return fileUploadPar;
    }

    public void setFileUploadPar(int fileUploadPar) {
        this.fileUploadPar = fileUploadPar;
    }

    @Override
    public boolean equals(Object o) {
        FuJianInfoBean fuJianInfoBean = (FuJianInfoBean) o;
        if(fuJianInfoBean.getUri() == null){
            return false;
        }
        if(this.getUri() == null){
            return false;
        }
        if(fuJianInfoBean.getUri().getPath().equals(this.uri.getPath())){
            return true;
        }
        return false;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeValue tags the Uri with its type, so a null Uri comes back as null.
        parcel.writeValue(uri);
        parcel.writeString(id);
        parcel.writeString(name);
        parcel.writeString(type);
        parcel.writeInt(fileFlag);
        parcel.writeInt(fileUploadPar);
        parcel.writeInt(scqx);
    }

    public int getScqx() {
        return scqx;
    }

    public void setScqx(int scqx) {
        this.scqx = scqx;
    }
}
