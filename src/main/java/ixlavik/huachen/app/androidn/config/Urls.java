/*
 * Keeps the base addresses and relative endpoint paths for server requests. The bases end in a
 * slash and the paths start without one, so joining a base and a path by concatenation gives a
 * single separator.
 */
package ixlavik.huachen.app.androidn.config;

/**
 * 请求路径
 * 
 */
public class Urls {

	// *********************************** URL_ADDRESS
	// START**********************************//
	public static final String CONFIG_URL = System.getProperty("app.config.url", "https://tsp-api.example/");

	public static final String THIRDPARTY = "thirdparty/";
	/**
	 * Chosen once, at class initialisation, from Constants.SERVICE; in each branch a system
	 * property of the given name, if set, replaces the default address.
	 */
	public static final String WEB_ULR = Constants.SERVICE ? System.getProperty("app.web.url", "https://app-web.example:5001/appweb/")
			: System.getProperty("app.web.url.test", "http://203.0.113.75:7107/");

	// *********************************** URL_ADDRESS
	// END************************************//

	// *********************************** LOGIN START**********************************//
	public static final String USER_ISREPETITION_USERNAME = "user/isrepetition/userName/";

	/**
	 * Paths that end in a slash take a further value appended after the slash, while the others
	 * are used as they stand.
	 */
	public static final String USER_ISEXIST_PHONE = "user/isexist/phone/";

	public static final String USER_REGISTER = "user/register";
	
	public static final String USER_REGISTERVISITOR = "user/registerVisitor";

	public static final String USER_SMS_REGISTER = "user/sms/verifyCode/";
	
	public static final String USER_SMS_VERIFYVERIFICATION = "user/sms/verifyVerification/";
	
	public static final String USER_SMS_VERIFICATION = "user/sms/verification/";
	
	public static final String USER_SMS_ADDVEHICLE = "user/sms/sendCode/";
	
	public static final String USER_IDVERIFICATION = "user/idVerification";

	public static final String USER_LOGIN = "user/login";
	// *********************************** LOGIN END**********************************//
	
	
	// *********************************** diagnosis START**********************************//
	public static final String DIAGNOSIS_SERVICE_STARTDIAGNOSIS = "diagnosis/service/startDiagnosis";
	/**
	 * Both diagnosis paths share the diagnosis/service/ prefix and, like the rest, are relative to
	 * a base address.
	 */
	public static final String DIAGNOSIS_SERVICE_GETDIAGNOSISREPORT = "diagnosis/service/getDiagnosisReport";
	// *********************************** diagnosis END**********************************//
	
}
