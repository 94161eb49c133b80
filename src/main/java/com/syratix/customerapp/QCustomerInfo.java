/*
 * Shows the customer's stored profile from MainActivity's static fields in editable fields, lets
 * the user fill the address from an address search screen or from the device location, and saves
 * the edits to the server. Address search results come back through the static ret_Smemo and
 * ret_Addr, which onResume copies into the fields. Saving runs progressThread, whose worker thread
 * calls CmdCustomerInfUpdate and then GetCustomInfo, both through HttpPostData. It then signals
 * confirmHandler, which reports the outcome on the UI thread using m_SuccesMsg. The location path
 * starts in GpsInit and ends in onLocationChanged, which reverse-geocodes one fix through
 * getAddress.
 */
package com.syratix.customerapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obdenix.customerapp.apquick.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

public class QCustomerInfo extends Activity implements View.OnClickListener, LocationListener
{
	Button      m_btn_Notic_Help, m_btn_InfoUpdate, m_btn_Cancel;
	EditText    m_et_SangHo, m_et_Tel, m_et_SMemo, m_et_XpoYpos, m_et_BuSeo, m_et_DamName, m_et_Dong;
	ImageButton m_btn_GPS ;
	/**
	 * Raw body of the last HttpPostData reply, with a newline after each line; myResult holds the
	 * same text.
	 */
	public String m_RetVal = "";
	LocationManager lm = null;
	String provider = null;
	/**
	 * Set to true after the first geocoded fix fills the fields, so later fixes cannot overwrite
	 * the user's edits. No shown code sets it back, so each instance of this screen fills from GPS
	 * at most once.
	 */
	Boolean m_bgpsUpdate = false;
	
