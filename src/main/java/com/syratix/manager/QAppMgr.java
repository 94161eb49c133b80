/*
 * Keeps one shared manager object that owns the server connection, the rider's session flags and
 * the parsed server data. Outgoing commands are framed by getHead and sent through sendCmd. A
 * failed send or connect leads to a reconnect after a sleep or a 3-second timer, and that loop
 * repeats until doConnect succeeds. Each Recv method reads a fixed-size header from m_NetMgr, then
 * any length-prefixed strings through readBlock. It stores the result in m_Data or in the session
 * fields and reports it to the current activity, either through the m_hRecvEvent and m_hViewEvent
 * handlers or by a direct call.
 */
package com.syratix.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.Log;

import com.syratix.customerapp.QBaseActivity;
import com.syratix.network.QNetworkMgr;
import com.syratix.network.QNetworkPTC;
import com.syratix.shared.QSharedMgr;
import com.obdenix.customerapp.apquick.R;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fields are public and mutable, and every caller shares them through the single instance held
 * in g_AppMgr. Apart from ListOrder in RecvOrder, no access here is synchronized.
 */
public class QAppMgr {

	/**
	 * RecvLoginOK compares the server's version number with this value, and a larger server number
	 * triggers the auto-update alert.
	 */
	public static final int VERSION							= 151;
	/**
	 * Set once by getInstance(activity); the no-argument getInstance returns null until that has
	 * happened.
	 */
	public static QAppMgr g_AppMgr	= null;
	public static final String DownloadUrl						= "https://download.example/ObdeNix.apk";
	/**
	 * doConnect uses this endpoint for every connection attempt.
	 */
	static final String ServerIP	= "192.168.0.11";
	static final int PORT			= 8547;
	static final int MAX_RECONNECTED_COUNT		= 4;
	static int TM_ALIVECHECK		= 7000;
	static int TM_RIDERPOS			= 10000;
	static final int TM_LATECHECK	= 300000;
	static final int TM_PRISOUND = 5000;

	/**
	 * Replaced on every getInstance(activity) call. The View*, SendRecvEvent and onEventReceiver
	 * methods use this activity's handlers.
	 */
	public QBaseActivity m_Activity				= null;
	/**
	 * Created once in initApp and set to null in destroyApp; every Recv and send method reads
	 * through it.
	 */
	public QNetworkMgr m_NetMgr					= null;
	public QObjMgr m_Data						= null;
	public QSharedMgr m_SharedMgr				= null;
	/**
	 * setScreenMode updates this and m_PrevScreenMode only when the mode changes.
	 */
	public QPTCMgr.SCREEN_MODE m_CurScreenMode		= QPTCMgr.SCREEN_MODE.NONE;
	public QPTCMgr.SCREEN_MODE m_PrevScreenMode		= QPTCMgr.SCREEN_MODE.NONE;
	/**
	 * Taken from the activity passed to initApp, so setActivity does not update it.
	 */
	Handler mHandler; 
	/**
	 * doReConnect cancels and replaces this timer; destroyTimer cancels it and leaves it null.
	 */
	Timer m_Timer								= null;
	/**
	 * sendLogin encodes this as EUC-KR and sends at most 32 bytes of it.
	 */
	public String m_PhoneNumber					= "";
	public boolean m_bAutoUpdate				= false;
	/**
	 * Set true by the first successful RecvLoginOK. Together with m_bReConnected, it decides
	 * whether a later login refreshes the group fields.
	 */
	public boolean m_bLoginOK					= false;     																		
	public boolean m_bLoginSound				= false;    									
	public boolean m_bRiderInfoChk				= false;
	public boolean m_bAttend					= true;
	public boolean m_bOrderOnOff				= false;
	public boolean m_bRecvAlive					= false;
	/**
	 * RecvOrder sets this from an order's state but never clears it, so within this class it only
	 * goes from false to true. While it is true, RecvOrder stops before touching ListOrder.
	 */
	public boolean m_bPriState					= false;
	public boolean m_bPriSoundState				= false;
	public boolean m_bOrderListFocus			= false;
	public boolean m_bGPSstate					= false;
	public int m_nReConnectedCnt				= 0;
	/**
	 * Set by doReConnect and cleared by RecvLoginOK once a login arrives while m_bLoginOK is
	 * already true.
	 */
	public boolean m_bReConnected				= false;
	/**
	 * Server-assigned group from RecvLoginOK. RecvOrder compares it with each order's GroupID and
	 * OCoID to decide the ⓦ prefix.
	 */
	public long m_nCallGroup					= 0L;
	public String m_strRInfo					= "";
	public String m_strRattend					= "";
	public String m_strOrderFail				= "";
	/**
	 * When true, RecvOrder compares RInCoID with m_rInCoID instead of the group fields.
	 */
	public boolean m_bNotGroup					= false;
	public long m_rInCoID 						= 0L;
	public boolean m_bCuLocate					= false;
	public short m_nStartSign					= 0;
	public short m_nDestSign					= 0;
	public short m_TimeDelay					= 0;
	/**
	 * RecvSign sets this and m_bPickUpSend when the server answers with a result other than 1.
	 */
	public int m_nPickUpID						= 0;
	public boolean m_bPickUpSend				= false;
	public int m_nSignType						= 0;
	public int m_nOrderSound					= 0;
	public int m_nOrderTextSize					= 0;
	/**
	 * getSharedData only checks the GPS provider when this is 1.
	 */
	public int m_nOrderSort						= 1;
	public int m_nRadius						= 0;
	public int m_nMoneySort						= 0;
	public boolean m_bRousenStart				= false;
	public boolean m_bOrderDistance				= true;
	public boolean m_bOrderListCarTypeOnOff		= true;
	public boolean m_bOrderPriSound				= true;
	public boolean m_bDisplayRotate				= false;
	public String m_sPhoneNumber				= "";
	public boolean m_nOrderCarSort_Bike			= true;
	public boolean m_nOrderCarSort_Dama			= true;
	public boolean m_nOrderCarSort_Rabo			= true;
	public boolean m_nOrderCarSort_Truck		= true;
	public boolean m_nOrderCarSort_Subway		= true;
	public boolean m_nOrderOneClick				= false;
	public boolean m_nOrderDisplayLock			= false;
	public boolean m_bOrderPreSound				= true;
	public boolean m_bKimgisaSearch				= false;
	/**
	 * getSharedData loads these width arrays from preferences and setSharedData saves them. Their
	 * lengths come from QObjMgr's report counts.
	 */
	public int[] m_ArReportColumnSize1			= new int[QObjMgr.REPORT_DATA_COUNT];
	public int[] m_ArReportColumnSize2			= new int[QObjMgr.REPORT_DATA_COUNT];
	public int[] m_ArHotReportColumnSize1		= new int[QObjMgr.REPORT_HOT_DATA_COUNT];
	public int[] m_ArHotReportColumnSize2		= new int[QObjMgr.REPORT_HOT_DATA_COUNT];
	private SharedPreferences mPrefs;
	public QNetworkMgr qMgr                     = null;
	
