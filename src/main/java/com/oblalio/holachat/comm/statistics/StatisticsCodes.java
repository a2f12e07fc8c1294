package com.oblalio.holachat.comm.statistics;

/**
 * 统计相关的常量配置类
 */
public class StatisticsCodes {
	/**
	 * Each constant's value is the literal string callers use, so renaming a field is harmless but
	 * changing its value changes what gets recorded.
	 */
	public static String CODE_525 = "525";
	public static String MM_DETAIL_V_ACTION = "Mm_Detail_V_Action";

	public static String CODE_526 = "526";
	/**
	 * Descriptive values contain spaces and mixed case, so they must be compared exactly, case
	 * included.
	 */
	public static String SPEED_SUCCESS = "speed success";
	public static String CODE_527 = "527";
	public static String SPEED_FAILURE = "speed failure";

	public static String CODE_601 = "601";
	public static String DOWNLOAD_SUCCESS = "download success";
	public static String CODE_602 = "602";
	public static String DOWNLOAD_FAILURE = "download failure";

	public static String CODE_702 = "702";
	public static String CODE_1000 = "1000";
	public static String CODE_703 = "703";
	public static String CODE_704 = "704";
	public static String CODE_705 = "705";
	public static String CODE_706 = "706";
	public static String CODE_707 = "707";
	public static String CODE_708 = "708";
	/**
	 * Suffixed codes such as 705-1 and 705-2 are separate strings, so these codes cannot be parsed
	 * or compared as numbers.
	 */
	public static String CODE_705_1 = "705-1";
	public static String CODE_705_2 = "705-2";
	public static String CODE_706_1 = "706-1";
	public static String CODE_706_2 = "706-2";
	public static String CODE_707_1 = "707-1";
	public static String CODE_707_2 = "707-2";
	public static String CODE_708_1 = "708-1";
	public static String CODE_708_2 = "708-2";
	public static String CODE_709_1 = "709-1";
	public static String CODE_709_2 = "709-2";
	public static String CODE_710_1 = "710-1";
	public static String CODE_710_2 = "710-2";

	public static String CODE_800 = "800";

	/**
	 * Declaration order carries no meaning because codes from different ranges are interleaved, so
	 * always refer to them by name.
	 */
	public static String CODE_803 = "803";
	public static String CODE_401 = "401";
	public static String CODE_804 = "804";
	public static String CODE_402 = "402";
	public static String CODE_805 = "805";
	public static String CODE_404 = "404";
	public static String CODE_806 = "806";
	public static String CODE_405_1 = "405-1";
	public static String CODE_806_1 = "806-1";
	public static String CODE_405 = "405";
	public static String CODE_806_2 = "806-2";
	public static String CODE_406 = "406";
	public static String CODE_807 = "807";
	public static String CODE_407 = "407";
	public static String CODE_809 = "809";
	public static String CODE_408 = "408";
	public static String CODE_811 = "811";
	public static String CODE_409 = "409";
	public static String CODE_812 = "812";
	public static String CODE_410 = "410";
	public static String CODE_814 = "814";
	public static String CODE_413 = "413";
	public static String CODE_901 = "901";
	public static String CODE_414 = "414";
	public static String CODE_902 = "902";
	public static String CODE_501 = "501";
	public static String CODE_904 = "904";
	public static String CODE_502 = "502";
	/**
	 * Some entries hold names rather than codes, and both kinds share this class.
	 */
	public static String PAGE_HOME_SEARCH = "PAGE_HOME_Search";
	public static String CODE_503 = "503";

	public static String GIFT = "GIFT";
	public static String CODE_505 = "505";
	public static String BUSY = "BUSY";
	public static String CODE_506 = "506";
	public static String ENTER = "ENTER";
	public static String CODE_509 = "509";
	public static String REJECTED = "REJECTED";
	public static String CODE_511 = "511";
	public static String LOG = "LOG";
	public static String CODE_512 = "512";
	public static String CHARM_RANKING_V_ACTION = "CharmRanking_V_Action";
	public static String CODE_513 = "513";
	public static String T_WEPAY = "T-wepay";
	public static String CODE_515 = "515";
	public static String T_ALIPAY = "T-alipay";
	public static String CODE_516 = "516";
	public static String T_NUMBER_OF_MONEY = "T-NumberOfMoney";
	public static String CODE_517 = "517";
	public static String CODE_RECHARGE_TYPE2 = "RECHARGE_TYPE2";
	public static String CODE_RECHARGE_TYPE3 = "RECHARGE_TYPE3";
	public static String PAGE_PHONE_BIND = "PAGE_PHONE_BIND";
	public static String CODE_522 = "522";
	public static String PAGE_PHONE_AUTH = "PAGE_PHONE_AUTH";
	public static String PAGE_PHONE_LOGIN = "PAGE_PHONE_LOGIN";
	public static String CODE_523 = "523";
	public static String T_ACTIVE_USERS_01 = "T-ActiveUsers01";
	public static String PAGE_USER_DETAIL = "PAGE_USER_DETAIL";
	public static String PHOTO_PAGE_SELECTED = "PHOTO_PAGE_SELECTED";
	public static String CAMGIRL_PAGE_CODE = "CAMGIRL_PAGE";
	public static String CAMGIRL_PHOTO_CLICK = "CAMGIRL_PHOTO_CLICK";
}
