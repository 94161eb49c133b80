package com.syratix.manager;

public class QPTCMgr {

	/** 화면 구분: QBaseActivity 와 QAppMgr 가 현재/이전 화면을 기억한다. */
	public enum SCREEN_MODE {
		NONE, MAIN_MENU, ORDER_LIST, PICKUP_LIST, DONE_LIST, APP_EXIT, RIDER_REPORT, CONSIGN_DETAIL,
	}

	/** 알림창 종류: ordinal 이 Message.arg1 로 넘어간다. */
	public enum ALERT_OPTION {
		EXIT, RIDER_INFO,
	}
}