	private TimerTask second;	
	/**
	 * Holds the player prepared by PreWavSoundPlay; the next call releases it before making a new
	 * one.
	 */
	public MediaPlayer background;
	boolean m_bTimerStart		= false;	
	public Timer m_PriTimer					    = null;
	public boolean bSoundRun					= false;
	public boolean bDivIsInstall				= false;
	public boolean bDivIsRun					= false;
	public boolean bDivCall						= false;
	/**
	 * Starts at -1. RecvOrderSuccess sets it to 2, and RecvSign sets it to 1 on a non-1 result.
	 */
	public int signmove									= -1;
	public int m_nPossibleMoney					= 0;	
	public int m_nTotalMoney					= 0;
	/**
	 * Records whether the last connect attempt in doConnect succeeded.
	 */
	public boolean bnetconnect					= false;
	public String m_CardApiKey					= "";
	public int m_LateOrderID					= 0;
	public short m_LateTime						= 0;
	public String m_LateSdong					= "";
	public String m_LateDdong					= "";
	                                              
	
	/**
	 * The first call builds the instance and runs initApp with this activity. Every later call
	 * only rebinds m_Activity.
	 */
	public static QAppMgr getInstance(QBaseActivity _activity) {
		if(g_AppMgr == null) {
			g_AppMgr = new QAppMgr();
			g_AppMgr.initApp(_activity);
		}	g_AppMgr.setActivity(_activity);		
		return g_AppMgr;
	}	
	
	/**
	 * Runs sendAlive on the thread of whichever Timer it is scheduled on.
	 */
	class TimerSendAlive extends TimerTask{

		@Override                                  
		public void run() {
			sendAlive();	
		}
	}
	
	class TimerRIDERPOS extends TimerTask 
	{
		@Override
		public void run() 
		{
		}
	}	
	
	/**
	 * Runs sendLateOrder on the thread of whichever Timer it is scheduled on.
	 */
	class TimerSendLateOrder extends TimerTask 
	{
		@Override
		public void run() 
		{
			sendLateOrder();
		}
	}
	
	/**
	 * Returns null until the one-argument overload has run once.
	 */
	public static QAppMgr getInstance() {
		return g_AppMgr;
	}
	
	
	/**
	 * Each helper is created only if it is null, so repeat calls keep the existing objects. The
	 * handler wiring below is redone on every call.
	 */
	public void initApp(QBaseActivity _activity){
		if(m_Data == null) m_Data = new QObjMgr();
		if(m_SharedMgr == null) m_SharedMgr = new QSharedMgr();
		if(m_Timer == null) m_Timer = new Timer();
		if(m_NetMgr == null) m_NetMgr = new QNetworkMgr(this);
		// The network manager posts its events to this activity's view handler, the same one
		// stored in mHandler.
		m_NetMgr.SetHandler(_activity.m_hViewEvent);
		this.mHandler = _activity.m_hViewEvent;
	}
	
	
	
	public void setActivity(QBaseActivity _activity) {
		this.m_Activity = _activity;
	}
	
	/**
	 * Ignores a repeat of the current mode. For example, A→B→B leaves prev=A and cur=B, so prev is
	 * always the last different mode.
	 */
	public void setScreenMode(QPTCMgr.SCREEN_MODE mode) {
		if(m_CurScreenMode != mode) {
			m_PrevScreenMode = m_CurScreenMode;
			m_CurScreenMode = mode;
			Log("setScreenMode","PrevScreen : " + m_PrevScreenMode + ", CurScreen : " + m_CurScreenMode);				
		}
	}
	
	/**
	 * Cancels both timers and nulls them, which stops any task still scheduled on them. Calling it
	 * twice does nothing the second time.
	 */
	public void destroyTimer(){
		if(m_Timer != null) {
			m_Timer.cancel();
			m_Timer = null;
		}
		
		if(m_PriTimer != null)
		{
			m_PriTimer.cancel();
			m_PriTimer = null;
		}
	}
	
	/**
	 * Tears down in order: timers first, then the socket, then the data holders. g_AppMgr stays
	 * set, so a later getInstance(activity) does not run initApp again.
	 */
	public void destroyApp(){
		Log.e("ERROR", "접속종료 여기니1: ");
		destroyTimer();
		
		
		if(m_NetMgr != null) {
			m_NetMgr.disConnect();
			m_NetMgr = null;
		}

		if(m_Data != null) m_Data = null;
		if(m_SharedMgr != null) m_SharedMgr = null;
		// Goes through the activity's own m_NetMgr reference, because this manager's was cleared
		// above; m_Activity must be non-null here.
		m_Activity.m_NetMgr.m_bConnected = false;
	}
	
	
	/**
	 * prepare() runs synchronously and throws IOException if the file at GetFile() cannot be
	 * opened. The player is left prepared but not started, so the caller must call start.
	 */
	public void PreWavSoundPlay() throws IllegalArgumentException, IllegalStateException, IOException
	{
		
		if (background != null) background.release(); // the one before, played or failed
		background = new MediaPlayer();
		background.setDataSource(GetFile());
		background.prepare();
		background.setLooping(false);
		background.setVolume(2, 2);
        
	}
	/**
	 * Builds the path to pri.wav in the download folder under the external storage root. The file
	 * is not checked for existence here.
	 */
	public String GetFile()
	{
		String strdir = "";
		
		    strdir = Environment.getExternalStorageDirectory() + "/download/pri.wav";			    	
	
		return strdir;
	}
	/**
	 * Searches depth-first under rPath and returns true at the first file whose path ends in
	 * "pri.wav". A name such as "xpri.wav" also matches.
	 */
	public boolean fileScan(String rPath)
	{
		File file = new File(rPath);

		// File.listFiles returns null for a non-directory or an unreadable directory. sub.length
		// then throws, the outer catch takes it, and the method returns false.
		File[] sub = file.listFiles();

		try{

			for (int i = 0; i < sub.length; i++)
			{
				String filePath = sub[i].getAbsolutePath();

				if (sub[i].isDirectory()){

					// A match in a subdirectory ends the whole search; otherwise the loop moves on
					// to the next entry.
					if(fileScan(filePath))
						return true;

				}else{	
					try{
						
						if(filePath.endsWith("pri.wav"))				
						{
							return true;
						}
					}catch (NullPointerException e){

					}
				}

			}
		}catch (Exception e) {
		}
		
		
		return false;
	}


	
	
