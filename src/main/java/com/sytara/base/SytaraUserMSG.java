package com.sytara.base;

/**
 * The logged-in user's values as the servers hand them out, and the switches read at login.
 */
public class SytaraUserMSG {
	public static String accountname;
	public static String sessionid;
	public static String ck;
	public static String passport;
	public static String t;
	public static String sitecode;
	public static String nowTime;
	public static String excTime;
	public static String sec;
	public static String roleid;
	/** "create" for a guest made by this login. */
	public static String type;
	/** Login_new (guest) or Login_base (account), reported to AppsFlyer. */
	public static String type_sdk;
	/** The toGameInfo JSON handed to the game on success. */
	public static String CP_JSON;
	public static String code_bang;
	public static String code_bang_content;
	public static String code_note;
	public static String code_note_content;
}
