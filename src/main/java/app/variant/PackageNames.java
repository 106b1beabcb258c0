/*
 * Lists the application IDs of app variants as string constants and tests which one the running
 * app is. isCurrentPackage compares a given ID with the ID Android reports for the context, and
 * isSupportedApp chains that test over a fixed subset of IDs. Nothing is cached, so each test
 * reads the package name from the context again.
 */
package app.variant;

import android.content.Context;

/**
 * Application IDs of build variants. All checks are exact string matches, so
 * "cn.welravia.wisdom.lorritor.jx.pro" never matches lorritorJxPackage.
 */
public class PackageNames {

	public static final String lorritorKfPackage = "cn.welravia.wisdom.lorritor.kf";
	public static final String lorritorDfPackage = "cn.welravia.wisdom.lorritor.df";
	public static final String lorritorTsGzPackage = "cn.welravia.wisdom.lorritor.ts.gz";
	public static final String gridZySdPackage = "cn.welravia.community.grid.zy.sd";
	public static final String gridLxPackage = "cn.welravia.community.grid.lx";
	public static final String zhsmCgPackage = "cn.welravia.wisdom.zhsm.cg";
	public static final String gridGsByPackage = "cn.welravia.community.grid.gs.by";
	public static final String zhnjPackage = "cn.welravia.wisdom.zhnj";
	public static final String gridJygPackage = "cn.welravia.community.grid.jyg";
	public static final String gridSyshzlPackage = "cn.welravia.community.grid.syshzl";
	public static final String lorritorGtPackage = "cn.welravia.wisdom.lorritor.gt";
	/**
	 * Same string as AppConstants.lorritorFjsqAltPackage; gridGsPackage, lorritorGsPackage and
	 * lorritorJxPackage likewise equal the same-named constants in AppConstants.
	 */
	public static final String lorritorFjsqPackage = "cn.welravia.wisdom.lorritor.fjsq";
	public static final String lorritorJxProPackage = "cn.welravia.wisdom.lorritor.jx.pro";
	public static final String lorritorJxLeaderProPackage = "cn.welravia.wisdom.lorritor.jx.leader.pro";
	public static final String gridNcPadPackage = "cn.welravia.community.grid.nc.pad";
	public static final String gridGsSafetyPackage = "cn.welravia.community.grid.gs.safety";
	public static final String gridGsPackage = "cn.welravia.community.grid.gs";
	public static final String lorritorGsPackage = "cn.welravia.wisdom.lorritor.gs";
	public static final String lorritorYdPackage = "cn.welravia.wisdom.lorritor.yd";
	public static final String lorritorHaPackage = "cn.welravia.wisdom.lorritor.ha";
	/**
	 * Same string as lorritorKfPackage, so a check against either constant matches the same build.
	 */
	public static final String lorritorKfAltPackage = "cn.welravia.wisdom.lorritor.kf";
	public static final String lorritorShushanPackage = "cn.welravia.wisdom.lorritor.shushan";
	public static final String lorritorXsPackage = "cn.welravia.wisdom.lorritor.xs";
	public static final String zhcgPackage = "cn.welravia.wisdom.zhcg";
	public static final String zhzyPackage = "cn.welravia.wisdom.zhzy";
	public static final String jxDyyjPackage = "cn.welravia.wisdom.jx.dyyj";
	public static final String lorritorNjPackage = "cn.welravia.wisdom.lorritor.nj";
	public static final String lorritorJjNaPackage = "cn.welravia.wisdom.lorritor.jj.na";
	/**
	 * lorritorJxPackage is not among the packages isSupportedApp accepts, so that build gets false
	 * there.
	 */
	public static final String lorritorJxPackage = "cn.welravia.wisdom.lorritor.jx";
	public static final String zhsqCcxGlPackage = "cn.welravia.wisdom.zhsq.ccx.gl";
	public static final String zhypCgPackage = "cn.welravia.wisdom.zhyp.cg";
	public static final String lorritorJjNaLdPackage = "cn.welravia.wisdom.lorritor.jj.na.ld";
	public static final String gridZyPackage = "cn.welravia.community.grid.zy";
	public static final String lorritorCdPackage = "cn.welravia.wisdom.lorritor.cd";
	public static final String xiongan_gzPackage = "cn.welravia.wisdom.xiongan.gz";
	public static final String lorritorTsPackage = "cn.welravia.wisdom.lorritor.ts";
	/**
	 * Same string as lorritorXsPackage; either constant gives the same result.
	 */
	public static final String lorritorXsAltPackage = "cn.welravia.wisdom.lorritor.xs";
	public static final String lorritorXaPackage = "cn.welravia.wisdom.lorritor.xa";
	public static final String zhdjXjPackage = "cn.welravia.wisdom.zhdj.xj";
	public static final String lorritorJhPackage = "cn.welravia.wisdom.lorritor.jh";


	/**
	 * Returns the result of one equals call made on packageName, so a null packageName throws
	 * NullPointerException instead of returning false. For example, in the build
	 * cn.welravia.wisdom.lorritor.xs both lorritorXsPackage and lorritorXsAltPackage give true.
	 */
	public static boolean isCurrentPackage(Context context, String packageName) {
		if (packageName.equals(context.getPackageName())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True for exactly five packages: lorritorYdPackage, lorritorXsPackage, lorritorJhPackage,
	 * lorritorKfPackage and lorritorDfPackage. Checks stop at the first match, so their order affects
	 * only speed.
	 */
	public static boolean isSupportedApp(Context context) {
		// Each of the up to five isCurrentPackage calls reads getPackageName again; in the build
		// cn.welravia.wisdom.lorritor.jx.pro none match, so all five comparisons run and the
		// method returns false.
		if (isCurrentPackage(context, lorritorYdPackage)
				|| isCurrentPackage(context, lorritorXsPackage)
				|| isCurrentPackage(context, lorritorJhPackage)
				|| isCurrentPackage(context, lorritorKfPackage)
				|| isCurrentPackage(context, lorritorDfPackage)) {
			return true;
		} else {
			return false;
		}
	}

}
