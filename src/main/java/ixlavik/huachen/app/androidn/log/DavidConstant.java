/*
 * Build-dependent logging switches and a property-file key name; TESTING_INNER, SHOW_NORMAL_LOG
 * and SHOW_SECRET_LOG all resolve to Constants.isDebug, so they always match.
 */
package ixlavik.huachen.app.androidn.log;

import ixlavik.huachen.app.androidn.config.Constants;

public final class DavidConstant {

	/**
	 * 在测试环境还是正式环境. true:测试环境
	 */
	public static final boolean TESTING_INNER = Constants.isDebug;
	/**
	 * 普通的debug信息，开启吧——debug的时候
	 * 正式发布之后就不要
	 */
	public static final boolean SHOW_NORMAL_LOG = Constants.isDebug;
	/**
	 * 不关键信息——不想让人知道的信息是否输出
	 */
	public static final boolean SHOW_SECRET_LOG = TESTING_INNER;

	// 文件名字信息
	public static final String DAVID_SD_PROPERTY_FILE_NAME = "DAVID_SD_PROPERTY_FILE_NAME";


}
