/*
 * Holds one user record as nineteen String fields, each with a getter that returns it and a setter
 * that stores it as given, with no validation or conversion, in addition to whatever BaseResponse
 * carries.
 */
package com.yx19196.bean;

/**
 * 返回用户信息
 */
public class UserInfoResultVo extends BaseResponse {

	/**
	 * Every value, including ids, times and contact details, is raw text; callers needing numbers
	 * or dates must parse them.
	 */
	private String user_id;
	private String user_name;
	/**
	 * user_password and user_ipassword are ordinary Strings; these accessors do no masking, so the
	 * value set is exactly the value returned.
	 */
	private String user_password;
	private String user_banner;
	private String user_sourceid;
	private String user_introduction;
	private String user_email;
	private String user_phone;
	private String user_idcard;
	private String user_iname;
	private String user_ipassword;
	private String user_ask;
	private String user_answer;
	/**
	 * Device and network identifiers are likewise plain text with no format check.
	 */
	private String user_imei;
	private String user_ip;
	private String user_unit;
	private String user_origin;
	/**
	 * Registration time is text in whatever format the setter received.
	 */
	private String user_regtime;
	private String user_regtype;

	public String getUser_id() {
		return user_id;
	}

	/**
	 * Setters accept null and empty strings alike; a null stays null and the matching getter
	 * returns it.
	 */
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_password() {
		return user_password;
	}

	public void setUser_password(String user_password) {
		this.user_password = user_password;
	}

	public String getUser_banner() {
		return user_banner;
	}

	public void setUser_banner(String user_banner) {
		this.user_banner = user_banner;
	}

	public String getUser_sourceid() {
		return user_sourceid;
	}

	public void setUser_sourceid(String user_sourceid) {
		this.user_sourceid = user_sourceid;
	}

	public String getUser_introduction() {
		return user_introduction;
	}

	public void setUser_introduction(String user_introduction) {
		this.user_introduction = user_introduction;
	}

	public String getUser_email() {
		return user_email;
	}

	public void setUser_email(String user_email) {
		this.user_email = user_email;
	}

	public String getUser_phone() {
		return user_phone;
	}

	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}

	public String getUser_idcard() {
		return user_idcard;
	}

	public void setUser_idcard(String user_idcard) {
		this.user_idcard = user_idcard;
	}

	public String getUser_iname() {
		return user_iname;
	}

	public void setUser_iname(String user_iname) {
		this.user_iname = user_iname;
	}

	public String getUser_ipassword() {
		return user_ipassword;
	}

	public void setUser_ipassword(String user_ipassword) {
		this.user_ipassword = user_ipassword;
	}

	public String getUser_ask() {
		return user_ask;
	}

	public void setUser_ask(String user_ask) {
		this.user_ask = user_ask;
	}

	public String getUser_answer() {
		return user_answer;
	}

	public void setUser_answer(String user_answer) {
		this.user_answer = user_answer;
	}

	public String getUser_imei() {
		return user_imei;
	}

	public void setUser_imei(String user_imei) {
		this.user_imei = user_imei;
	}

	public String getUser_ip() {
		return user_ip;
	}

	public void setUser_ip(String user_ip) {
		this.user_ip = user_ip;
	}

	public String getUser_unit() {
		return user_unit;
	}

	public void setUser_unit(String user_unit) {
		this.user_unit = user_unit;
	}

	public String getUser_origin() {
		return user_origin;
	}

	public void setUser_origin(String user_origin) {
		this.user_origin = user_origin;
	}

	public String getUser_regtime() {
		return user_regtime;
	}

	public void setUser_regtime(String user_regtime) {
		this.user_regtime = user_regtime;
	}

	public String getUser_regtype() {
		return user_regtype;
	}

	public void setUser_regtype(String user_regtype) {
		this.user_regtype = user_regtype;
	}

}
