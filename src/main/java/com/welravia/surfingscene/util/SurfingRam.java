/*
 * Static shared settings: a REST endpoint, an app key, an app secret and a notfullScreen flag that
 * is true by default.
 */
package com.welravia.surfingscene.util;

public class SurfingRam {
	public static String url="http://api.example:8081/geyeapi/router/rest";
	public static String appkey="YOUR_APP_KEY";
	public static  String appSecret="YOUR_APP_SECRET";
public static boolean notfullScreen=true;
}