	/**
	 * Read in onResume, where a non-empty value overwrites the matching field. ret_Addr is cleared
	 * before each update request.
	 */
	public static String ret_Smemo = "";
	public static String ret_Addr = "";
	/**
	 * Outcome code: 1 means the update was sent, 2 means the server reply signalled failure and a
	 * toast was already shown, and 3 means the input was too short to send. confirmHandler shows
	 * its own toast only for 1 and 3.
	 */
	public int    m_SuccesMsg = 0;
	public String myResult ;
	ProgressDialog progDialog;
	static final int DLG_PROGRESS = 2;

	
	/**
	 * Built while the activity is constructed on the main thread, so handleMessage runs there.
	 * That lets the worker thread dismiss the dialog and show toasts through a single message.
	 */
	private Handler confirmHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			
			MainActivity.m_bGetinfo = false;
			progDialog.dismiss();
			if (m_SuccesMsg == 1)
				Toast.makeText(QCustomerInfo.this, "수정 되었습니다!", Toast.LENGTH_SHORT).show();
			else if (m_SuccesMsg == 3)	// 입력이 모자라 보내지 않았다 (2: 서버가 거절했고 CmdCustomerInfUpdate 가 알렸다)
				Toast.makeText(QCustomerInfo.this, "정보수정 실패!", Toast.LENGTH_SHORT).show();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custominfo);
		init();
		
	}
	@Override  
	public void onPause()  
	{  
		super.onPause();  
		if(lm != null){
			lm.removeUpdates(this);
		}
	}	
	
	@Override  
	public void onResume()  
	{  
		
		super.onResume();  
		if(lm != null && provider != null){
			// Re-registers the updates that onPause removed: at most every 500 ms or 1 metre. It
			// only does this once GpsInit has set lm and provider.
			lm.requestLocationUpdates(provider, 500, 1, this);
		}			
		// 발생지 팝업에서 받아온 값을 적용한다.
		if(ret_Smemo.length() > 0)
		   m_et_SMemo.setText(ret_Smemo);
		// Repeats init's position check so the label follows the current MainActivity.m_XPos after
		// the search screen returns.
		if(ret_Addr.length() > 0){
			m_et_Dong.setText(ret_Addr);
			if(MainActivity.m_XPos.length() > 3)
			{
				m_et_XpoYpos.setText("출발지 위치정보 확인됨");
			}
			else {
				m_et_XpoYpos.setText("출발지 위치정보 정보없음");
				m_et_XpoYpos.setTextColor(Color.RED);
			}
		}
		
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Every id gets a fresh ProgressDialog.
		return new ProgressDialog(QCustomerInfo.this);
	}
	
	public void onClick(View v)
	{
	   switch(v.getId())
	   {
	   		case R.id.btn_cust_gps :
	   		{
	   			GpsInit();
	   			break;
	   		}
	   		case R.id.btn_info_notic :
	   		{	// 고객 정보 안내 창을 팝업한다.
				Intent i = new Intent(getApplicationContext(),popup_Notic.class);
				startActivity( i );
	   			break;
	   		}
	   		// Opens the search with the current text as the keyword. The "CustomInfo_Addr" tag
	   		// separates this request from the memo field's "CustomInfo_Smemo" request.
	   		case R.id.et_custom_Dong :
	   		{	// 상세 주소를 주소검색에서 고른다.
	   			Intent intent = new Intent(getApplicationContext(), QAddrSearch.class);
	   			intent.putExtra("AddrKeyWord",m_et_Dong.getText().toString());
	   			intent.putExtra("WhatActiviy","CustomInfo_Addr");
	   			startActivity(intent);
	   			break;
	   		}
	   		case R.id.btn_info_set :
	   		{
	   			// This check rejects fewer than 2 characters, while progressThread needs more than
	   			// 2. A 2-character value such as "ab" passes here, gets code 3, sends no update
	   			// and still re-reads the profile.
	   			if(m_et_SMemo.getText().toString().length() < 2)
	   			{
	   				new ViewDialogOKText().showDialog(QCustomerInfo.this, "주소 미 입력 시 저장할 수 없습니다!");
	   				return ;
	   			}
	   			// 입력된 정보를 서버로 저장한다.
	   			progressThread();
	   			break;
	   		}
	   } 
	   
	}
	private void threadSleep(int iTime) {
		try {
			   Thread.sleep(iTime);
			  } catch (Exception e) {}
	}
	
	public void init()
	{	
		
		m_et_SangHo   = (EditText)findViewById(R.id.et_custom_SangHo);
		m_et_Tel      = (EditText)findViewById(R.id.et_custom_Tel);
		m_et_SMemo    = (EditText)findViewById(R.id.et_custom_SMemo);
		m_et_XpoYpos  = (EditText)findViewById(R.id.et_custom_XposYpos);
		m_et_BuSeo    = (EditText)findViewById(R.id.et_custom_Buseo);
		m_et_DamName  = (EditText)findViewById(R.id.et_custom_DamName);
		m_et_Dong     = (EditText)findViewById(R.id.et_custom_Dong);	
		m_btn_InfoUpdate  = (Button)findViewById(R.id.btn_info_set);
		m_btn_Cancel      = (Button)findViewById(R.id.btn_info_close);
		m_btn_GPS         = (ImageButton)findViewById(R.id.btn_cust_gps);
		m_btn_Notic_Help  = (Button)findViewById(R.id.btn_info_notic);
		
		m_btn_Notic_Help.setOnClickListener(this);
		m_btn_InfoUpdate.setOnClickListener (this);
		m_btn_GPS.setOnClickListener(this);

		m_et_SangHo.setText(MainActivity.m_CName);
		m_et_Tel.setText(PhoneNumberUtils.formatNumber(MainActivity.m_PhoneNumber));
		m_et_SMemo.setText(MainActivity.m_CSMemo);
		// The position field is for display only; it shows a status label, not the coordinates.
		m_et_XpoYpos.setFocusable(false);
		m_et_XpoYpos.setClickable(false);
		m_et_Dong.setOnClickListener(this);
		// Coordinates of 3 characters or fewer, such as "" or "0", count as missing and show the
		// red label.
		if(MainActivity.m_XPos.length() > 3)
		{
			m_et_XpoYpos.setText("출발지 위치정보 확인됨");
		}
		else {
			m_et_XpoYpos.setText("출발지 위치정보 정보없음");
			m_et_XpoYpos.setTextColor(Color.RED);
		}
		m_et_BuSeo.setText(MainActivity.m_sPlace);
		m_et_DamName.setText(MainActivity.m_sCuname);
		m_et_Dong.setText(MainActivity.m_CAdd1);
		
		// Finishes on the first touch event it receives, which is usually the press itself,
		// without waiting for a click.
		m_btn_Cancel.setOnTouchListener(new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) { 


		finish();
		return true;
		}
		});

		// Any touch on the memo field opens the search instead of editing. Returning true for
		// every event keeps the EditText from handling the touch itself.
		m_et_SMemo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) { 
					if (event.getAction() != MotionEvent.ACTION_UP)	// 누르고 움직이고 뗄 때마다 온다: 뗄 때 한 번만 연다
						return true;

				   // 주소검색 페이지로 넘김
					Intent intent = new Intent(getApplicationContext(), QAddrSearch.class); 
					intent.putExtra("AddrKeyWord",m_et_SMemo.getText().toString());  
					intent.putExtra("WhatActiviy","CustomInfo_Smemo");
					startActivity(intent); 
					return true;
				}
			});
		
	}
	
	
	
	
	/**
	 * Sends command 3200 for the current customer and parses the reply by position. Each value
	 * starts at the key's index plus the key length plus 2, and ends 2 characters before the next
	 * key. For example, CName has 5 characters, so its value starts at +7; CHp has 3, so +5. The
	 * keys must arrive in the order used below.
	 */
	public void GetCustomInfo() {
			final String snddata =
							"SCOMMAND=" + Integer.toString(3200) +
							"&CustomerID=" +  MainActivity.m_CustomerID ;
						
					
			String sReply = MainActivity.ReplyOf(new Callable<String>() { // 이 요청 자신의 응답
				public String call() {  
					return HttpPostData(snddata);
				}  
			});
			
			// Without CoTel, the indexOf calls below would return -1 and the substring calls would
			// throw, so a short reply leaves the stored fields untouched.
			if (sReply.indexOf("CoTel") < 0)	// 응답이 없거나 잘렸다
				return;
			int iStart = 0;
			int iEnd = 0;
			// Json 파싱 str
			iStart  = sReply.indexOf("CName");
			iEnd = sReply.indexOf("CDong");
			MainActivity.m_CName = sReply.substring(iStart+7, iEnd-2);			

			iStart  = sReply.indexOf("CDong");
			iEnd = sReply.indexOf("CAdd1");
			MainActivity.m_CSMemo = sReply.substring(iStart+7, iEnd-2);			

			iStart  = sReply.indexOf("CAdd1");
			iEnd = sReply.indexOf("CHp");
			MainActivity.m_CAdd1 = sReply.substring(iStart+7, iEnd-2);			

			iStart  = sReply.indexOf("CHp");
			iEnd = sReply.indexOf("CoName");
			MainActivity.m_CHp1 = sReply.substring(iStart+5, iEnd-2);			

			iStart  = sReply.indexOf("CoName");
			iEnd = sReply.indexOf("sCuName");
			MainActivity.m_CoName = sReply.substring(iStart+8, iEnd-2);			

			iStart  = sReply.indexOf("sCuName");
			iEnd = sReply.indexOf("XPos");
			MainActivity.m_sCuname = sReply.substring(iStart+9, iEnd-2);

			// sCuName ends at XPos, so the keys between XPos and sPlace are skipped and sPlace is
			// searched for separately.
			iStart  = sReply.indexOf("sPlace");
			iEnd = sReply.indexOf("paytype");
			MainActivity.m_sPlace = sReply.substring(iStart+8, iEnd-2);			

			iStart  = sReply.indexOf("paytype");
			iEnd = sReply.indexOf("CoTel");
			MainActivity.m_PayType = sReply.substring(iStart+9, iEnd-2);			

			// 제일 마지막 문구일 경우..처리 하자
			iStart  = sReply.indexOf("CoTel");
			iEnd = sReply.length();
			// CoTel is the last key. If "}" follows it directly, the value is empty. Otherwise the
			// -3 drops the newline that HttpPostData appends plus the two characters before it.
			if(sReply.substring(iStart+7, iEnd).indexOf("}") == 0)
			{	
				MainActivity.m_CoTel = "";
			} 
			else {
				   MainActivity.m_CoTel = sReply.substring(iStart+7, iEnd-3);
		    }
	}
	
	/**
	 * Sends command 9 with the edited fields. The memo field goes out as Dong and the address
	 * field as Addr, matching GetCustomInfo, which reads CDong into m_CSMemo. Dashes added by
	 * PhoneNumberUtils are stripped, so "02-123-4567" is sent as "021234567".
	 */
	public void CmdCustomerInfUpdate() {
		
		
		
		final String snddata =
						"SCOMMAND=" + Integer.toString(9) +
						"&CustomerID=" +  formValue(MainActivity.m_CustomerID) +
						"&CoID=" + Integer.toString(MainActivity.m_CoId)+
						"&Chp=" + formValue(m_et_Tel.getText().toString().replace("-", "")) +
						"&CName=" + formValue(m_et_SangHo.getText().toString())+
						"&Place=" + formValue(m_et_BuSeo.getText().toString())+
						"&CuName=" + formValue(m_et_DamName.getText().toString())+
						"&Dong=" + formValue(m_et_SMemo.getText().toString())+
						"&Addr=" + formValue(m_et_Dong.getText().toString())+
						"&XPos=" + formValue(MainActivity.m_XPos)+
						"&YPos=" + formValue(MainActivity.m_YPos);
						
		String sReply = MainActivity.ReplyOf(new Callable<String>() { // 이 요청 자신의 응답
			public String call() {  
				// Clearing the search result here stops a later onResume from putting a stale
				// address back into the field.
				ret_Addr  = "";
				return HttpPostData(snddata);
			}  
		});
		
		// The reply must contain "customer", and "}" 10 characters after it (8 for the key plus 2)
		// also counts as failure. This method runs on the worker thread, so toasts go through
		// runOnUiThread.
		int iStart = sReply.indexOf("customer");
		int iEnd = sReply.length();
		if(iStart < 0){
			runOnUiThread(new Runnable() { public void run() { Toast.makeText(QCustomerInfo.this, "고객정보가 잘못 되었습니다!", Toast.LENGTH_SHORT).show(); } });
			m_SuccesMsg = 2;
			return;
		}
		if(sReply.substring(iStart+10, iEnd).indexOf("}") == 0){
			runOnUiThread(new Runnable() { public void run() { Toast.makeText(QCustomerInfo.this, "정보수정 실패!", Toast.LENGTH_SHORT).show(); } });
			m_SuccesMsg = 2;
		} 
		
	}
	
	/**
	 * Encodes each value so that "&" or "=" typed by the user cannot split the form fields.
	 * String.valueOf turns null into the text "null", and the catch branch cannot run because
	 * UTF-8 is a required charset.
	 */
	private static String formValue(Object value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
	
	/**
	 * Writes the form body, then reads the whole reply line by line. myResult is reset first, so
	 * any IOException makes this return "" rather than the previous reply.
	 */
	public String HttpPostData(String sendData){
			URL url;		
		try {
			
			myResult = "";
			url = new URL("https://customer-server.example/");
			
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			
			conn.setDefaultUseCaches(false);
			
			conn.setDoInput(true);  // 서버에서 읽기 모드 지정
			conn.setDoOutput(true); // 서버로 쓰기 모드 지정
			conn.setRequestMethod("GET");
			// 웹 서버 쪽으로 텍스트 데이터를 전송
			conn.setRequestProperty( "content-type", "application/x-www-form-urlencoded");
			
			StringBuffer sbParams = new StringBuffer();
			// A trailing "&" is appended after the last field.
			sbParams.append(sendData).append("&");
			OutputStreamWriter outStream = new OutputStreamWriter(conn.getOutputStream(), "utf-8");
			PrintWriter writer = new PrintWriter(outStream);
			writer.write(sbParams.toString());
			writer.flush();
			
			
			
			
			
			InputStreamReader tmp = new InputStreamReader(conn.getInputStream(), "utf-8");
			BufferedReader reader = new BufferedReader(tmp);
			StringBuilder builder = new StringBuilder();
			String str;
			while ((str = reader.readLine()) != null) {
				builder.append(str + "\n");
			}
			// 전달 받은 값을 저장한다.
			m_RetVal = builder.toString();
			myResult = builder.toString();
		} catch (IOException e) {
		}
		
		
		return myResult;
	} 
	
	/**
	 * Shows a message in a dialog that Back cannot close; only its single button dismisses it.
	 */
	public class ViewDialogOKText
	{

		public void showDialog(Activity activity, String msg){
		    final Dialog dialog = new Dialog(activity);
		    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    dialog.setCancelable(false);
		    dialog.setContentView(R.layout.pop_riderinfo);
		    
		    TextView text = (TextView) dialog.findViewById(R.id.txt_dia);
		    text.setText(msg);

		    Button dialogButton = (Button) dialog.findViewById(R.id.btn_yes);
		    dialogButton.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		            dialog.dismiss();
		        }
		    });
		  
		    dialog.show();

		}

	}
	
	/**
	 * Shows the spinner on the UI thread before starting the worker, because confirmHandler
	 * dismisses progDialog when the worker finishes. The update is skipped when the name or memo
	 * has 2 characters or fewer, or when the customer ID is "0".
	 */
	public void progressThread(){
	   progDialog=new ProgressDialog(QCustomerInfo.this);
	   progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	   progDialog.setMessage("데이터 처리중....");
	   progDialog.show();
        	    
	   new Thread(new Runnable(){
			public void run()
			{	// 정보를 등록한다.
				if(m_et_SangHo.getText().toString().length() > 2 && m_et_SMemo.getText().toString().length() > 2 && 
						!"0".equals(MainActivity.m_CustomerID) )
				{
					m_SuccesMsg = 1;
					CmdCustomerInfUpdate();	
				}
				else
				{ m_SuccesMsg = 3; }
				GetCustomInfo();	// 저장된 정보를 다시 읽는다 (기다리는 동안 화면이 멈추지 않게 이 스레드에서)
				// Handler 객체를 통해 다른 Thread 에서 메인 UI를 핸들링 합니다.
				confirmHandler.sendEmptyMessage(0);
			}
		}).start();
	}


	/**
	 * getAddress returns "address line/thoroughfare". Splitting with -1 keeps an empty second
	 * part, so index 1 exists even when there is no thoroughfare. The thoroughfare fills the memo
	 * field and the full line fills the address field. Updates stop after the first fill.
	 */
	@Override	
	public void onLocationChanged (Location location)
	{
		
		double latitude = location.getLatitude(); //위도 
		double longitude = location.getLongitude(); //경도  
		
		
		if(getAddress(latitude,longitude) != null)
		{
			if(!m_bgpsUpdate)
			{
				String[] sLogAdd = getAddress(latitude,longitude).split("/", -1);
				m_et_SMemo.setText(sLogAdd[1]);
				m_et_SMemo.setSelection(m_et_SMemo.length());
				m_et_Dong.setText(sLogAdd[0]);			
				lm.removeUpdates(this);
				m_bgpsUpdate = true;
			}
		}
		
	}
	
	/**
	 * Reverse-geocodes to at most one result and strips the country name from its first address
	 * line. It returns null when the lookup throws or finds nothing; a missing thoroughfare gives
	 * "line/".
	 */
	public String getAddress(double lat, double lng) {
			  String address = null;
			  String saddress = ""; 
			  // 위치 정보를 주소로 변환하기 위한 Geocoder 객체
			  Geocoder geocoder = new Geocoder(this, Locale.getDefault()); 
			  // 주소 목록을 담기 위한 List
			  List<Address> list = null; 
			 
			  try {
			    list = geocoder.getFromLocation(lat, lng, 1);
			  } catch (Exception e) {
			    e.printStackTrace();
			  }
			 
			  if (list == null || list.isEmpty()) {
			    Log.e("getAddress", "주소 데이터 얻기 실패");			    
			    return null;
			  }
			 
			  if (list.size() > 0) {
			    Address addr = list.get(0);
			    saddress = addr.getThoroughfare() == null ? "" : addr.getThoroughfare();
			    address = addr.getAddressLine(0).replace("대한민국", "");
			  }
			 
			  return address + "/" + saddress;
			}	
	
	/**
	 * Uses the best enabled provider for an empty Criteria and falls back to the first enabled
	 * provider from the full list. A last known fix is applied at once, and live updates are then
	 * requested as in onResume.
	 */
	public void GpsInit(){
		// 위치정보를 관리하는 매니저
		lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		Criteria crite = new Criteria();
		provider = lm.getBestProvider(crite, true);
	    
		// 적합한 위치 공급자가 없거나 사용할 수 없으면 사용 가능한 첫 공급자를 찾는다.
		if ( provider == null || !lm.isProviderEnabled( provider ) ) {
			List<String> providers = lm.getAllProviders();
			for ( int i=0; i<providers.size(); i++ ) {
				String sProvider = providers.get(i);
				if (lm.isProviderEnabled (sProvider) ) {
					provider = sProvider;
					break;
				}
			}
		}
		if ( provider == null ) {	// 위치 사용이 꺼져 있다
			Toast.makeText(this, "사용가능한 위치 정보 제공자가 없습니다.", Toast.LENGTH_SHORT).show();
			return;
		}
		Location location = lm.getLastKnownLocation(provider);
		// Without a cached fix, only the toast is shown, and the registration below still delivers
		// a fix later.
		if ( location == null ) {
			Toast.makeText(this, "사용가능한 위치 정보 제공자가 없습니다.", Toast.LENGTH_SHORT).show();
		}
		else {    //현재의 위치 정보를 화면에 표시해줌
			onLocationChanged(location);
		}
		lm.requestLocationUpdates(provider, 500, 1, this);
	}

	/**
	 * The three callbacks below are required by LocationListener and do nothing.
	 */
	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * doInBackground does nothing and returns null. The profile read happens in onPostExecute,
	 * which runs on the UI thread, between showing and dismissing the spinner.
	 */
	public class MyAsyncTask extends AsyncTask<Void, Integer, Long>
	{
		  ProgressDialog asyncDialog = new ProgressDialog(QCustomerInfo.this);
		  @Override
		  protected void onPreExecute() {
		   asyncDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		   asyncDialog.setMessage("로딩중입니다..");
		   asyncDialog.show();
		   super.onPreExecute();
		  }
		 
		  @Override
		  protected Long doInBackground(Void... params) {
		 
		   return null;
		  }
		 
		  @Override
		  protected void onProgressUpdate(Integer... values) {
		  }
		 
		  @Override
		  protected void onPostExecute(Long result) {
		 
			  GetCustomInfo();
			  asyncDialog.dismiss();
			  super.onPostExecute(result);
		  }
		 
		  @Override
		  protected void onCancelled(Long result) {
		   super.onCancelled(result);
		  }
		 
		  @Override
		  protected void onCancelled() {
		   super.onCancelled();
		  }
		 }
}
