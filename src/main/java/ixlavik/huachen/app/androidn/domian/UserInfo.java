/*
 * Serializable profile of the signed-in user with plain getters and setters and no checks, holding
 * identity, contact, vehicle-control credentials and status codes. Several fields are numeric
 * codes with the ranges given in their field comments; as primitive ints they read 0 when never
 * set, which for sex and defaultAuth is outside the listed values and for userStep means not
 * submitted.
 */
package ixlavik.huachen.app.androidn.domian;

import java.io.Serializable;

/**
 * 登录用户信息（srresult.user）
 */
public class UserInfo implements Serializable {

	// 用户id
	private String userId;
	// 登录名
	private String userName;
	// 登录密码
	private String passWord;
	// 手机号
	private String phoneNum;
	// 车控PIN码
	private String pin;
	// 真实姓名
	private String trueName;
	// 昵称
	private String nickName;
	// 性别，1 男，2 女
	private int sex;
	// 地区
	private String area;
	// 头像地址
	private String headIcon;
	// 用户类型，3 车主（有车），1、4 无车用户
	private int userType;
	// 实名认证进度，0 未提交，1 审核中，2 通过，3 未通过
	private int userStep;
	// 默认车控验证方式，1 vin编码（PIN码），2 手势，3 指纹
	private int defaultAuth;
	// 手势密码（格子序号）
	private String squaredPwd;
	// 指纹验证用的设备标识
	private String gesturePwd;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Returned exactly as stored, with no transformation here.
	 */
	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public String getPin() {
		return pin;
	}

	public void setPin(String pin) {
		this.pin = pin;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getHeadIcon() {
		return headIcon;
	}

	public void setHeadIcon(String headIcon) {
		this.headIcon = headIcon;
	}

	/**
	 * Type 3 marks an owner with a vehicle while 1 and 4 both mean no vehicle, so a check for
	 * vehicle access has to test for 3 rather than against a single other value.
	 */
	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public int getUserStep() {
		return userStep;
	}

	public void setUserStep(int userStep) {
		this.userStep = userStep;
	}

	/**
	 * Read together with the credential fields: value 1 pairs with pin, 2 with squaredPwd and 3
	 * with gesturePwd.
	 */
	public int getDefaultAuth() {
		return defaultAuth;
	}

	public void setDefaultAuth(int defaultAuth) {
		this.defaultAuth = defaultAuth;
	}

	public String getSquaredPwd() {
		return squaredPwd;
	}

	public void setSquaredPwd(String squaredPwd) {
		this.squaredPwd = squaredPwd;
	}

	public String getGesturePwd() {
		return gesturePwd;
	}

	public void setGesturePwd(String gesturePwd) {
		this.gesturePwd = gesturePwd;
	}
}
