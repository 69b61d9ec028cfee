package com.cyvotro.helpers;

/**
 * Names and codes shared by the pages and helpers: preference keys, intent extras, request and
 * result codes, addresses and server sort values.
 */
public class Constants {

	/**
	 * The backend's default address. Connect uses the JVM system property "cyvotro.backend"
	 * instead when it is set.
	 */
	public static final String url_backend = "https://www.cyvotro.com/api/";
	public static final String url_termsconditions = "https://www.cyvotro.com/terms";
	public static final String url_privacypolicy = "https://www.cyvotro.com/privacy";
	public static final String client_useragent = "CyvoTro Android";

	/**
	 * The one preference file of the app. Every key below is stored in it, and each key always
	 * holds the same type: the booleans are read and written only as booleans, the rest as
	 * strings.
	 */
	public static final String preferences = "cyvotroPreferences";

	// Vital (account) values, all strings
	public static final String storage_vital_profile = "vital_profile";
	public static final String storage_vital_token = "vital_token";
	public static final String storage_vital_authcode = "vital_authcode";
	public static final String storage_vital_tokenrefresh = "vital_tokenrefresh";
	public static final String storage_vital_tokenexpires = "vital_tokenexpires";
	public static final String storage_vital_googleapi_token = "vital_googleapi_token";
	public static final String storage_vital_gcm = "vital_gcm";
	/**
	 * A JSON array of {"id": String, "reward": int}, the TapResearch completions still to credit.
	 */
	public static final String storage_tapreasearch_completionList = "tapresearch_completionlist";

	// Ban flags, booleans
	public static final String storage_vital_bans_earn = "vital_bans_earn";
	public static final String storage_vital_bans_comm = "vital_bans_comm";
	public static final String storage_vital_bans_proxyH = "vital_bans_proxyh";
	public static final String storage_vital_bans_proxyM = "vital_bans_proxym";

	// Settings, booleans
	public static final String storage_settings_autologin = "settings_autologin";
	public static final String storage_settings_keepmenuopen = "settings_keepmenuopen";
	public static final String storage_settings_toggleprofile = "settings_toggleprofile";
	public static final String storage_settings_autoexpand = "settings_autoexpand";
	public static final String storage_settings_legacymenu = "settings_legacymenu";
	public static final String storage_settings_legacystatsbar = "settings_legacystatsbar";
	public static final String storage_settings_enablenotifications = "settings_enablenotifications";
	public static final String storage_settings_notificationsounds = "settings_notificationsounds";
	public static final String storage_settings_notificationloggedout = "settings_notificationloggedout";
	public static final String storage_settings_notificationbackground = "settings_notificationbackground";
	public static final String storage_settings_notificationinapp = "settings_notificationinapp";
	public static final String storage_settings_rotation = "settings_rotation";
	public static final String storage_settings_whatsnew_check = "settings_whatsnew_check";
	public static final String storage_settings_shoutavatars = "settings_shoutavatars";
	public static final String storage_settings_shoutemojis = "settings_shoutemojis";
	public static final String storage_settings_shoutnotif = "settings_shoutnotif";

	/**
	 * The stats bar is opt-in.
	 */
	public static final boolean Settings_Default_LegacyStatsbar = false;

	// Intent extras of a notification: a boolean flag, then the forum topic and page as ints
	public static final String notif_flag = "notif_flag";
	public static final String notif_topicid = "notif_topicid";
	public static final String notif_page = "notif_page";

	/**
	 * Request codes for startActivityForResult. They stay below 0x10000 and keep clear of the
	 * literals used elsewhere: 1001 (Play services dialog), 9004 and 9005 (permissions) and 9999
	 * (game play).
	 */
	public static final int requestCode_Main = 100;
	public static final int requestCode_Login = 101;
	public static final int requestCode_Achievements = 102;
	public static final int requestCode_BalanceHistory = 103;
	public static final int requestCode_Cart = 104;
	public static final int requestCode_Contests = 105;
	public static final int requestCode_FAQ = 106;
	public static final int requestCode_Forums = 107;
	public static final int requestCode_Friends = 108;
	public static final int requestCode_Games = 109;
	public static final int requestCode_Invite = 110;
	public static final int requestCode_Messages = 111;
	public static final int requestCode_Orders = 112;
	public static final int requestCode_RecentActivity = 113;
	public static final int requestCode_Referrals = 114;
	public static final int requestCode_Settings = 115;
	public static final int requestCode_Shoutbox = 116;
	public static final int requestCode_SUAEarn = 117;
	public static final int requestCode_Support = 118;
	public static final int requestCode_Surveys = 119;
	public static final int requestCode_Tutorial = 120;
	public static final int requestCode_Videos = 121;
	public static final int requestCode_External = 122;
	public static final int requestCode_TapResearch = 123;
	public static final int requestCode_UpdateAvatar = 124;

	/**
	 * Result codes a page hands back to its opener. They are at least RESULT_FIRST_USER (1), so
	 * none equals RESULT_OK (-1) or RESULT_CANCELED (0), which a plain finish returns.
	 */
	public static final int resultCode_OK = 1;
	public static final int resultCode_Exit = 2;
	public static final int resultCode_LogOut = 3;

	// Server sort fields and orders for the message list
	public static final String MSG_SortBy_Date = "date";
	public static final String MSG_SortBy_Username = "username";
	public static final String MSG_SortBy_Subject = "subject";
	public static final String CONN_OrderBy_Asc = "asc";
	public static final String CONN_OrderBy_Desc = "desc";

	/**
	 * The kinds of support request: list my tickets, read one, close one, open a new one.
	 */
	public static enum SupportRequestType { Tickets, ReadTicket, CloseTicket, CreateNew }

}
