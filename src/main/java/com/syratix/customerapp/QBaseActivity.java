/*
 * Base screen that every activity can extend to share one app manager and route messages to its
 * own hooks. onCreate gets the manager from QAppMgr.getInstance(this) unless the activity is being
 * restored, in which case it finishes. onResume gets the manager again when it points at another
 * activity, and pushes this screen's mode back to it. Code elsewhere posts to m_hViewEvent to show
 * toasts and alerts, and to m_hRecvEvent to reach the onRecv hooks, whose base bodies are empty.
 * Back is blocked on the list and main screens, and ProcessKill finishes the activity and then
 * restarts the package.
 */
package com.syratix.customerapp;

import java.util.List;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.syratix.manager.QAppMgr;
import com.syratix.manager.QPTCMgr;
import com.syratix.manager.QPTCMgr.ALERT_OPTION;
import com.syratix.manager.QPTCMgr.SCREEN_MODE;
import com.syratix.network.QNetworkMgr;
import com.syratix.network.QNetworkPTC.ERROR;
import com.syratix.usercontorl.QUserAlert;
import com.syratix.usercontorl.QUserToast;
import com.obdenix.customerapp.apquick.R;

public class QBaseActivity extends Activity{
	private static final String TAG = "BaseActivity";
	/**
	 * Null until onCreate, onResume or onInstance assigns it; the handlers and onBackPressed read
	 * it, so they need one of those to have run first.
	 */
	public	QAppMgr 	m_AppMgr 	= null;		
	public 	QNetworkMgr	m_NetMgr	= null;
	/**
	 * Stays NONE until onSetScreenMode; onResume and onInstance push this value back to the
	 * manager.
	 */
	public	QPTCMgr.SCREEN_MODE	m_ThisScreenMode = QPTCMgr.SCREEN_MODE.NONE;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null bundle means the system recreated this activity, so it finishes and returns
		// before m_AppMgr is set.
		if(savedInstanceState != null){
			finish();
			return;
		}else{
			Log( "onCreate()", TAG+"!!" );	
			m_AppMgr = QAppMgr.getInstance(this);
		}		
	}
	
	public void onSetScreenMode( SCREEN_MODE ThisScreenMode ){
		m_ThisScreenMode = ThisScreenMode;
		m_AppMgr.setScreenMode(m_ThisScreenMode);		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log( "onResume()", TAG+"!!" );
		try{
			// Another screen that called getInstance with itself leaves m_Activity pointing
			// elsewhere, so this screen takes the manager back and restores its mode.
			if(!m_AppMgr.m_Activity.equals(this)){
				m_AppMgr = QAppMgr.getInstance(this);
				m_AppMgr.setScreenMode(m_ThisScreenMode);
			}
		}catch(Exception e){
			// Any exception from the check, such as a null m_Activity, falls back to getInstance
			// without pushing the screen mode.
			m_AppMgr = QAppMgr.getInstance(this);
		}		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log( "onPause()", TAG+"!!" );
	}
	
	/***
	 * 스크린 모듈로 부터 이벤트에 의한 스크린 이동이 발생하였을 경우, 각 엑티비티에서 해야할일을 정의
	 * */
	public void onEventReceiver( SCREEN_MODE ScreenMode ){
		// A request for the mode the manager already holds returns at once.
		if( ScreenMode == m_AppMgr.m_CurScreenMode ){
			return;
		}
		switch( ScreenMode ){
		case NONE:
			break;
		case MAIN_MENU:
			break;
		case ORDER_LIST:
			break;
		case PICKUP_LIST:
			break;
		case DONE_LIST:
			break;
		default:
			break;			
		}
	}
	
	public void onRecvSuccess( Message message ){}
	/** 주문 접수 **/
	public void onRecvOrder( Message message ){}
	/** score 리스트 **/
	public void onRecvOrderS( Message message ){}
	/** pickup 리스트 **/
	public void onRecvPickUpS( Message message ){}
	/** done 리스트 **/
	public void onRecvDoneS( Message message ){}
	/** 공지사항 **/
	public void onRecvNoticeS( Message message ){}
	/** 공지사항 **/
	public void onRecvNoticeDetail( Message message ){}
	/** 주문 점수, 접수, 픽업 리스트 갯수 **/
	public void onRecvMainUiUpdate( Message message ){}
	/** 접수 상세 **/
	public void onRecvOrderPri( Message message ){}
	/** 접수 삭제 **/
	public void onRecvOrderDel( Message message ){}
	/** 알수 없는 주문번호(주문점수 수정, 삭제했을경우) **/
	public void onRecvOrderCancel( Message message ){}
	/** 알수 없는 주문번호(주문점수 수정, 삭제했을경우) **/
	public void onRecvOrderFail( Message message ){}
	/** 주문번호 자동 접수 **/
	public void onRecvConSignGet( Message message ){}
	/** 주문번호 자동 접수 **/
	public void onRecvConSignAdd( Message message ){}
	/** 라이더 신고 **/
	public void onRecvReport( Message message ){}
	/** 업소 프로필 업데이트 **/	
	public void onRousenNameUpdate( Message message ){}
	/** 라이더 위치 **/	
	public void onRecvRiderPos( Message message ){}
	/** 세션유지 푸시 **/	
	public void onRecvAlive( Message message ){}
	/** 간편결제 **/	
	public void onRecvPaySmart( Message message ){}
	/** 라이더 신고 리스트 **/	
	public void onRecvReportList( Message message ){}
	
	/**
	 * Built during construction with no Looper argument, so it uses the creating thread's looper;
	 * msg.what picks 0 toast, 1 alert, 2 error, 3 one-button dialog, 5 exit confirmation.
	 */
	public Handler m_hViewEvent = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		switch( msg.what ){
			case 0:
				// Shown on the manager's current activity, which need not be this one.
				QUserToast.showToast( m_AppMgr.m_Activity, msg.obj.toString() );
				break;
			case 1:
				/** 나가기 **/
				OnClickListener lnOk = null;
				// arg1 holds an ALERT_OPTION ordinal; values other than EXIT and RIDER_INFO leave
				// lnOk null for showAlert.
				if(msg.arg1==ALERT_OPTION.EXIT.ordinal()){
					lnOk = new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							onEventReceiver(SCREEN_MODE.APP_EXIT);
						}
					};
					/** 출근 **/
				}else if(msg.arg1==ALERT_OPTION.RIDER_INFO.ordinal()){
					lnOk = new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {	//	pos btn lsn
							// With both flags false the first click opens RIDER_REPORT; the flag
							// is then set true in every branch, so a second click takes the outer
							// branch and does not navigate.
							if(m_AppMgr.m_bAttend || m_AppMgr.m_bRiderInfoChk){
								if(m_AppMgr.m_bAttend && m_AppMgr.m_bRiderInfoChk){
								}else{
								}
							}else{
								onEventReceiver(SCREEN_MODE.RIDER_REPORT);
							}
							m_AppMgr.m_bRiderInfoChk = true;
						}
					};
				}
				// obj must be a String[] whose index 0 is the title and index 1 the message.
				String[] arMsg = (String[])msg.obj;					
				QUserAlert.showAlert( m_AppMgr.m_Activity , arMsg[0], arMsg[1], lnOk );
				
				break;
			case 2:
			{
				final OnClickListener lnErrOk = new OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						onEventReceiver(SCREEN_MODE.APP_EXIT);
						finish();	
					}
				};
				// obj must hold a QNetworkPTC.ERROR here, otherwise the cast throws
				// ClassCastException.
				ERROR eError = (ERROR)msg.obj;
				switch( eError ){
					default:
						break;
				}
			}
				break;
			case 3:
			{
				String[] arrMsg  = (String[])msg.obj;
				// Any array whose length is not exactly two, for example three entries, returns
				// without a dialog.
				if(arrMsg.length != 2)
					return;
				AlertDialog.Builder dlg = new AlertDialog.Builder(m_AppMgr.m_Activity);
				dlg.setTitle(arrMsg[0]);
				dlg.setMessage(arrMsg[1]);
				dlg.setPositiveButton(R.string.alert_ok, 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
				});
				// Not cancelable, so only the OK button closes it.
				dlg.setCancelable(false);
				dlg.show();
			}
			break;
			case 5:
			{
				/** 나가기 확인 (확인 / 취소) **/
				if(msg.arg1==ALERT_OPTION.EXIT.ordinal()){
					OnClickListener lnExitOk = new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							onEventReceiver(SCREEN_MODE.APP_EXIT);
						}
					};
					OnClickListener lnExitCancel = new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					};
					String[] arExitMsg = (String[])msg.obj;
					QUserAlert.showAlert( m_AppMgr.m_Activity , arExitMsg[0], arExitMsg[1], lnExitOk, lnExitCancel );
				}
			}
			break;
		}
		}
	};
	
	/**
	 * Of the hooks above, this handler reaches just onRecvSuccess (what 4) and onRecvMainUiUpdate
	 * (what 3300); other codes are dropped.
	 */
	public Handler m_hRecvEvent = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch( msg.what ){
			case 4:
				onRecvSuccess( msg );
				break;
			case 3300:
				onRecvMainUiUpdate( msg );
				break;
			default:
				break;
			}
		}
	};
	
	public void CurRotate(){		
			// ROTATION_0 maps to portrait; 90, 180 and 270 all map to reverse portrait, so a
			// display turned 90 degrees locks to REVERSE_PORTRAIT.
			onConfigurationChanged(Resources.getSystem().getConfiguration());
		    int curRotation = GetCurrentRotation();
		    if(curRotation == Surface.ROTATION_0) {
		        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		    }else if(curRotation == Surface.ROTATION_90) {
		    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		    }else if(curRotation == Surface.ROTATION_180) {
		    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		    }else if(curRotation == Surface.ROTATION_270) {
		    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
		    }
	}
	
	public int GetCurrentRotation(){
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
	     Display d = wm.getDefaultDisplay();
	     // Returns a Surface.ROTATION_* constant relative to the display's natural orientation.
	     return d.getRotation();
	}
		
	/**
	 * Same rebinding as onResume, but done without checking which activity the manager holds.
	 */
	public void onInstance(){
		Log( "여기다", TAG+"!!" );
		m_AppMgr = QAppMgr.getInstance(this);
		m_AppMgr.setScreenMode(m_ThisScreenMode);
	}
	
	/**
	 * 강제 종료로 앱을 재시작해야 할 경우
	 * */
	public void ProcessKill() {
		finish();
		// Build.VERSION.SDK is a string, hence parseInt; below API 8 the package restarts at once.
		if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			am.restartPackage(getPackageName());
		} else {
			new Thread(new Runnable() {
				public void run() {
					ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
					String packageName = getApplicationInfo().processName;
					while (true) {
						List<RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
						for (int i = 0; i < procInfos.size(); i++) {
							if (procInfos.get(i).processName.equals(packageName)) {
								// Importance numbers grow as priority falls, so once the finish()
								// above moves the process to background or lower, the package
								// restarts and the thread ends.
								if (procInfos.get(i).importance >= RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
									am.restartPackage(getPackageName());
									return;
								}
								// The process is still in front; yield, then rescan the whole
								// list.
								Thread.yield();
								break;
							}
						}
					}
				}
			}, "Process Killer").start();
		}
	}
	
	/**
	 * 목록 및 메인 화면에서는 뒤로가기를 무시
	 * */
	@Override
	public void onBackPressed() {
		// Decides from the manager's current mode, not m_ThisScreenMode.
		switch(m_AppMgr.m_CurScreenMode){
		case ORDER_LIST:
		case PICKUP_LIST:
		case DONE_LIST:
		case MAIN_MENU:
			break;
		default:	
			super.onBackPressed();
			break;
		}		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the fields makes any later read of them through this activity return null.
		if( m_hViewEvent != null ){
			m_hViewEvent = null;
		}
		if( m_hRecvEvent != null ){
			m_hRecvEvent = null;
		}
		finish();
	}
	
	/**
	 * The body is empty, so calls to Log produce no output.
	 */
	public void Log(String title, String sMsg) {
	}
}
