/*
 * Edits one pickup or drop-off address entry and writes it into MainActivity's static fields. The
 * title passed in the intent decides which set is used: a title starting with "출발동" means
 * departure (S fields) and "도착동" means arrival (D fields). onCreate reads the intent extras into
 * the m_ fields, and init copies them into the views. onResume then reloads the views from
 * MainActivity. The address line can also be filled by speech (TextTTS1, then onActivityResult) or
 * by GPS (GpsInit, then onLocationChanged, then getAddress). OKBtnAction copies the views back
 * into MainActivity and closes the screen.
 */
package com.syratix.customerapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obdenix.customerapp.apquick.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint({ "SetJavaScriptEnabled","JavascriptInterface" })
public class QSDDong extends Activity implements View.OnClickListener , LocationListener{
	public EditText et_addr1;//기본주소 입력
	public EditText et_addr2;//나머지 주소 입력
	public EditText et_splace;//장소구분 입력
	public EditText et_cname;//담당자명 입력
	public EditText et_cuname;//상호명 입력
	public EditText et_tel1;
	public EditText et_tel2;
	
	public Button btn_ok;
	public Button btn_cancel;
	public Button btn_back;
	public ImageButton btn_gpsaddr;//현 위치로 gps추적하여 주소얻기
	public Button btn_Search;
	/*음성인식 변수 선언*/
	public Button btn_TTSInput;
	public Intent TTSIntent;
	/*음성인식 변수 선언[end]*/
	/*GPS관련 변수 선언*/
	LocationManager lm=null; //위치관리자
	String provider=null; //위치정보 제공자
	Boolean m_bgpsUpdate=false;
	// Static, so it keeps the last "mtitle" extra across instances. Every check uses
	// indexOf(...)==0, which is a prefix test like startsWith.
	public static  String m_MainTitle="";//보여지는 타이틀...도착동 & 출발동 구분
	public String m_CName="";//고객명
	public String m_CPriMemo="";
	public String m_CDong1="";
	public String m_CDong2="";
	public String m_CHp1="";
	public String m_CHp2="";
	public String m_CoName="";
	public String m_sCuname="";//상호명
	public String m_CoTel="";
	public String m_PayType="";
	public String m_sPlace="";//장소구분
	
	public String m_Remark="";
	/*외부에서 들어오는 변수*/
	public String InfoOnOff="";
	// Set by onActivityResult so that the onResume that follows the recognizer returns at once.
	// Otherwise onResume would reload et_addr1 from MainActivity and overwrite the recognized
	// text. That skipped resume also does not re-register for location updates.
	public boolean runTTS=false;

	public SpeechRecognizer mRecognizer;

