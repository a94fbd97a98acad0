package com.sytara.base;

import android.content.Context;

/**
 * Game-wide values the SDK reads when it talks to the servers: the game's codes from the
 * resources, and the role that last entered the game.
 */
public class ObnoVelMSG {
	public static String gameVersion;
	public static String gameCode;
	public static String siteCode;
	public static String serverCode;
	public static String os;
	public static String glevel;
	public static boolean gplus_enabled;

	/**
	 * Keeps the role that entered the game; later events report its server, level and id.
	 */
	public static void roleLogin(Context context, String roleId, String roleName,
			String gLevel, String serverCode) {
		ObnoVelMSG.serverCode = serverCode;
		ObnoVelMSG.glevel = gLevel;
		SytaraUserMSG.roleid = roleId;
	}
}
