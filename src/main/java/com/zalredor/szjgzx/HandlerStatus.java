/*
 * Integer codes placed in Message.what to report success or failure of handling, slide fetches,
 * data loads and load-more requests.
 */
package com.zalredor.szjgzx;

public class HandlerStatus {
	public static final int HANDLE_SUCCESS = 0;
	public static final int HANDLE_ERROR = 1;
	public static final int GET_VIEWPAGER_SUCCESS = 2;
	public static final int GET_VIEWPAGER_ERROR = 3;
	public static final int HASE_NEWVERSION = 4;
	public static final int GET_DATA_SUCCESS = 5;
	public static final int GET_DATA_ERROR = 6;
	public static final int GET_DATA_MORE_SUCCESS = 7;
	public static final int GET_DATA_MORE_ERROR =8;
}
