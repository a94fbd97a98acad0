package com.sytara.tool;

/**
 * The servers' host addresses. ParseJson replaces them with those of the fetched config; LP_URL
 * builds its paths from the values they hold when it is first used.
 */
public class LP_Host {
	public static String URLconfig = "https://config.vendor.example/sdkconfig.json";
	public static String payHost = "https://pay.vendor.example";
	public static String appsHost = "https://apps.vendor.example";
	public static String appsmobileHost = "https://appsmobile.vendor.example";
	public static String gamegiftHost = "https://gamegift.vendor.example";
	public static String gcHost = "https://gc.vendor.example";
	public static String loginHost = "https://login.vendor.example";
	public static String pay3Host = "https://pay3.vendor.example";
	public static String analyzeHost = "https://analyze.vendor.example";
	public static String portHost = "https://port.vendor.example";
	/** The news page; unknown until the config names it. */
	public static String jpHost;
}
