package com.norrovan.tplus.network;

/**
 * 演示服务器地址（演示体验的虚拟账户使用）
 */
public class NetWorkConsts {

	/**
	 * 演示服务器根地址，图片等资源的相对路径拼在其后
	 */
	public static final String SERVICE_ROOT_URL = "http://demo.example/TPlus";

	/**
	 * 演示服务器的通用服务地址
	 */
	public static final String COMMONSERVICE_BASE_URL = SERVICE_ROOT_URL + "/mb/common.do";
}
