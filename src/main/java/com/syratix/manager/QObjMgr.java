/*
 * Holds the app's shared data as public, mutable fields with no methods, so callers read and write
 * them directly. There are vectors of orders, notices and report rows, plus a single current
 * notice, consign record and order. Each report row class wraps a fixed-size String array sized by
 * the constants. Vector locks on each call, but a sequence of calls, such as clearing and then
 * refilling, is not atomic.
 */
package com.syratix.manager;

import java.util.Vector;

public class QObjMgr {

	public static final int REPORT_DATA_COUNT			= 6;
	public static final int REPORT_HOT_DATA_COUNT		= 4;
	/**
	 * Hot-money rows reuse the hot count, so changing REPORT_HOT_DATA_COUNT resizes both kinds of
	 * row.
	 */
	public static final int REPORT_HOTMONEY_DATA_COUNT	= REPORT_HOT_DATA_COUNT;

	public Vector<ObjOrder> ListOrder								= new Vector<ObjOrder>();
	public Vector<ObjNotice> ListNotice								= new Vector<ObjNotice>();
	/**
	 * Unlike the other lists, this one holds plain Integers rather than record objects.
	 */
	public Vector<Integer> ListRiderReport							= new Vector<Integer>();
	public Vector<ObjReportList> ListReportList						= new Vector<ObjReportList>();
	public Vector<ObjHotMoneyReportList> ListHotMoneyReportList		= new Vector<ObjHotMoneyReportList>();

	public ObjNotice DataNotice		= new ObjNotice();
	public ObjConSign DataConSign	= new ObjConSign();
	/**
	 * DataODeatil starts as its own empty instance. Assigning an entry of ListOrder here shares
	 * that object, since ObjOrder has no copy step.
	 */
	public ObjOrder DataODeatil		= new ObjOrder();

	/** 오더 */
	public static class ObjOrder {
		public int m_OrderID		= 0;
		public int m_State			= 0;
		public String m_StateMemo	= "";
		public String m_SMemo		= "";
		public String m_DMemo		= "";
		public String m_MMemo		= "";
		public String m_CMemo		= "";
		public String m_BMemo		= "";
		public int m_OCoID			= 0;
		public int m_X				= 0;
		public int m_Y				= 0;
		/**
		 * A default of 0.0 cannot be told apart from a real zero coordinate.
		 */
		public double m_Long		= 0.0;
		public double m_Lat			= 0.0;
		public boolean m_bGic		= false;
		public int m_SortID			= 0;
	}

	/** 공지사항 */
	public static class ObjNotice {
		public int m_ID			= 0;
		public String m_Title	= "";
		public String m_Body	= "";
	}

	/** 탁송 정보 */
	public static class ObjConSign {
		public int m_nOrderID		= 0;
		public int m_nMode			= 0;
		public int m_nAcceptType	= 0;
		public int m_nAcceptUser	= 0;
		public String m_ConSignNum	= "";
		public String m_StartPos	= "";
		public String m_EndPos		= "";
		public String m_ConSignCom	= "";
		public String m_CarNum		= "";
		public String m_StartDate	= "";
		public String m_EndDate		= "";
		public String m_ETCMemo		= "";
	}

	/** 정산 리스트 한 줄 */
	public static class ObjReportList {
		/**
		 * Java fills the new array with 6 nulls, not empty strings, so readers must handle null
		 * slots until a row is filled.
		 */
		public String[] m_Data = new String[REPORT_DATA_COUNT];
	}

	/** 수익금 리스트 한 줄 */
	public static class ObjHotMoneyReportList {
		/**
		 * This array gets 4 slots through the alias of REPORT_HOT_DATA_COUNT.
		 */
		public String[] m_Data = new String[REPORT_HOTMONEY_DATA_COUNT];
	}
}
