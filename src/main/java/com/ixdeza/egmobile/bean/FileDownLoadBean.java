/*
 * Holds one file's download URL, preview URL and file name, each stored and returned as given,
 * with no checks or conversion.
 */
package com.ixdeza.egmobile.bean;

public class FileDownLoadBean {

    private String fileDownLoadPath;//要下载文件的url

    private String fileViewPath;//要预览文件的url

    private String fileName;

    public String getFileDownLoadPath() {
        return fileDownLoadPath;
    }

    public void setFileDownLoadPath(String fileDownLoadPath) {
        this.fileDownLoadPath = fileDownLoadPath;
    }

    public String getFileViewPath() {
        return fileViewPath;
    }

    public void setFileViewPath(String fileViewPath) {
        this.fileViewPath = fileViewPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
