/*
 * Wraps android.util.Log behind the static log switch: each method forwards to the Log level of
 * the same letter only while log is true. The tag is either the given string or the toString() of
 * a given class.
 */
package com.prisaren.photoeffect.utils;

import android.util.Log;

public class Logger {

	private static boolean log = true;

	
	public static void d(String tag, String msg){
		if(log) Log.d(tag, msg);
	}
	
	
	public static void e(String tag, String msg){
		if(log) Log.e(tag, msg);
	}
	
	
	public static void i(String tag, String msg){
		if(log) Log.i(tag, msg);
	}
	
	
	public static void w(String tag, String msg){
		if(log) Log.w(tag, msg);
	}
	
	
	
	/**
	 * The tag is Class.toString(), e.g. "class com.prisaren.photoeffect.utils.MConfig".
	 */
	public static void d(Class<?> clazz, String msg){
		if(log) Log.d(clazz.toString(), msg);
	}
	
	
	public static void i(Class<?> clazz, String msg){
		if(log) Log.i(clazz.toString(), msg);
	}
	
	
	
	public static void w(Class<?> clazz, String msg){
		if(log) Log.w(clazz.toString(), msg);
	}
	
	public static void e(Class<?> clazz, String msg){
		if(log) Log.e(clazz.toString(), msg);
	}
}