	/**
	 * Stored widths override the defaults. If anything throws, the remaining entries keep their
	 * old values, which are 0 on first use.
	 */
	public void getSharedData(Context _context){
		try
		{
			m_SharedMgr.setContext(_context);
			// Default for every regular report column when no key is stored.
			int nDefHeight = 150;
			for(int i=0;i<QObjMgr.REPORT_DATA_COUNT;i++)
			{
				String sKey = "KEY_REPORT_COLUMN1_" + String.valueOf(i);
				m_ArReportColumnSize1[i] = m_SharedMgr.getInt(sKey, nDefHeight);

				sKey = "KEY_REPORT_COLUMN2_" + String.valueOf(i);
				m_ArReportColumnSize2[i] = m_SharedMgr.getInt(sKey, nDefHeight);

			}
	
			for(int i=0;i<QObjMgr.REPORT_HOT_DATA_COUNT;i++)
	        {
				String sKey = "KEY_HOT_REPORT_COLUMN1_" + String.valueOf(i);
				// Hot-report column 1 defaults to 180 and every other hot column to 250. For
				// example, a fresh install gets {250, 180, 250, …}.
				if(i == 1){
					m_ArHotReportColumnSize1[i] = m_SharedMgr.getInt(sKey, 180);
				}				
				else{
					m_ArHotReportColumnSize1[i] = m_SharedMgr.getInt(sKey, 250);
				}
				sKey = "KEY_HOT_REPORT_COLUMN2_" + String.valueOf(i);
				if(i == 1){
					m_ArHotReportColumnSize2[i] = m_SharedMgr.getInt(sKey, 180);
				}
				else{
					m_ArHotReportColumnSize2[i] = m_SharedMgr.getInt(sKey, 250);
				}
			}
			// LocationManager.isProviderEnabled reports only whether the GPS provider is switched
			// on, not whether there is a fix.
			if(m_nOrderSort == 1)
				m_bGPSstate = isAvailableGps(_context);
		}catch(Exception e){}
		

	}
	
	
	public static boolean isAvailableGps(Context c) 
	{ 
		return ((LocationManager)c.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
	
	
	
	/**
	 * Writes the four width arrays under the same key names getSharedData reads, so both methods
	 * must be changed together. commit() writes synchronously on the calling thread.
	 */
	public void setSharedData(Context _context)
	{
		m_SharedMgr.setContext(_context);
		SharedPreferences.Editor editor = m_SharedMgr.getEditor();

		for(int i=0;i<QObjMgr.REPORT_DATA_COUNT;i++)
		{
			String sKey = "KEY_REPORT_COLUMN1_" + String.valueOf(i);
			editor.putInt(sKey, m_ArReportColumnSize1[i]);
			
			sKey = "KEY_REPORT_COLUMN2_" + String.valueOf(i);
			editor.putInt(sKey, m_ArReportColumnSize2[i]);
		}
		
		for(int i=0;i<QObjMgr.REPORT_HOT_DATA_COUNT;i++)
		{
			String sKey = "KEY_HOT_REPORT_COLUMN1_" + String.valueOf(i);
			editor.putInt(sKey, m_ArHotReportColumnSize1[i]);
			
			sKey = "KEY_HOT_REPORT_COLUMN2_" + String.valueOf(i);
			editor.putInt(sKey, m_ArHotReportColumnSize2[i]);
		}

		editor.commit();
	}
	
	/**
	 * Returns at once if already connected. On failure it hands off to SlowEventStart, which
	 * retries later on a timer thread.
	 */
	public void doConnect(){
		if(m_NetMgr.isConnected()) {
			Log("doConnect","Connect Success111");
			return;
		}
		
		if(m_NetMgr.connect(ServerIP, PORT)) {
			bnetconnect = true;
			Log("doConnect","Connect Success222");
		} else {
			bnetconnect = false;
			Log.e("ERROR","접속시도 못하고 있다 : ");
			SlowEventStart();
		}
	}
	
	/**
	 * Each failure creates a new one-shot Timer. Its task runs Update about 3000 ms later, Update
	 * sleeps another 3000 ms in ViewError, and then doReConnect calls doConnect. That makes
	 * roughly 6 seconds between attempts, repeated until one succeeds.
	 */
	public void SlowEventStart()
	{
		second  = new TimerTask() {
			
			@Override
			public void run() {
				Update();  	  		  				
			}				
		};
		Timer timer = new Timer();
		timer.schedule(second, 3000); 
	}                                                                                  
	protected void Update() {
		ViewError(m_NetMgr.getLastError()); // on the timer's thread: ViewError sleeps and connects, which the main thread must not
	}
	
	
	
	
	/**
	 * Setting m_bReConnected makes the next RecvLoginOK take its reconnect branch if a login
	 * already succeeded. Replacing m_Timer drops every task scheduled on the old one.
	 */
	public void doReConnect() {


		m_bReConnected = true;

		m_NetMgr.m_bConnected = false;
		if(m_Timer != null) {
			m_Timer.cancel();
			m_Timer = null;
		}
		m_Timer = new Timer();
		doConnect();
		Log("doReConnect","DoReConnect Success!!!");                                       
	}
	
	/**
	 * The first int is checked against a fixed value and the second int is the command. Packets
	 * that fail the check are ignored; matching ones are only logged through RecvError. data must
	 * hold at least 8 bytes.
	 */
	public void onReceive(byte[] data) {
		int ID = QUtilMgr.intFromByte(data, 0);
		int CMD = QUtilMgr.intFromByte(data, 4);
		Log("onReceive","CID : " + String.valueOf(ID) + ", CMD : " + String.valueOf(CMD),"QRecv");
		if(ID != 68724456) return;
		
		RecvError(CMD);
	}
	
	public void RecvError(int CMD)
	{
		Log.e("ERROR","CMD : " + CMD);
	}
	
	public void RecvAlive(int CMD){
		Log("RecvAlive","--------------- Alive ---------------");			
		SendRecvEvent(CMD);
	}
	
	/**
	 * The body is two 4-byte ints (order id, time), 8 bytes in total. The pos array is the read
	 * cursor: direct byte reads advance pos[0] with ++, and the QUtilMgr readers are handed pos to
	 * move it on.
	 */
	public void RecvOrderSuccess(int CMD)
	{
		byte[] data = m_NetMgr.readData(8);
		if(data == null) return;

		int[] pos = new int[] {0};
		int nOrderId = QUtilMgr.intFromByte(data, pos[0], pos);
		int nOrderTime = QUtilMgr.intFromByte(data, pos[0], pos);

		ViewToast(m_Activity.getString(R.string.msg_order_success));

		signmove = 2;
	}
	
	
	
	/**
	 * The body is a reason code and a string length, then that many bytes of message. A negative
	 * length makes readBlock return null and the method stops quietly.
	 */
	public void RecvOrderFail(int CMD){
		byte[] data = m_NetMgr.readData(8);
		if(data == null) return;

		int[] pos = new int[1];
		pos[0] = 0;
		int nReasonCode = QUtilMgr.intFromByte(data, pos[0], pos);
		int nStrLen = QUtilMgr.intFromByte(data, pos[0], pos);
		byte[] data1 = readBlock(nStrLen);
		if(data1 == null) return;
		m_strOrderFail =  QUtilMgr.byteFromString(data1);
		
		ViewAlert("오더 실패",m_strOrderFail,QPTCMgr.ALERT_OPTION.RIDER_INFO);

		
		
	}
	
	
	/**
	 * The 20-byte header is 8 single bytes followed by three 4-byte ints (8 + 12 = 20).
	 */
	public void RecvOrderOK(int CMD)
	{
		byte[] data = m_NetMgr.readData(20);
		if(data == null) return;

		int[] pos = new int[] {0};
		int nBtNum = data[pos[0]++];
		int nTimeNum = data[pos[0]++];
		char date1 = (char)(data[pos[0]++] & 0xFF);
		char date2 = (char)(data[pos[0]++] & 0xFF);
		char date3 = (char)(data[pos[0]++] & 0xFF);
		char date4 = (char)(data[pos[0]++] & 0xFF);
		int nAddTime = data[pos[0]++];
		int nCardable = data[pos[0]++];
		int nOKBtn = QUtilMgr.intFromByte(data, pos[0], pos);
		int nNOBtn = QUtilMgr.intFromByte(data, pos[0], pos);
		int nTitleDate = QUtilMgr.intFromByte(data, pos[0], pos);
		
		// The four unsigned length bytes are summed and that many bytes are read and dropped. For
		// example, 3, 4, 5 and 0 skip 12 bytes, which keeps the stream aligned for the next
		// packet.
		m_NetMgr.readData(date1 + date2 + date3 + date4);
	}
	
	/**
	 * The list is cleared before reading, so a failed read leaves it empty instead of stale. The
	 * body is 11 ints (44 bytes).
	 */
	public void RecvReport(int CMD)
	{
		m_Data.ListRiderReport.removeAllElements();
		
		byte[] data = m_NetMgr.readData(11 * 4);
		if(data == null) return;

		int[] pos = new int[] {0};
		

		for(int i=0;i<11;i++)
		{
			int data1 = QUtilMgr.intFromByte(data, pos[0], pos);
			m_Data.ListRiderReport.add(data1);
		}
		SendRecvEvent(CMD);
	}
	
	
	/**
	 * Reads a 4-byte length, then the text. It keeps the text in m_strRInfo and shows it as an
	 * alert.
	 */
	public void RecvRiderInfo(int CMD)
	{
		byte[] data = m_NetMgr.readData(4);
		if(data == null) return;

		int[] pos = new int[] {0};
		int nStrLen = QUtilMgr.intFromByte(data, pos[0], pos);
		byte[] data1 = readBlock(nStrLen);
		if(data1 == null) return;

		m_strRInfo =  QUtilMgr.byteFromString(data1);

		ViewAlert("기사정보",m_strRInfo,QPTCMgr.ALERT_OPTION.RIDER_INFO);                


	}
	
	
	/**
	 * The header is 1 byte of type, 1 unsigned byte of title length (0–255), a 2-byte message
	 * length and a 4-byte int, 8 bytes in total. The EXIT alert option makes ViewAlert post with
	 * what=5.
	 */
	public void RecvLoginFail(int CMD)
	{
		byte[] data = m_NetMgr.readData(8);
		if(data == null) return;

		int[] pos = new int[] {0};
		int FailType = data[pos[0]++];
		int nTitleLen = data[pos[0]++] & 0xFF;
		int nMsgLength = QUtilMgr.shortFromByte(data, pos[0], pos);
		int nWidth = QUtilMgr.intFromByte(data, pos[0], pos);

		byte[] data1 = m_NetMgr.readData(nTitleLen);
		if(data1 == null) return;

		// The message length is a signed short, so a negative value makes readBlock return null.
		byte[] data2 = readBlock(nMsgLength);
		if(data2 == null) return;
		
		ViewAlert(QUtilMgr.byteFromString(data1),QUtilMgr.byteFromString(data2),QPTCMgr.ALERT_OPTION.EXIT);

	}
	/**
	 * Fills the single DataNotice holder and posts it to the view handler with the notice id as
	 * arg1.
	 */
	public void RecvNoticeMsg(int CMD) {
		byte[] data = m_NetMgr.readData(8);
		if(data == null) return;

		int[] pos = new int[] {0};
		int nNoticeID = QUtilMgr.intFromByte(data, pos[0], pos);
		int nStrLen = QUtilMgr.intFromByte(data, pos[0], pos);
		byte[] data2 = readBlock(nStrLen);
		if(data2 == null) return;
		
		String sMsg = QUtilMgr.byteFromString(data2);
		
		m_Data.DataNotice.m_ID = nNoticeID;
		m_Data.DataNotice.m_Title = "메세지";
		m_Data.DataNotice.m_Body = sMsg;
		
		ViewNotice("메세지", sMsg, nNoticeID);		
	}
	/**
	 * The header is short total, short count and int result (2 + 2 + 4 = 8). Only the count drives
	 * the loop, and a count of zero or less reads no items.
	 */
	public void RecvNoticeS(int CMD)
	{
		m_Data.ListNotice.removeAllElements();

		byte[] data = m_NetMgr.readData(8);
		if(data == null) return;

		int[] pos = new int[1];
		pos[0] = 0;
		int nTotal = QUtilMgr.shortFromByte(data, pos[0], pos);
		int nCount = QUtilMgr.shortFromByte(data, pos[0], pos);
		int nResult = QUtilMgr.intFromByte(data, pos[0], pos);
		
		for(int i=0;i<nCount;i++)
			RecvNotice();
		
		SendRecvEvent(CMD);
	}
	/**
	 * Reads one list entry: id, title length, then the title. Only the id and title are stored;
	 * the body comes through RecvNoticeDetail.
	 */
	public void RecvNotice(){
		byte[] data = m_NetMgr.readData(8);
		if(data == null) return;

		int[] pos = new int[] {0};
		int nNoticeID = QUtilMgr.intFromByte(data, pos[0], pos);
		int nStrLen = QUtilMgr.intFromByte(data, pos[0], pos);
		byte[] data1 = readBlock(nStrLen);
		if(data1 == null)return;		
		String sTitle = QUtilMgr.byteFromString(data1);
		
		QObjMgr.ObjNotice obj = new QObjMgr.ObjNotice();
		obj.m_ID = nNoticeID;
		obj.m_Title = sTitle;
		m_Data.ListNotice.add(obj);
	}

	/**
	 * Same 8-byte header layout as RecvLoginFail, ending with the notice id. The title is read
	 * directly because its length was masked to 0–255, while the body length goes through
	 * readBlock.
	 */
	public void RecvNoticeDetail(int CMD)
	{
		byte[] data = m_NetMgr.readData(8);
		if(data == null) return;

		int[] pos = new int[] {0};
		int nType = data[pos[0]++];
		int nTitleLen = data[pos[0]++] & 0xFF;
		int nBodyLen = QUtilMgr.shortFromByte(data, pos[0], pos);
		int nNoticeID = QUtilMgr.intFromByte(data, pos[0], pos);
		
		byte[] data2 = m_NetMgr.readData(nTitleLen);
		if(data2 == null) return;
		
		byte[] data3 = readBlock(nBodyLen);
		if(data3 == null) return;
		
		String sTitle = QUtilMgr.byteFromString(data2);
		String sBody = QUtilMgr.byteFromString(data3);
		
		m_Data.DataNotice.m_ID = nNoticeID;
		m_Data.DataNotice.m_Title = sTitle;
		m_Data.DataNotice.m_Body = sBody;
		
		SendRecvEvent(CMD);
	}
	


	/**
	 * The 36-byte header is 8 single bytes followed by seven 4-byte ints (8 + 28 = 36). The six
	 * memo lengths are unsigned bytes, so each memo is 0–255 bytes long.
	 */
	public void RecvOrder(boolean bNotify, int CMD) 
	{
		byte[] data = m_NetMgr.readData(36);
		if(data == null) return;

		int[] pos = new int[] {0};
		char state = (char)data[pos[0]++]; 
		char StateMemoLen = (char)(data[pos[0]++] & 0xFF);
		char SMemoLen = (char)(data[pos[0]++] & 0xFF);
		char DMemoLen = (char)(data[pos[0]++] & 0xFF);
		char MMemoLen = (char)(data[pos[0]++] & 0xFF);
		char CMemoLen = (char)(data[pos[0]++] & 0xFF);
		char BMemoLen = (char)(data[pos[0]++] & 0xFF);						
		char GicheulPrice = (char)data[pos[0]++];					
		
		int OrderID = QUtilMgr.intFromByte(data, pos[0], pos);
		int GroupID = QUtilMgr.intFromByte(data, pos[0], pos);
		int OCoID = QUtilMgr.intFromByte(data, pos[0], pos);
		int X = QUtilMgr.intFromByte(data, pos[0], pos);
		int Y = QUtilMgr.intFromByte(data, pos[0], pos);             
		int RInCoID = QUtilMgr.intFromByte(data, pos[0], pos);
		int MPrice = QUtilMgr.intFromByte(data, pos[0], pos);
				
		// A failed memo read disconnects instead of just returning, because the position in the
		// stream is no longer known.
		byte[] data1 = m_NetMgr.readData(StateMemoLen);
		if(data1 == null) {
			m_NetMgr.disConnect();
			return;
		}
		
		byte[] data2 = m_NetMgr.readData(SMemoLen);
		if(data2 == null) {
			m_NetMgr.disConnect();
			return;
		}

		byte[] data3 = m_NetMgr.readData(DMemoLen);
		if(data3 == null) {
			m_NetMgr.disConnect();
			return;
		}

		byte[] data4 = m_NetMgr.readData(MMemoLen);
		if(data4 == null) {
			m_NetMgr.disConnect();
			return;
		}

		byte[] data5 = m_NetMgr.readData(CMemoLen);
		if(data5 == null) {
			m_NetMgr.disConnect();
			return;
		}

		byte[] data6 = m_NetMgr.readData(BMemoLen);
		if(data6 == null) {
			m_NetMgr.disConnect();
			return;
		}
		
		String sStateMemo			= QUtilMgr.byteFromString(data1);
		String sSMemo				= QUtilMgr.byteFromString(data2);
		String sDMemo 				= QUtilMgr.byteFromString(data3);
		String sMMomo 				= QUtilMgr.byteFromString(data4);
		String sCMemo 				= QUtilMgr.byteFromString(data5);
		String sBMemo				= QUtilMgr.byteFromString(data6);
		
		
		QObjMgr.ObjOrder obj = new QObjMgr.ObjOrder();
		obj.m_OrderID = OrderID;
		obj.m_State = state;
		obj.m_StateMemo = sStateMemo;
		obj.m_SMemo 	= sSMemo;    
		obj.m_DMemo 	= sDMemo;
		obj.m_MMemo 	= sMMomo;                 
		obj.m_CMemo 	= sCMemo;
		obj.m_BMemo 	= sBMemo;
		obj.m_OCoID		= OCoID;     
		obj.m_X 		= X;
		obj.m_Y 		= Y;                  
		// The flag is true when the state memo contains the "[직]" marker anywhere.
		obj.m_bGic 		= sStateMemo.indexOf("[직]") > -1;

		if(!m_bPriState)
			m_bPriState = state == 3;

		// X equal to 0 means no coordinates. Otherwise the X/Y pair goes through
		// QUtilMgr.Katec2LonLat into longitude and latitude.
		if(X != 0) {
			double dLon = 0.0;
			double dLat = 0.0;

			QUtilMgr.geodouble retgeo = QUtilMgr.Katec2LonLat(X, Y);
			dLon = retgeo.x;
			dLat = retgeo.y;

			obj.m_Long = dLon;
			obj.m_Lat = dLat;
		}               


		boolean bInsert = true;


		// The ⓦ prefix marks orders outside the caller's group. For example, with m_nCallGroup=7,
		// an order with GroupID=9, GicheulPrice=4 and OCoID=7 gets no prefix, but the same order
		// with OCoID=8 gets one.
		if( !m_bNotGroup)
		{
			if(GicheulPrice == 1 && m_nCallGroup != GroupID)
			{
				obj.m_SMemo = "ⓦ" + sSMemo;
				obj.m_SortID = 1;
			}
			else if(m_nCallGroup != GroupID && (GicheulPrice == 4 || GicheulPrice == 3) && m_nCallGroup == obj.m_OCoID) 
			{
				obj.m_SMemo = sSMemo;
				obj.m_SortID = 1;
			}
			else if(m_nCallGroup != GroupID)
			{
				obj.m_SMemo = "ⓦ" + sSMemo;
				obj.m_SortID = 1;
			}
			else
			{			
				obj.m_SMemo = sSMemo;
				obj.m_SortID = 1;
			}
		}
		else
		{
			// In no-group mode, only the order's RInCoID decides the prefix, compared with
			// m_rInCoID from login.
			if(RInCoID != m_rInCoID)
			{
				obj.m_SMemo = "ⓦ" + sSMemo;
				obj.m_SortID = 1;
			}
			else
			{
				obj.m_SMemo = sSMemo;
				obj.m_SortID = 1;
			}
		}
		obj.m_SortID = 0;	
		// Notify-only orders and orders received while m_bPriState is set are parsed but neither
		// stored nor reported.
		if(bNotify == true)
			return;
        if(m_bPriState == true)
            return;

		// An order whose id is already listed is replaced in place. Otherwise it is inserted at
		// index 0, so the newest orders come first.
		synchronized (m_Data.ListOrder) {
			int nSize = m_Data.ListOrder.size();

			for(int i=0;i<nSize;i++)
			{
				QObjMgr.ObjOrder tmpObj = m_Data.ListOrder.elementAt(i);

				if(tmpObj.m_OrderID == obj.m_OrderID)
				{
					m_Data.ListOrder.setElementAt(obj, i);

					bInsert = false;
					break;
				}
			}
		}

		if(bInsert){
			m_Data.ListOrder.insertElementAt(obj, 0);
		}
		
		// arg1 is 1 for a newly inserted order and 0 for a replaced one; obj carries the order
		// itself.
		SendRecvEvent(CMD, bInsert ? 1 : 0, obj);
	}
												

	/**
	 * The 24-byte body is: int call group, short max version, short this version, five flag/sign
	 * bytes, 1 byte LabelUp, short TimePos, int RInCoID, short start price, short dest price
	 * (4+2+2+6+2+4+2+2 = 24).
	 */
	public void RecvLoginOK(int CMD)
	{
		byte[] data = m_NetMgr.readData(24);
		if(data == null) return;

		int[] pos = new int[] {0};

		long CallGroup		= QUtilMgr.intFromByte(data, pos[0], pos);
		int MaxVersion		= QUtilMgr.shortFromByte(data, pos[0], pos);
		int ThisVersion		= QUtilMgr.shortFromByte(data, pos[0], pos);
		boolean bAttend 	= data[pos[0]++] > 0;
		int nSignType		= data[pos[0]++];
		boolean bOrderOnOff = data[pos[0]++] > 0;
		boolean bNotGroup	= data[pos[0]++] > 0;
		boolean bCuLocate	= data[pos[0]++] > 0;
		int	LabelUp			= data[pos[0]++];                   
		int TimePos			= QUtilMgr.shortFromByte(data, pos[0], pos);
		long RInCoID		= QUtilMgr.intFromByte(data, pos[0], pos);       
		short START_PRICE	= QUtilMgr.shortFromByte(data, pos[0], pos);
		short DEST_PRICE	= QUtilMgr.shortFromByte(data, pos[0], pos);
		
		// These two flags are applied before the version checks, so they take effect even on the
		// reconnect and update paths.
		m_bOrderOnOff = bOrderOnOff;
		m_bAttend = bAttend;

		// A version of 0 drops the socket and reconnects at once instead of completing the login.
		if(ThisVersion == 0) {
			m_NetMgr.disConnect();
			doConnect();
			return;
		}

		// For example, a server version of 152 is above VERSION=151, so the update alert is shown.
		// The method returns before m_bConnected is set.
		if (ThisVersion > VERSION) {
			m_bAutoUpdate = true;
			ViewAlert("업데이트 안내", "최신버전이 있습니다.\n\n자동 다운로드 후 실행합니다!", QPTCMgr.ALERT_OPTION.RIDER_INFO);
			return;			
		}		
		else{
 			m_NetMgr.m_bConnected = true;
		}
		// On a reconnect after an earlier successful login, only the reconnect counter and flag
		// are reset and the stored group fields are kept. A first login stores them.
		if(m_bReConnected && m_bLoginOK) {
			m_nReConnectedCnt = 0;
			
			m_bReConnected = false;
			
		
		}
		else{
				
			m_bAttend = bAttend;
			m_bLoginOK = true;
			m_nCallGroup = CallGroup;
			m_bNotGroup = bNotGroup;
			m_rInCoID = RInCoID;
			m_bCuLocate = bCuLocate;
			m_nStartSign = START_PRICE;
			m_nDestSign = DEST_PRICE;
		}



	}
	

	/**
	 * The 16-byte header is four ints. After it come eight fixed-width text fields: 40, 40, 40,
	 * 40, 20, 24, 24 and 256 bytes, the same widths sendConSign writes.
	 */
	public void RecvConSignGet(int CMD)
	{
		byte[] data1 = m_NetMgr.readData(16);
		if(data1 == null) return;
		
		int[] pos 		= new int[] {0};
		int nOrderID	= QUtilMgr.intFromByte(data1, pos[0], pos);
		int nMode		= QUtilMgr.intFromByte(data1, pos[0], pos);
		int nAcceptType = QUtilMgr.intFromByte(data1, pos[0], pos);
		int nAcceptUser = QUtilMgr.intFromByte(data1, pos[0], pos);
		
		byte[] data2 = m_NetMgr.readData(40);
		byte[] data3 = m_NetMgr.readData(40);
		byte[] data4 = m_NetMgr.readData(40);
		byte[] data5 = m_NetMgr.readData(40);
		byte[] data6 = m_NetMgr.readData(20);
		byte[] data7 = m_NetMgr.readData(24);
		byte[] data8 = m_NetMgr.readData(24);
		byte[] data9 = m_NetMgr.readData(256);
		
		m_Data.DataConSign.m_nOrderID		= nOrderID;
		m_Data.DataConSign.m_nMode			= nMode;
		m_Data.DataConSign.m_nAcceptType	= nAcceptType;
		m_Data.DataConSign.m_nAcceptUser	= nAcceptUser;
		m_Data.DataConSign.m_ConSignNum		= QUtilMgr.byteFromString(data2);
		m_Data.DataConSign.m_StartPos		= QUtilMgr.byteFromString(data3);
		m_Data.DataConSign.m_EndPos			= QUtilMgr.byteFromString(data4);
		m_Data.DataConSign.m_ConSignCom		= QUtilMgr.byteFromString(data5);
		m_Data.DataConSign.m_CarNum			= QUtilMgr.byteFromString(data6);
		m_Data.DataConSign.m_StartDate		= QUtilMgr.byteFromString(data7);
		m_Data.DataConSign.m_EndDate		= QUtilMgr.byteFromString(data8);
		m_Data.DataConSign.m_ETCMemo		= QUtilMgr.byteFromString(data9);

		
		// This calls the activity directly on the current thread, unlike the handler-based
		// notifications.
		onEventReceiver(QPTCMgr.SCREEN_MODE.CONSIGN_DETAIL);
	}

	/**
	 * The body is two ints. The result is read only to advance the cursor, and the order id is
	 * passed on as arg1.
	 */
	public void RecvConSignAdd(int CMD)
	{
		byte[] data1 = m_NetMgr.readData(8);
		if(data1 == null) return;
		
		int[] pos = new int[] {0};
		int nResult		= QUtilMgr.intFromByte(data1, pos[0], pos);
		int nOrderID		= QUtilMgr.intFromByte(data1, pos[0], pos);
		
		SendRecvEvent(CMD, nOrderID);
	}
	
	/**
	 * Acts on the order in DataODeatil. A result of 1 sends command 4 with that order id and the
	 * value 6. Any other result marks the order with state 5 and queues it as the pickup.
	 */
	public void RecvSign(int CMD)
	{
		byte[] data = m_NetMgr.readData(4);
		if(data == null) return;
		
		int[] pos = new int[] {0};
		int nResult			= QUtilMgr.intFromByte(data, pos[0], pos);
		
		int nOrderID		= m_Data.DataODeatil.m_OrderID;
		
		if(nResult == 1)
		{
			sendCmd(4, nOrderID, 6);
		}
		else
		{
			m_Data.DataODeatil.m_State = 5;
			m_nPickUpID = nOrderID;
			m_bPickUpSend = true;
			signmove = 1;
		}
	}
	
	/**
	 * Same header as RecvNoticeS; the list is cleared first, so a failed header read leaves it
	 * empty.
	 */
	public void RecvReportListS(int CMD)
	{		
		m_Data.ListReportList.clear();
		
		byte[] data = m_NetMgr.readData(8);
		if(data == null) return;

		int[] pos = new int[1];
		pos[0] = 0;
		int nTotal = QUtilMgr.shortFromByte(data, pos[0], pos);
		int nCount = QUtilMgr.shortFromByte(data, pos[0], pos);
		int nResult = QUtilMgr.intFromByte(data, pos[0], pos);
		
		for(int i=0;i<nCount;i++)
			RecvReportList();
		
		SendRecvEvent(CMD);
	}
	/**
	 * A row starts with REPORT_DATA_COUNT 4-byte lengths, then the strings in that order. A row is
	 * added only if every string is read; for example, a count of 3 means 12 bytes of lengths
	 * followed by 3 strings.
	 */
	public void RecvReportList(){		
		
		byte[] data1 = m_NetMgr.readData(QObjMgr.REPORT_DATA_COUNT * 4);
		if(data1 == null)return;		
		QObjMgr.ObjReportList obj = new QObjMgr.ObjReportList();
		int[] pos = new int[1];
		pos[0] = 0;
		for(int i=0;i<QObjMgr.REPORT_DATA_COUNT;i++)
		{
			int nStrLen = QUtilMgr.intFromByte(data1, pos[0], pos);
			
			byte[] data = readBlock(nStrLen);
			if(data == null)return;
			
			obj.m_Data[i] = QUtilMgr.byteFromString(data);
		}
		
		m_Data.ListReportList.add(obj);
	}
	
	/**
	 * Same flow as RecvReportListS, filling ListHotMoneyReportList.
	 */
	public void RecvHotMoneyReportListS(int CMD){
		m_Data.ListHotMoneyReportList.clear();
		
		byte[] data = m_NetMgr.readData(8);
		if(data == null) return;

		int[] pos = new int[1];
		pos[0] = 0;
		int nTotal = QUtilMgr.shortFromByte(data, pos[0], pos);
		int nCount = QUtilMgr.shortFromByte(data, pos[0], pos);
		int nResult = QUtilMgr.intFromByte(data, pos[0], pos);
		
		for(int i=0;i<nCount;i++)
			RecvHotMoneyReportList();
		
		SendRecvEvent(CMD);
	}
	/**
	 * Same row layout as RecvReportList, but sized by REPORT_HOTMONEY_DATA_COUNT.
	 */
	public void RecvHotMoneyReportList(){		
		
		byte[] data1 = m_NetMgr.readData(QObjMgr.REPORT_HOTMONEY_DATA_COUNT * 4);
		if(data1 == null)return;		
		QObjMgr.ObjHotMoneyReportList obj = new QObjMgr.ObjHotMoneyReportList();
		int[] pos = new int[1];
		pos[0] = 0;
		for(int i=0;i<QObjMgr.REPORT_HOTMONEY_DATA_COUNT;i++)
		{
			int nStrLen = QUtilMgr.intFromByte(data1, pos[0], pos);
			
			byte[] data = readBlock(nStrLen);
			if(data == null)return;
			
			obj.m_Data[i] = QUtilMgr.byteFromString(data);
		}
		
		m_Data.ListHotMoneyReportList.add(obj);
	}
	
	/**
	 * A negative length returns null, which every caller treats as a failed read. A length of 0 is
	 * passed through to readData.
	 */
	private byte[] readBlock(int nLen) {
		if(nLen < 0) return null;
		return m_NetMgr.readData(nLen);
	}
	
	public void sendAlive(){
	}
	
	
	/**
	 * The body is always 32 bytes, with the EUC-KR phone number copied in and the rest left zero.
	 * Numbers longer than 32 bytes are cut at byte 32, which can split a two-byte character.
	 */
	public void sendLogin(){
		try {
			byte[] body = new byte[32];
			byte[] bytes = m_PhoneNumber.getBytes("euc-kr");
			int nLen = 32;
			nLen = Math.min(bytes.length, nLen);
			System.arraycopy(bytes, 0, body, 0, nLen);
			Log.e("ERROR", bytes + Integer.toString(nLen));
			sendCmd(1, body, body.length);
			
		} catch (UnsupportedEncodingException e) {
			Log.e("ERROR", "로그인 커맨드에서 죽었다 ");
			e.printStackTrace();
		}
	}

	/**
	 * Builds the same 32-byte body as sendLogin.
	 */
	public void sendReLogin(){
		try {
			byte[] body = new byte[32];
			byte[] bytes = m_PhoneNumber.getBytes("euc-kr");
			int nLen = 32;
			nLen = Math.min(bytes.length, nLen);
			System.arraycopy(bytes, 0, body, 0, nLen);

			Log.e("tag", "reLogin");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The layout mirrors RecvConSignGet: four ints, then fields of 40, 40, 40, 40, 20, 24, 24 and
	 * 256 bytes. That is 16 + 160 + 20 + 48 + 256 = 500 bytes, exactly the size of body, and
	 * longer strings are cut to their field width.
	 */
	public void sendConSign(){
			try {
				byte[] bytes1 = m_Data.DataConSign.m_ConSignNum.getBytes("euc-kr");
				byte[] bytes2 = m_Data.DataConSign.m_StartPos.getBytes("euc-kr");
				byte[] bytes3 = m_Data.DataConSign.m_EndPos.getBytes("euc-kr");
				byte[] bytes4 = m_Data.DataConSign.m_ConSignCom.getBytes("euc-kr");
				byte[] bytes5 = m_Data.DataConSign.m_CarNum.getBytes("euc-kr");
				byte[] bytes6 = m_Data.DataConSign.m_StartDate.getBytes("euc-kr");
				byte[] bytes7 = m_Data.DataConSign.m_EndDate.getBytes("euc-kr");
				byte[] bytes8 = m_Data.DataConSign.m_ETCMemo.getBytes("euc-kr");

				
				byte[] body = new byte[500];
								
				int pos = 0;
				pos = QUtilMgr.setByteWithInt(body, pos, m_Data.DataConSign.m_nOrderID);
				pos = QUtilMgr.setByteWithInt(body, pos, m_Data.DataConSign.m_nMode);
				pos = QUtilMgr.setByteWithInt(body, pos, m_Data.DataConSign.m_nAcceptType);
				pos = QUtilMgr.setByteWithInt(body, pos, m_Data.DataConSign.m_nAcceptUser);
					
					
				int nLen = 40;
				nLen = Math.min(bytes1.length, nLen);
				System.arraycopy(bytes1, 0, body, pos, nLen);
				pos += 40;
				
				nLen = 40;
				nLen = Math.min(bytes2.length, nLen);
				System.arraycopy(bytes2, 0, body, pos, nLen);
				pos += 40;

				nLen = 40;
				nLen = Math.min(bytes3.length, nLen);
				System.arraycopy(bytes3, 0, body, pos, nLen);
				pos += 40;

				nLen = 40;
				nLen = Math.min(bytes4.length, nLen);
				System.arraycopy(bytes4, 0, body, pos, nLen);
				pos += 40;

				nLen = 20;
				nLen = Math.min(bytes5.length, nLen);
				System.arraycopy(bytes5, 0, body, pos, nLen);
				pos += 20;

				nLen = 24;
				nLen = Math.min(bytes6.length, nLen);
				System.arraycopy(bytes6, 0, body, pos, nLen);
				pos += 24;
				
				nLen = 24;
				nLen = Math.min(bytes7.length, nLen);
				System.arraycopy(bytes7, 0, body, pos, nLen);
				pos += 24;

				nLen = 256;
				nLen = Math.min(bytes8.length, nLen);
				System.arraycopy(bytes8, 0, body, pos, nLen);
			
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
		}
	}
	
	/**
	 * Sends getHead(cmdTag) followed by the first msgSize bytes of pControlMsg, or the header
	 * alone when pControlMsg is null. msgSize must not exceed pControlMsg.length.
	 */
	public boolean sendCmd(int cmdTag, byte [] pControlMsg, int msgSize) {

		Log("SendCmd", "CID : 14736668, CMD : " + String.valueOf(cmdTag) + ", Len : " + String.valueOf(msgSize),"QSend");
		byte [] pSendBufToServer = getHead(cmdTag);
		boolean bSuccess = false;

		if(pControlMsg == null){
			bSuccess = m_NetMgr.sendData(pSendBufToServer);
		} else{                                                                                                                           
			byte []tmp = null;
			tmp  = new byte[pSendBufToServer.length + msgSize];
			System.arraycopy(pSendBufToServer, 0, tmp, 0, pSendBufToServer.length);
			System.arraycopy(pControlMsg, 0, tmp, pSendBufToServer.length, msgSize);

			bSuccess = m_NetMgr.sendData(tmp);
		}

		// A failed send blocks the calling thread for 3000 ms here and 3000 ms more inside
		// ViewError before reconnecting. It still returns false, so this must not run on the main
		// thread.
		if(bSuccess == false) {
			SystemClock.sleep(3000);
			ViewError(QNetworkPTC.ERROR.SEND_SOCKETERROR);
		}
	
		return bSuccess;
	}

	/**
	 * Layout: int tag, short id, short payload length, then the payload (8 + n bytes).
	 */
	public void sendSign(int cmdTag, short nID, byte[] pControlMsg) {
		byte [] pSendBufToServer = new byte[8 + pControlMsg.length];

		int pos = 0;
		pos = QUtilMgr.setByteWithInt(pSendBufToServer, pos, cmdTag);
		pos = QUtilMgr.setByteWithShort(pSendBufToServer, pos, nID);
		pos = QUtilMgr.setByteWithShort(pSendBufToServer, pos, (short)pControlMsg.length);

		System.arraycopy(pControlMsg, 0, pSendBufToServer, pos, pControlMsg.length);
	}

	/**
	 * Packs three ints into a 12-byte buffer in argument order.
	 */
	public void sendReportSearch(int nType, int nDate, int nCarType) {
		byte [] pSendBufToServer = new byte[12];

		int pos = 0;
		pos = QUtilMgr.setByteWithInt(pSendBufToServer, pos, nType);
		pos = QUtilMgr.setByteWithInt(pSendBufToServer, pos, nDate);
		pos = QUtilMgr.setByteWithInt(pSendBufToServer, pos, nCarType);

	}

	/**
	 * Packs the two ints into an 8-byte buffer, nDate first.
	 */
	public void sendHotMoneySearch(int nDate, int nValue) {
		byte [] pSendBufToServer = new byte[8];

		int pos = 0;
		pos = QUtilMgr.setByteWithInt(pSendBufToServer, pos, nDate);
		pos = QUtilMgr.setByteWithInt(pSendBufToServer, pos, nValue);


	}

	/**
	 * When not connected, any command other than 1 (login) is preceded by a login packet. For
	 * example, tag 4 while disconnected sends the login body first, then a bare header for 4.
	 */
	public boolean sendCmd(int cmdTag) {
		if(m_NetMgr.m_bConnected == false) {
			if(cmdTag != 1)
				sendLogin();
		}
		return sendCmd(cmdTag, null, 0);
	}

	/**
	 * Wraps one int as a 4-byte body.
	 */
	public boolean sendCmd(int cmdTag, int nValue) {
		byte[] data = new byte[4];
		int pos = 0;
		pos = QUtilMgr.setByteWithInt(data, pos, nValue);
		return sendCmd(cmdTag, data, data.length);
	}

	public boolean sendCmd(int cmdTag, int nValue1, int nValue2) {
		byte[] data = new byte[8];
		int pos = 0;
		pos = QUtilMgr.setByteWithInt(data, pos, nValue1);
		pos = QUtilMgr.setByteWithInt(data, pos, nValue2);
		return sendCmd(cmdTag, data, data.length);
	}

	/**
	 * Wraps four ints as a 16-byte body, in argument order.
	 */
	public boolean sendCmd(int cmdTag, int nValue1, int nValue2, int nValue3, int nValue4) {
		byte[] data = new byte[16];
		int pos = 0;
		pos = QUtilMgr.setByteWithInt(data, pos, nValue1);
		pos = QUtilMgr.setByteWithInt(data, pos, nValue2);
		pos = QUtilMgr.setByteWithInt(data, pos, nValue3);
		pos = QUtilMgr.setByteWithInt(data, pos, nValue4);
		return sendCmd(cmdTag, data, data.length);
	}

	/**
	 * The header is SEND_HEAD_SIZE bytes: a fixed int, then the command tag. Any bytes beyond
	 * those two ints stay zero.
	 */
	public byte [] getHead(int cmdTag) {
		byte [] pSendBufToServer = new byte[QNetworkPTC.SEND_HEAD_SIZE];
		int pos = 0;
		pos = QUtilMgr.setByteWithInt(pSendBufToServer, pos, 14736668);
		pos = QUtilMgr.setByteWithInt(pSendBufToServer, pos, cmdTag);

		return pSendBufToServer;
	}

	/**
	 * The error type is not used. Every call sleeps 3000 ms on the calling thread and then runs
	 * doReConnect.
	 */
	public void ViewError(QNetworkPTC.ERROR errType)
	{
		SystemClock.sleep(3000);
		doReConnect();
	}
	
	/**
	 * Posts what=3 with obj = {title, body} and arg1 = notice id. If there is no activity or
	 * handler, nothing is posted.
	 */
	public void ViewNotice(String title, String body, int nID) 
	{
		if(m_Activity == null || m_Activity.m_hViewEvent == null) return;

		String[] p = new String[] {title, body};

		Message msg = m_Activity.m_hViewEvent.obtainMessage();
		msg.what = 3;
		msg.obj = p;
		msg.arg1 = nID;
		m_Activity.m_hViewEvent.sendMessage(msg);
	}
	
	/**
	 * Posts what=0 with the text as obj; it is dropped if there is no activity or view handler.
	 */
	public void ViewToast(String msgToast) 
	{
		if(m_Activity == null || m_Activity.m_hViewEvent == null) return;


		Message msg = m_Activity.m_hViewEvent.obtainMessage();
		msg.what = 0;
		msg.obj = msgToast;
		m_Activity.m_hViewEvent.sendMessage(msg);
	}

	/**
	 * EXIT alerts post what=5 and every other option posts what=1. arg1 carries the option's
	 * ordinal and obj is {title, body}.
	 */
	public void ViewAlert(String msgTitle, String msgBody, QPTCMgr.ALERT_OPTION option) 
	{
		if(m_Activity == null || m_Activity.m_hViewEvent == null) return;
		
		String[] p = new String[] {msgTitle, msgBody};
		
		QPTCMgr.ALERT_OPTION op = option;
		
		Message msg = m_Activity.m_hViewEvent.obtainMessage();
		if(op.ordinal() == QPTCMgr.ALERT_OPTION.EXIT.ordinal()) 
		{
			op = QPTCMgr.ALERT_OPTION.EXIT;
			msg.what = 5;
		}
		else 
		{
			msg.what = 1;
		}
		msg.arg1 = op.ordinal();
		msg.obj = p;
		m_Activity.m_hViewEvent.sendMessage(msg);
	}

	/**
	 * Runs the activity's callback synchronously on the caller's thread, for example the network
	 * reader's.
	 */
	public void onEventReceiver(QPTCMgr.SCREEN_MODE mode) {
		if(m_Activity != null) {
			m_Activity.onEventReceiver(mode);
		}
	}

	/**
	 * Each SendRecvEvent overload posts to the receive handler with what set to the command. The
	 * overloads differ only in the extra arguments they carry.
	 */
	public void SendRecvEvent(int CMD) {
		if(m_Activity == null || m_Activity.m_hRecvEvent == null) return;
		m_Activity.m_hRecvEvent.sendEmptyMessage(CMD);
	}

	public void SendRecvEvent(int CMD, int value) {
		if(m_Activity == null || m_Activity.m_hRecvEvent == null) return;

		Message msg = m_Activity.m_hRecvEvent.obtainMessage();
		msg.what = CMD;
		msg.arg1 = value;
		m_Activity.m_hRecvEvent.sendMessage(msg);
	}

	public void SendRecvEvent(int CMD, int value1, int value2) {
		if(m_Activity == null || m_Activity.m_hRecvEvent == null) return;

		Message msg = m_Activity.m_hRecvEvent.obtainMessage();
		msg.what = CMD;
		msg.arg1 = value1;
		msg.arg2 = value2;
		m_Activity.m_hRecvEvent.sendMessage(msg);
	}

	public void SendRecvEvent(int CMD, int nAck, Object obj) {
		if(m_Activity == null || m_Activity.m_hRecvEvent == null) return;

		Message msg = m_Activity.m_hRecvEvent.obtainMessage();
		msg.arg1 = nAck;
		msg.what = CMD;
		msg.obj = obj;
		m_Activity.m_hRecvEvent.sendMessage(msg);
	}
	
	/**
	 * Logs at info level under the fixed tag "QAppMgr"; the three-argument form logs at debug
	 * level under the given tag.
	 */
	public void Log(String title,String strValue) 
	{
		Log.i("QAppMgr", title + " :: " + strValue);
	}
	public void Log(String title,String strValue, String tag){
		Log.d(tag, title + " :: " + strValue);
	}
	
	
	/**
	 * Formats today's date in the device's default time zone as yyyy-MM-dd.
	 */
	public String doCurrentDate(){
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");

		return sdf2.format(new Date());
	}

	/**
	 * A positive difference is cut to whole days: dates two days apart give 172800000 ms /
	 * 86400000 = 2. If either string fails to parse, the result is 0.
	 */
	public long doDiffOfDate(String start, String end){
		long diffDays = 0;
		try {
			SimpleDateFormat myFormatter = new SimpleDateFormat("yyyy-MM-dd");
			Date beginDate = myFormatter.parse(start);
			Date endDate = myFormatter.parse(end);
			diffDays = endDate.getTime() - beginDate.getTime();

			// a non-positive difference is returned in milliseconds, unchanged
			if(diffDays > 0)
			{
				diffDays = diffDays / DateUtils.DAY_IN_MILLIS;
			}
			return diffDays;

		} catch (ParseException e) {
			e.printStackTrace();
		}
		return diffDays;
	}
	
	public void sendLateOrder(){
	}
	
}