	// Used only by the in-process recognizer started in TextTTS. Only onResults acts: it puts the
	// first candidate into et_addr1.
	private RecognitionListener listener = new RecognitionListener() 
    { 
        @Override 
        public void onReadyForSpeech(Bundle params) { 
        } 
        @Override 
        public void onBeginningOfSpeech() { 
        } 
        @Override 
        public void onRmsChanged(float rmsdB) { 
        } 
        @Override 
        public void onBufferReceived(byte[] buffer) { 
        } 
        @Override 
        public void onEndOfSpeech() { 
        } 
        @Override 
        public void onError(int error) { 
        } 
        @Override 
        public void onResults(Bundle results) 
        { 
            ArrayList<String> mResult = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION); 
            et_addr1.setText(mResult.get(0));
        } 
        @Override 
        public void onPartialResults(Bundle partialResults) { 
        } 
        @Override 
        public void onEvent(int eventType, Bundle params) { 
        } 
    }; 
		
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
			super.onCreate(savedInstanceState);
			
		
	    	setContentView(R.layout.activity_sddong);
	    	// SetIntentVal must run before init, because init copies the m_ fields it fills into
	    	// the title and the edit boxes.
	    	SetIntentVal();
	    	init();
	    	
	  
	  }
	
	
	
	
	@Override
	public void onPause()
	{
		super.onPause();
		// lm stays null until GpsInit has run, so location updates are stopped only if they were
		// started.
		if(lm != null)		
			lm.removeUpdates(this);	
	}
	@Override
	public void onResume()
	{
		super.onResume();
		if(runTTS)
		{
			runTTS=false;
			return;
			
		}
		// Resumes the 500 ms / 1 m updates only after GpsInit has chosen a provider.
		if(lm != null && provider != null)		
			lm.requestLocationUpdates
					(provider, 500, 1, this);
		
		
		if(m_MainTitle.indexOf("도착동")==0)
		{
			et_addr1.setText(MainActivity.m_DSMemo);
			// Strips the literal text "null" from the stored detail address, so a saved value of
			// "null" shows as an empty box. The cleaned value is also written back to
			// MainActivity.
			MainActivity.m_DDong2=MainActivity.m_DDong2.replace("null","");
			et_addr2.setText(MainActivity.m_DDong2.replace("null",""));
			
			et_addr2.setText(MainActivity.m_DDong2);
			
			et_splace.setText(MainActivity.m_DsPlace);
			et_cname.setText(MainActivity.m_DCName);
			et_cuname.setText(MainActivity.m_DsCuname);
			
			et_tel1.setText(MainActivity.m_DCHp1);
			et_tel2.setText(MainActivity.m_DCHp2);
			
		}else if(m_MainTitle.indexOf("출발동")==0)
		{
			et_addr1.setText(MainActivity.m_SSMemo);
			MainActivity.m_SDong2=MainActivity.m_SDong2.replace("null","");
			et_addr2.setText(MainActivity.m_SDong2.replace("null",""));
			et_addr2.setText(MainActivity.m_SDong2);
			
			et_splace.setText(MainActivity.m_SsPlace);
			et_cname.setText(MainActivity.m_SCName);
			
			et_cuname.setText(MainActivity.m_SsCuname);
			
			et_tel1.setText(MainActivity.m_SCHp1);
			et_tel2.setText(MainActivity.m_SCHp2);
			
		}else
		{
			// Titles that match neither prefix leave the views as init filled them.
			switch(MainActivity.BtnStatus)
			{
				case 0:
					
					break;
					
				case 1:
					
					break;
					
			}
		}
		
		// Puts the cursor at the end of the base address.
		et_addr1.setSelection(et_addr1.length());
	}
	public void GpsInit() {
		/*위치 정보를 얻기 위한 관리자를 생성한다.
		시스템 위치 관리자에 대한 참조는 getSystemService() 메소드를 이용한다*/
		lm=(LocationManager)getSystemService(LOCATION_SERVICE); //위치관리자 인스턴스 생성
		
		// An empty Criteria together with enabledOnly=true asks for any enabled provider. If none
		// comes back, or it is disabled, the first enabled provider in getAllProviders order is
		// used.
		Criteria cri=new Criteria();
		provider=lm.getBestProvider(cri,true); //현재 가능한 최선의 제공자를 얻어옴
		if(provider==null||!lm.isProviderEnabled(provider)){ //위치정보를 찾을 수 없을 때
			
			//활성화된 제공자 중 첫 번째 것을 사용한다.
			List<String> providers=lm.getAllProviders();
			for(int i=0;i<providers.size();i++)
			{
				String sProvider=providers.get(i);
				if(lm.isProviderEnabled(sProvider))
				{
					provider=sProvider;
					break;
					
				}
				
			}
		}
		if(provider==null) //위치 사용이 꺼져 있다
		{
			Toast.makeText(this,"사용가능한 위치 정보 제공자가 없습니다.",
				Toast.LENGTH_SHORT).show();
			return;
		}
		// The last known fix is delivered at once so the fields fill without waiting. The listener
		// is still registered afterwards even when that fix is null.
		Location location=lm.getLastKnownLocation(provider);
		
		if(location==null)
		{
			Toast.makeText(this,"사용가능한 위치 정보 제공자가 없습니다.",
				Toast.LENGTH_SHORT).show(); //위치 제공자가 없음을 알린다.
		}
		else onLocationChanged(location);
		lm.requestLocationUpdates
			(provider, 500, 1, this); 
		//위치제공자, 업데이트간 시간, 최소 이동거리, 리스너 객체를 매개변수로 넘겨준다.

	}
	// Expects an extra "InfoOnOff". When it starts with "On", the customer data extras are loaded;
	// otherwise only the title is read.
	public void SetIntentVal()
	{
		Intent intent = getIntent();
		
		
		InfoOnOff = this.getIntent().getExtras().getString("InfoOnOff");
        if(InfoOnOff.indexOf("On")==0)
        {
        	
			m_MainTitle = intent.getExtras().getString("mtitle");
			m_CName = intent.getExtras().getString("CName");
			m_CDong1 = intent.getExtras().getString("CDong"); 
			m_CHp1 = intent.getExtras().getString("CHp"); 
			
			m_CoName = intent.getExtras().getString("CoName"); 
			m_sCuname = intent.getExtras().getString("sCuName");
			m_sPlace = intent.getExtras().getString("sPlace");
			m_PayType = intent.getExtras().getString("paytype");
			m_CoTel =	intent.getExtras().getString("CoTel"); 
		
        }else
        {
        	m_MainTitle = intent.getExtras().getString("mtitle");
        }
		
	}
	// Only btn_gpsaddr is routed to this activity's onClick; the other buttons get their own
	// listeners. m_CDong2 is not assigned in SetIntentVal, so et_addr2 starts as "" here until
	// onResume reloads it.
	public void init(){
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_gpsaddr = (ImageButton) findViewById(R.id.btn_gpsaddr);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		
		btn_Search  = (Button) findViewById(R.id.btn_search);
		
		btn_TTSInput = (Button) findViewById(R.id.btn_ttsinput);
		
		btn_gpsaddr.setOnClickListener(this);

		
	    TextView tv_title = (TextView)findViewById(R.id.tv_sdtitle);
	    tv_title.setText(m_MainTitle);
	        
		et_addr1 = (EditText) findViewById(R.id.et_addr1);
		et_addr2 = (EditText) findViewById(R.id.et_addr2);
		et_splace  = (EditText) findViewById(R.id.et_splace);
		et_cname  = (EditText) findViewById(R.id.et_cname);
		et_cuname  = (EditText) findViewById(R.id.et_cuname);
		
		et_tel1  = (EditText) findViewById(R.id.et_tel1);
		et_tel2  = (EditText) findViewById(R.id.et_tel2);
		
		et_addr1.setText(m_CDong1);
		et_addr2.setText(m_CDong2);
		et_splace.setText(m_sPlace);
		et_cname.setText(m_CName);
		et_cuname.setText(m_sCuname);
		et_tel1.setText(m_CHp1);
		
		btn_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {                   
				
				OKBtnAction();
				
			}
		});
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		btn_Search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Opens the search screen with the current base address as keyword and "SDDong" as
				// caller tag. It is started without a result callback, so when this screen comes
				// back to the front, onResume reloads the fields from MainActivity.
				Intent intent = new Intent(getApplicationContext(), QAddrSearch.class);
				intent.putExtra("AddrKeyWord",et_addr1.getText().toString());
				intent.putExtra("WhatActiviy","SDDong");
				startActivity(intent);
			}
		});
		
		btn_TTSInput.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TextTTS1();
				
			}
		});
	}
	// Any title not starting with "출발동" writes the arrival fields, whereas onResume needs "도착동"
	// before it reads them.
	public void OKBtnAction()
	{
		if(m_MainTitle.indexOf("출발동")==0)
		{
			MainActivity.m_SCName= et_cname.getText().toString();
			MainActivity.m_SSMemo= et_addr1.getText().toString();
			MainActivity.m_SDong2= et_addr2.getText().toString();
			MainActivity.m_SCHp1= et_tel1.getText().toString();
			MainActivity.m_SCHp2= et_tel2.getText().toString();
			MainActivity.m_SsCuname= et_cuname.getText().toString();
			MainActivity.m_SsPlace= et_splace.getText().toString();
		}else
		{
			MainActivity.m_DCName= et_cname.getText().toString();
			MainActivity.m_DSMemo= et_addr1.getText().toString();
			MainActivity.m_DDong2= et_addr2.getText().toString();
			MainActivity.m_DCHp1= et_tel1.getText().toString();
			MainActivity.m_DCHp2= et_tel2.getText().toString();
			MainActivity.m_DsCuname= et_cuname.getText().toString();
			MainActivity.m_DsPlace= et_splace.getText().toString();
		}
		finish();
		
	}
	
	
	
	// Opens the system speech recognizer as an activity with request code 1. It asks for Korean
	// free-form speech and up to 20 candidates, and the answer arrives in onActivityResult.
	public void TextTTS1(){
		
		String strLang = "ko-KR";
		Intent i = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

		i.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);

		// 출력될 안내 메시지를 지정합니다.

		i.putExtra(RecognizerIntent.EXTRA_PROMPT, "말해요");

		 

		// 받아올 결과의 최대치를 지정합니다.
		//count 만큼의 결과를 list로 받을 수 있습니다. 

		i.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 20);

		// 특정 언어를 지정할 수도 있습니다.

		i.putExtra(RecognizerIntent.EXTRA_LANGUAGE, strLang);

		 // 결과는 onActivityResult에서 받습니다. requestCode는 구분자입니다.


		startActivityForResult(i, 1);

		    
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Only request code 1 with RESULT_OK is handled; the first of the returned candidates
	    // fills et_addr1.
	    if (requestCode == 1 && resultCode == RESULT_OK) {

	        ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
	        
	        et_addr1.setText(results.get(0));
	        
	    	runTTS=true;
	    }
	    super.onActivityResult(requestCode, resultCode, data);
	}
	// Uses an in-process SpeechRecognizer instead of a separate activity, so its results arrive
	// through listener.onResults and runTTS is not involved.
	public void TextTTS(){
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH); 
	    intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName()); 
	    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ko-KR");
	    mRecognizer = SpeechRecognizer.createSpeechRecognizer(this); 
        mRecognizer.setRecognitionListener(listener); 
        mRecognizer.startListening(intent); 
		
	}
	// Only the GPS button is handled here. Each press re-runs provider selection and re-arms the
	// one-shot fill.
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case R.id.btn_gpsaddr:
					GpsInit();
					m_bgpsUpdate=false;
		
					break;
				
		}
	}
	
	@Override
	public void onLocationChanged(Location loc) {
		double latitude=loc.getLatitude();
		double longitude=loc.getLongitude();
		
		
		// Split with limit -1 keeps a trailing empty part. For example, "서울 중구 .../" gives ["서울 중구
		// ...", ""], so Addr[1] exists even when there is no street name. Addr[1] (street) goes to
		// et_addr1 and Addr[0] (full line) goes to et_addr2.
		if (getAddress(latitude, longitude) != null && !m_bgpsUpdate) {
			String[] Addr = getAddress(latitude,longitude).split("/", -1);
			et_addr1.setText(Addr[1]);
			et_addr1.setSelection(et_addr1.length());
			et_addr2.setText(Addr[0]); 
			m_bgpsUpdate=true;	
			
			// Coordinates are stored as m_XPos = latitude and m_YPos = longitude, and only for a
			// title that matches one of the two prefixes.
			if(m_MainTitle.indexOf("도착동")==0)
			{
				MainActivity.m_DSMemo = et_addr1.getText().toString();
				MainActivity.m_DDong2 = et_addr2.getText().toString();
				
				 MainActivity.m_XPos = Double.toString(latitude);
				 MainActivity.m_YPos = Double.toString(longitude);
				 
			}else if(m_MainTitle.indexOf("출발동")==0)
			{
				MainActivity.m_SSMemo = et_addr1.getText().toString();
				MainActivity.m_SDong2 = et_addr2.getText().toString();
				 MainActivity.m_XPos = Double.toString(latitude);
				 MainActivity.m_YPos = Double.toString(longitude);
			}
		}
	}
	
	//"전체주소/동이름" 형태로 반환, 실패 시 null
	public String getAddress( double lat, double lng) {
		 // Reverse-geocodes a single result. Any exception is logged and treated like an empty
		 // result, so null is the only failure signal. The country name is removed from the first
		 // address line: "대한민국 서울특별시 …" becomes " 서울특별시 …" with its leading space kept.
		 String FirstAddr=null;
		 String SecondAddr="";
		 Geocoder gc = new Geocoder(this, Locale.getDefault());
		 List<Address> addresses;
	   	try {
	   		addresses = gc.getFromLocation(lat, lng, 1);
	   	} catch (Exception e) {
	   			e.printStackTrace();
	   			addresses = null;
	   	}

	   	if (addresses == null || addresses.isEmpty()) {
	   			Log.e("getAddress", "주소 데이터 얻기 실패");
	   			return null;
	   	}
	   	Address address = addresses.get(0);
	   	SecondAddr=address.getThoroughfare()==null ? "" : address.getThoroughfare(); //길 이름이 없는 주소도 있다
	   	FirstAddr=address.getAddressLine(0).replace("대한민국","");
    
    return FirstAddr+"/"+SecondAddr;
	} 

	// Provider state changes are ignored; a disabled provider only stops new fixes.
	@Override
	public void onProviderDisabled(String provider) {
		
		
	}


	@Override
	public void onProviderEnabled(String provider) {
		
		
	}


	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
		
	}
	
}
