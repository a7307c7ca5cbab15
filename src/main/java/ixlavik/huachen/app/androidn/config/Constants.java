/*
 * Holds the app's shared constant tables: string tags for closing screens, two mutable static
 * flags, preference keys, and two sets of numeric codes for vehicle services and vehicle-control
 * commands. Nothing here has behaviour; other classes read these values, and Urls reads SERVICE
 * when it is initialised to choose its web base address. The two code tables reuse the same number
 * range, with 10001 appearing in both, so a receiver must know which table a code came from.
 */
package ixlavik.huachen.app.androidn.config;

/**
 * 项目常量
 * 
 */
public class Constants {

	// ************************************ Temp
	// CLOSE**********************************************//
	/**
	 * 添加车辆界面的关闭标识
	 */
	public static final String ADD_VEHICLE_CLOSE = "add_vehicle_close";
	/**
	 * 添加围栏界面的关闭标识
	 */
	public static final String ADD_RAIL_CLOSE = "add_rail_close";
	/**
	 * 修改围栏界面标识
	 */
	public static final String MODIFY_AREA_CLOSE = "modify_area_close";

	/**
	 * register页面标识
	 */
	public static final String REGISTER_CLOSE = "register_close";

	/**
	 * quit_app页面标识
	 */
	public static final String QUIT_APP_CLOSE = "quit_app_close";

	/**
	 * Unlike the tags above, this value is mixed case and has no _close suffix, so string
	 * comparisons against it must match it exactly.
	 */
	public static final String GESTURE_PASSWORD = "GesturePassword";
	// ************************************ Temp
	// CLOSE**********************************************//

	/**
	 * 测试标志
	 */
	public static boolean isDebug = true;

	/**
	 * Not final, so it can be changed at run time, but Urls.WEB_ULR applies its value only once,
	 * when Urls is initialised; changing it after that leaves the chosen address as it was.
	 */
	public static boolean SERVICE = true;

	// ************************************ SharedPreferences
	// DATA**********************************************//
	public static final class PreferencesName {
		/**
		 * Every value in this class is a literal string under the SharedPreferences heading above;
		 * such strings are case-sensitive, so an entry is found only with exactly the same
		 * spelling.
		 */
		public static final String PREF_NAME = "sirun_project";

		public static final String USER_NAME = "user_name";

		public static final String USER_PASS = "user_pass";

		public static final String DEFAULT_MAP = "default_map";

		public static final String IS_REMEMBER = "is_remember";

		public static final String USER_ID = "user_id";

		/**
		 * The value mixes case with a capital I, so reads and writes should go through this
		 * constant rather than a retyped string.
		 */
		public static final String SIM_ID = "sim_Id";

		public static final String TOKEN_ID = "token_id";
		
		public static final String VEHICLE_VIN = "vehicle_vin";
		
		public static final String VEHICLE_PIN = "vehicle_pin";
	}
	
	
	
	/**
	 * 车辆服务代码
	 */
	public static final class VehicleService {
		//故障
	    public static final double SERVICE_CODE_GUZHANG =10001;
	    //仪表盘
	    public static final double SERVICE_CODE_YIBIAOPAN=10003;
		//车况
		public static final double SERVICE_CODE_CHEKUANG=10002;
		//碰撞预警组件
		public static final double SERVICE_CODE_PENGZHUANG =10012;
		//车门
		public static final double SERVICE_CODE_CONTROL_CHEMEN =10004;
		//大灯
		public static final double SERVICE_CODE_CONTROL_DADENG =10005;
		//后备箱
		public static final double SERVICE_CODE_CONTROL_HOUBEIXIANG =10006;
		//车窗
		public static final double SERVICE_CODE_CONTROL_CHECHUANG =10007;
		//空调
		public static final double SERVICE_CODE_CONTROL_KONGTIAO =10008;
		//天窗
		public static final double SERVICE_CODE_CONTROL_TIANCHUANG =10009;
		//发动机
		public static final double SERVICE_CODE_CONTROL_FADONGJI =10010;
		//救援
		public static final double SERVICE_CODE_JIUYUAN =10011;
		
		//被盗车辆
		public static final double SERVICE_CODE_BEIDAOCHE =	10014;
		
		//道路救援
		public static final double SERVICE_CODE_DAOLUJIUYUAN = 10013;

		//紧急呼叫
		 public static final double SERVICE_CODE_HUJIAO =10015;
		//车辆防盗
	    public static final double SERVICE_CODE_CHEFANGDAO=10016;
		//车辆定位
	    public static final double SERVICE_CODE_CHEDINGWEI=10017;
		//车辆导航
		public static final double SERVICE_CODE_CHEDAOHAN =10018;
		//实时路况
	    public static final double SERVICE_CODE_SHISHILUKUANG=10019;
		//发送到车机
	    public static final double SERVICE_CODE_FASONGDAOCHE=10020;
	    //天气
	    public static final double SERVICE_CODE_TIANQI=10022;
	    //违章
	    public static final double SERVICE_CODE_WEIZHUANG=10023;
	    //4S店保养
	    public static final double SERVICE_CODE_4SSIANBAOYANG=10024;
	    //消息
	    public static final double SERVICE_CODE_XIAOXI=10025;
	}
	/**
	 * 车控Service定制服务
	 * 
	 */
	public static final class ControlVehicleService {
		// 开关车门
		public static final int OPEN_CONTROL_DOOR = 10000;
		/**
		 * Each closing code is its opening code plus one, and 10002 sits unused between the door
		 * pair and the air-conditioning pair.
		 */
		public static final int CLOSE_CONTROL_DOOR = 10001;
		// 开关空调
		public static final int OPEN_CONTROL_AIR = 10003;
		public static final int CLOSE_CONTROL_AIR = 10004;
		// 开关发动机
		public static final int OPEN_CONTROL_ENGINE = 10005;
		public static final int CLOSE_CONTROL_ENGINE = 10006;
		// 开关车窗
		public static final int OPEN_CONTROL_WIN = 10007;
		public static final int CLOSE_CONTROL_WIN = 10008;
		// 开关天窗
		public static final int OPEN_CONTROL_SKY = 10009;
		public static final int CLOSE_CONTROL_SKY = 10010;
		// 开关后备厢
		public static final int OPEN_CONTROL_TRUNK = 10011;
		public static final int CLOSE_CONTROL_TRUNK = 10012;
		// 刷新车控
		public static final int CLOSE_CONTROL_REFRESH = 10013;
		//鸣笛、闪灯
		public static final int CONTROL_CAR_MD = 10018;
		/**
		 * The horn and light codes are single actions, not an open/close pair, and no code in this
		 * class uses 10014 to 10017.
		 */
		public static final int CONTROL_CAR_SD = 10019;
		//开启、关闭前除霜
		public static final int CONTROL_CAR_FRONTDEFROST = 10020;
		public static final int CONTROL_CAR_CLOSEFRONTDEFROST = 10021;
		//开启、关闭后除霜
		public static final int CONTROL_CAR_BACKDEFROST = 10022;
		public static final int CONTROL_CAR_CLOSEBACKDEFROST = 10023;
		
		//开启、关闭座椅加热
		public static final int CONTROL_CAR_OPENSEATHEATING= 10024;
		/**
		 * Seat heating ends the table at 10025, so a new command needs a number not already taken
		 * here.
		 */
		public static final int CONTROL_CAR_CLOSESEATHEATING= 10025;
	}

}
