/*
 * Describes one upload call for HttpTransportSE: method and namespace name the SOAP operation, url
 * is the local file sent under upLoadParName, and resultName picks the reply element.
 */
package com.ixdeza.egmobile.http.util;

import java.util.HashMap;

/**
 * 上传文件的一次调用：方法、命名空间、本地文件路径、文件参数名、结果元素名和其余参数
 */
public class UploadFileHttpBean {
	private String methodName;
	private String nameSpace;
	private String url;
	private String upLoadParName;
	private String resultName;
	/**
	 * Extra string parameters, added to the request before the file; it starts empty so callers
	 * can put into it directly.
	 */
	private HashMap<String, String> params = new HashMap<String, String>();

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String getNameSpace() {
		return nameSpace;
	}

	public void setNameSpace(String nameSpace) {
		this.nameSpace = nameSpace;
	}

	/** 本地文件路径 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUpLoadParName() {
		return upLoadParName;
	}

	public void setUpLoadParName(String upLoadParName) {
		this.upLoadParName = upLoadParName;
	}

	public String getResultName() {
		return resultName;
	}

	public void setResultName(String resultName) {
		this.resultName = resultName;
	}

	public HashMap<String, String> getParams() {
		return params;
	}

	public void setParams(HashMap<String, String> params) {
		this.params = params;
	}
}
