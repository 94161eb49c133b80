/*
 * Runs the customer order screen: once every missing runtime permission has been asked, one at a
 * time, it binds the views, logs in with the company id and phone number, and fetches the
 * customer's details from the server. Those details sit in static fields, and MemoryCopy copies
 * them to the start-side (m_S...) or destination-side (m_D...) set chosen by BtnStatus. Each
 * server call builds a key=value string, runs HttpPostData on a worker through ReplyOf with a
 * five-second wait, and cuts fields out of the reply at fixed offsets from key names. Confirming
 * an order posts both sides and the options, then CtlInit resets the form.
 */
package com.syratix.customerapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.obdenix.customerapp.apquick.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class MainActivity extends QBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public static final int VERSION = 100;
    public static final String DownloadUrl = "https://download.example/CustomerApp.apk";
    
    // Two back presses no more than this many milliseconds apart (2000) close the screen; see
    // onBackPressed.
    private final long FINISH_INTERVAL_TIME = 2000;
    // Time of the last back press that only showed the warning toast. Starting at 0 makes the
    // first press look far older than 2000 ms, so it always warns.
    private long backPressedTime = 0;
    // Self-reference through which GetCustomInfo reaches the base activity's m_hRecvEvent handler.
    public QBaseActivity m_Activity = this;

    public int CONN_TIMEOUT = 1;
    public int READ_TIMEOUT = 10;
    // Last reply body stored by HttpPostData. Every request writes it, so callers read the value
    // that ReplyOf returns for their own request.
    public String m_RetVal = "";
    Handler m_MainUI_Chang = new Handler();
    // When false at the moment progressThread's worker checks it, the worker fetches info but
    // skips MemoryCopy.
    public boolean m_ButtonMove = true;
    public ImageView CompanyLogo;
    public EditText et_PriMemo;
    // Bitmap kept by OpenHttpConnection when its image download finishes; null if the download
    // failed.
    Bitmap mSaveBm;
    String imageUrl = "https://download.example/icon";
    
    public Button m_BtnCallAdd;
    public Button m_BtnSellCall;
    public Button m_btnSend;
    public Button m_btnRecev;
    public Button m_btnRecevSend;
    public Button m_btnOrderList;
    public Button m_btnMyInfo;
    public Spinner m_spPayType;
    public Spinner m_spCarType;
    public Spinner m_spbTwo;
    public Spinner m_spnGoodsType;
    public CheckBox m_ckReserv;
    public CheckBox m_ckFastMove;
    public TextView tv_CompanyName;
    public TextView tv_CompanyTel;
    public TextView tb_sdong;
    public TextView tb_ddong;
    public Button m_BtnSFavorites;
    public Button m_BtnSFavAdd;
    public Button m_BtnDFavorites;
    public Button m_BtnDFavAdd;

    // Customer's own details as last parsed by CmdLogIn and GetCustomInfo. MemoryCopy copies them
    // to the start or destination set, and onResume shows m_CoName, m_CoTel and m_CPriMemo.
    public static String m_CName = "";
    public static String m_XPos = "";
    public static String m_YPos = "";
    public static String m_CPriMemo = "";
    public static String m_CSMemo = "";
    public static String m_CAdd1 = "";
    public static String m_CHp1 = "";
    public static String m_CHp2 = "";
    public static String m_FirstDong = "";
    public static String m_FirstDong1 = "";
    public static String m_FirstDong2 = "";
    public static String m_CoName = "";
    public static String m_sCuname = "";
    public static String m_sPlace = "";
    public static String m_PayType = "";
    public static String m_CoTel = "";

    // Start-point details that AddNewCall and sfavadd send. MemoryCopy case 0 fills them, and
    // m_SSMemo is the text shown in tb_sdong.
    public static String m_SCName = "";
    public static String m_SXPos = "";
    public static String m_SYPos = "";
    public static String m_SCPriMemo = "";
    public static String m_SSMemo = "";
    public static String m_SDong2 = "";
    public static String m_SCHp1 = "";
    public static String m_SCHp2 = "";
    public static String m_SsCuname = "";
    public static String m_SCoTel = "";
    public static String m_SsPlace = "";
    public static String m_SRemark = "";
    public static String m_SSRemark = "";

    // Destination details that AddNewCall and dfavadd send. MemoryCopy case 1 fills them, and
    // m_DSMemo is the text shown in tb_ddong.
    public static String m_DCName = "";
    public static String m_DXPos = "";
    public static String m_DYPos = "";
    public static String m_DCPriMemo = "";
    public static String m_DSMemo = "";
    public static String m_DDong2 = "";
    public static String m_DCHp1 = "";
    public static String m_DCHp2 = "";
    public static String m_DsCuname = "";
    public static String m_DCoTel = "";
    public static String m_DsPlace = "";
    public static String m_DRemark = "";

    // Becomes true when GetCustomInfo parses a reply containing "CoTel", or on the first onResume
    // after Init. While it is false, the order, picker and list taps call GetCustomInfo first.
    public static boolean m_bGetinfo = false;

    // Company id. It starts at 1 and can be replaced by the number typed into the DLG_INPUTCOID
    // dialog; at 0 most actions call AppKill.
    public static int m_CoId = 1;
    // Sent at login. CmdLogIn replaces it with getPhoneNumber whenever it has five characters or
    // fewer, which includes the initial "0".
    public static String m_PhoneNumber = "0";
    // Parsed from the login reply. "0" means no customer matched, and CmdLogIn then returns false.
    public static String m_CustomerID = "0";
    // Copy of the last reply body, returned by HttpPostData. On failure it returns whatever this
    // holds at that moment.
    public String myResult;

    // Version number parsed from the login reply; 0 when that value is empty.
    public static int m_Version = 0;
    // Selected role, set only to 0, 1 or 2 by the three role buttons. It picks the MemoryCopy
    // case, the highlighted button, which side the pickers show, and the bComto/bOutSide flags of
    // an order.
    public static int BtnStatus = 0;
    
    ProgressDialog progDialog;

    // 숫자 이외의 입력은 막는다
    public InputFilter filterDigits = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Tests the whole inserted chunk: returning "" drops it and null keeps it as typed.
            // Typing "7" passes and pasting "12a" inserts nothing; a deletion has an empty source,
            // which matches, so it is allowed.
            if (!Pattern.compile("^[0-9]*$").matcher(source).matches()) {
                return "";
            }
            return null;
        }
    };

    // Receives the message that progressThread sends when its fetch ends; handleMessage does
    // nothing with it.
    @SuppressLint("HandlerLeak")
    private Handler confirmHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) 
        {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        if (isFinishing())      // 저장된 상태로 다시 만들어진 화면은 QBaseActivity 가 닫는다
            return;
        setContentView(R.layout.activity_main);

        // The static role outlives the activity, so each creation resets it to the first role.
        BtnStatus = 0;
        // Init is called only from checkPermission, after the last permission dialog, so views are
        // bound only once every permission has been answered.
        checkPermission();
    }
    
    @Override
    public void onResume()  
    {  
        super.onResume();   

        // tb_sdong stays null until Init runs, which can be after several resumes while permission
        // dialogs are showing. Every view access below would throw before that.
        if (tb_sdong == null) 
            return;

        // Reloads the displayed values from the static fields each time the screen comes back.
        tb_sdong.setText(m_SSMemo);    
        tb_ddong.setText(m_DSMemo);                
        tv_CompanyName.setText(m_CoName);
        tv_CompanyTel.setText(PhoneNumberUtils.formatNumber( m_CoTel ) ) ;
        et_PriMemo.setText(m_CPriMemo);

        // Only the first time, copies whatever customer details are loaded into the side chosen by
        // BtnStatus and marks info as fetched. Later resumes therefore keep the sides as the user
        // left them.
        if (m_bGetinfo == false)
        {
            MemoryCopy(BtnStatus);
            m_bGetinfo = true;
        }

        m_BtnSFavorites.setPadding(0, 0, 0, 0); 
        m_BtnSFavAdd.setPadding(0, 0, 0, 0); 
        m_BtnDFavorites.setPadding(0, 0, 0, 0); 
        m_BtnDFavAdd.setPadding(0, 0, 0, 0); 
    }

    // Binds the views and listeners, logs in and starts the background info fetch, then sets up
    // the reservation date and time buttons and may open the notice popup.
    private void Init()
    {
        tb_sdong = (TextView)findViewById(R.id.tb_sdong);
        tb_ddong = (TextView)findViewById(R.id.tb_ddong);
        et_PriMemo = (EditText)findViewById(R.id.tb_ordermemo);
        m_BtnCallAdd = (Button)findViewById(R.id.btn_calladd);
        m_BtnSellCall = (Button)findViewById(R.id.btn_sellcall);
        m_btnSend = (Button)findViewById(R.id.btn_send);
        m_btnRecev = (Button)findViewById(R.id.btn_recev);
        m_btnRecevSend = (Button)findViewById(R.id.btn_recevsend);
        m_btnOrderList = (Button)findViewById(R.id.btn_orderlist);
        m_btnMyInfo = (Button)findViewById(R.id.btn_setting);
        m_spPayType = (Spinner)findViewById(R.id.sp_paytype);
        m_spCarType = (Spinner)findViewById(R.id.sp_cartype);
        m_spbTwo = (Spinner)findViewById(R.id.sp_btwo);
        m_spnGoodsType = (Spinner)findViewById(R.id.sp_goodstype);
        m_ckReserv = (CheckBox)findViewById(R.id.ck_reservation);
        m_ckFastMove = (CheckBox)findViewById(R.id.ck_fast);
        tv_CompanyName = (TextView)findViewById(R.id.tv_companytitle);
        tv_CompanyTel = (TextView)findViewById(R.id.tv_companytel);
        CompanyLogo = (ImageView)findViewById(R.id.iv_companyicon);
        m_BtnSFavorites = (Button)findViewById(R.id.btn_sfav);
        m_BtnSFavAdd = (Button)findViewById(R.id.btn_sfav_add);
        m_BtnDFavorites = (Button)findViewById(R.id.btn_dfav);
        m_BtnDFavAdd = (Button)findViewById(R.id.btn_dfav_add);

        m_btnSend.setOnClickListener(this);
        m_btnRecev.setOnClickListener(this);
        m_btnRecevSend.setOnClickListener(this);
        m_btnMyInfo.setOnClickListener(this);
        m_BtnSFavorites.setOnClickListener(this);
        m_BtnSFavAdd.setOnClickListener(this);
        m_BtnDFavorites.setOnClickListener(this);
        m_BtnDFavAdd.setOnClickListener(this);
        m_spnGoodsType.setOnItemSelectedListener(new MyOnItemSelectedListener());

        // m_CoId starts at 1, so this runs unless something set it to 0. CmdLogIn blocks the UI
        // thread for up to five seconds; progressThread then fetches customer info on a worker.
        if(m_CoId != 0  )
        {
            CmdLogIn();
            progressThread(BtnStatus);
        }      

        // Highlights the first role button to match the BtnStatus of 0 set in onCreate.
        SetBtn_Selected( 0 );

        m_BtnCallAdd.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v) 
            {
                // With no company id the app exits. If info is not yet fetched, this tap only
                // retries the fetch. Otherwise both dong texts must be longer than 2 characters
                // before the confirm dialog opens.
                if(m_CoId == 0) 
                {
                    AppKill();
                }
                else if(m_bGetinfo == false )
                {
                    GetCustomInfo();
                }     
                else if( (tb_sdong.getText().toString().length() > 2 ) && (tb_ddong.getText().toString().length() > 2 ) ) 
                {
                    // Pressing yes in ViewDialog posts the order with AddNewCall("0") and then
                    // resets the form with CtlInit.
                    ViewDialog alert = new ViewDialog();
                    alert.showDialog( MainActivity.this,"오더 접수하시겠습니까?");
                    return;
                }
                else
                {	            	
                    ViewDialogOKText alert = new ViewDialogOKText();
                    alert.showDialog( MainActivity.this ,"출발지 및 도착지 정보를 입력하세요!");	            	
                    return;
                }
            }
        });

        m_BtnSellCall.setOnClickListener(new Button.OnClickListener()
        {
            @SuppressLint("MissingPermission")
            @Override
            public void onClick(View v) 
            {
                // 업체로 전화를 건다.
                if( m_bGetinfo )
                {
                    // Dials m_CoTel directly. ACTION_CALL needs the CALL_PHONE permission that
                    // checkPermission asks for first; an empty m_CoTel gives just "tel:".
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:"+m_CoTel ));
                    startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:"+m_CoTel ));
                    startActivity(intent);
                }

            }
        });


        // The start field cannot be typed into (its input type is set to null below); lifting a
        // finger on it opens the QSDDong picker instead.
        tb_sdong.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_UP)    // 누르고 움직이고 뗄 때마다 온다: 뗄 때 한 번만 연다
                    return true;

                // The checks do not return, so the picker below still opens after a fetch attempt.
                if(m_CoId == 0){
                    AppKill();
                }else if( m_bGetinfo == false ){
                    GetCustomInfo();
                }  

                // Roles 0 and 1 pass the start-side details and the customer's company, pay type
                // and phone, so the picker opens filled. Role 2 passes "Off" and only a title.
                if( BtnStatus == 0 || BtnStatus == 1)
                {
                    //  출발동 조회
                    Intent intent = new Intent(getApplicationContext(), QSDDong.class);
                    intent.putExtra("InfoOnOff","On");
                    intent.putExtra("mtitle","출발동");	            	 
                    intent.putExtra("CName",m_SCName);
                    intent.putExtra("CDong",m_SSMemo);
                    intent.putExtra("CHp",m_SCHp1);
                    intent.putExtra("CoName",m_CoName);
                    intent.putExtra("sCuName",m_SsCuname);
                    intent.putExtra("sPlace",m_SsPlace);
                    intent.putExtra("paytype",m_PayType);
                    intent.putExtra("CoTel",m_CoTel);    
                    startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(getApplicationContext(), QSDDong.class);
                    intent.putExtra("InfoOnOff","Off");
                    intent.putExtra("mtitle","출발동1");
                    startActivity(intent);
                }                 

                return true;
            }
        });

        // Same flow as the start field, for the destination field and the destination-side
        // details.
        tb_ddong.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_UP)    // 누르고 움직이고 뗄 때마다 온다: 뗄 때 한 번만 연다
                    return true;

                if(m_CoId == 0) 
                {
                    AppKill();
                }
                else if( m_bGetinfo == false )
                {
                    GetCustomInfo();
                }  

                // Roles 0 and 1 hand over the destination-side details; role 2 opens the picker
                // with "Off" and only a title.
                if( BtnStatus == 0 || BtnStatus == 1)
                {
                    //  도착동 조회
                    Intent intent = new Intent(getApplicationContext(), QSDDong.class);
                    intent.putExtra("InfoOnOff","On");
                    intent.putExtra("mtitle","도착동");	            	 
                    intent.putExtra("CName",m_DCName);
                    intent.putExtra("CDong",m_DSMemo);
                    intent.putExtra("CHp",m_DCHp1);
                    intent.putExtra("CoName",m_CoName);
                    intent.putExtra("sCuName",m_DsCuname);
                    intent.putExtra("sPlace",m_DsPlace);
                    intent.putExtra("paytype",m_PayType);
                    intent.putExtra("CoTel",m_CoTel);    
                    startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(getApplicationContext(), QSDDong.class);
                    intent.putExtra("InfoOnOff","Off");
                    intent.putExtra("mtitle","도착동1");
                    startActivity(intent);
                }                 

                return true;
            }
        });


        // After the same id and info checks, opens QOrderList once per touch.
        m_btnOrderList.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event) 
            {
                if (event.getAction() != MotionEvent.ACTION_UP)    // 누르고 움직이고 뗄 때마다 온다: 뗄 때 한 번만 연다
                    return true;
                if(m_CoId == 0) 
                {
                    AppKill();
                }
                else if( m_bGetinfo == false )
                {
                    GetCustomInfo();
                }  

                Intent intent = new Intent(MainActivity.this,QOrderList.class);
                startActivity(intent);            
                return true;
            }
        });


        // TYPE_NULL turns off text input, so both dong fields change only through the pickers and
        // code.
        tb_sdong.setInputType(InputType.TYPE_NULL);
        tb_ddong.setInputType(InputType.TYPE_NULL);

        // Same view as m_ckReserv (same id). Its check change enables or disables the date and
        // time buttons through onCheckedChanged.
        m_ChkReservation = (CheckBox) findViewById(R.id.ck_reservation);
        m_ChkReservation.setOnCheckedChangeListener(this);

        m_BtnDateF = (Button) findViewById(R.id.btn_date_f);
        m_BtnDateF.setOnClickListener(this);
        m_BtnDateF.setTextSize(18.0f);

        m_BtnTimeF = (Button) findViewById(R.id.btn_time_t);
        m_BtnTimeF.setOnClickListener(this);
        m_BtnTimeF.setTextSize(18.0f);

        // The pickers start at the current date and time. Both buttons stay disabled until the
        // reservation box is checked.
        final Calendar c = Calendar.getInstance();
        mYearF = c.get(Calendar.YEAR);
        mMonthF = c.get(Calendar.MONTH);
        mDayF = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);

        m_BtnDateF.setEnabled(false);
        m_BtnTimeF.setEnabled(false);

        updateDateDisplay();
        // Puts any loaded customer details on the start side, matching the role of 0 set in
        // onCreate.
        MemoryCopy(0);

        // 공지 확인 날짜가 없거나 7일 이상 지났으면 공지 팝업을 띄운다
        String sToDay = m_AppMgr.doCurrentDate();

        if(getPreferences() == "" || m_AppMgr.doDiffOfDate(getPreferences() , sToDay) >= 7 ){
            Intent intent = new Intent(getApplicationContext(), popup_Notic.class);
            startActivity(intent);
        }
    }
    
    // Reads the stored notice-check date from the private "pref" preferences; "" when nothing is
    // stored.
    private String getPreferences(){     
        SharedPreferences pre = getSharedPreferences("pref", MODE_PRIVATE);
        return pre.getString("notic_limit", "");
    }

    // Copies the customer's own details into one side and blanks the other. Case 0 fills start and
    // clears destination, 1 fills destination and clears start, 3 clears both, and any other
    // value, including 2, changes nothing. Synchronized because progressThread's worker and the UI
    // thread both call it.
    public synchronized void MemoryCopy(int iBtnStatus)
    {
        switch(iBtnStatus) 
        {
            case 0 :
                m_SCName = m_CName ;
                m_SXPos = m_XPos ;
                m_SYPos = m_YPos ;
                m_SCPriMemo = m_CPriMemo;
                m_SSMemo = m_CSMemo;
                m_SDong2 = m_CAdd1;
                m_SCHp1 = m_CHp1;
                m_SCHp2 = m_CHp2;
                m_SsCuname = m_sCuname;
                m_SCoTel = m_CoTel;
                m_SsPlace = m_sPlace;
                m_SSRemark = m_SRemark;

                m_DCName = "" ;
                m_DXPos = "" ;
                m_DYPos = "" ;
                m_DCPriMemo = "";
                m_DSMemo = "";
                m_DDong2 = "";
                m_DCHp1 = "";
                m_DCHp2 = "";
                m_DsCuname = "";
                m_DCoTel = "";
                m_DsPlace = "";
                m_DRemark = "";
                break;
            case 1 :
                m_DCName =m_CName ;
                m_DXPos = m_XPos ;
                m_DYPos = m_YPos ;
                m_DCPriMemo = m_CPriMemo;
                m_DSMemo = m_CSMemo;
                m_DDong2 = m_CAdd1;
                m_DCHp1 = m_CHp1;
                m_DCHp2 = m_CHp2;
                m_DsCuname = m_sCuname;
                m_DCoTel = m_CoTel;
                m_DsPlace = m_sPlace;
                m_DRemark = m_SRemark;

                m_SCName = "" ;
                m_SXPos = "" ;
                m_SYPos = "" ;
                m_SCPriMemo = "";
                m_SSMemo = "";
                m_SDong2 = "";
                m_SCHp1 = "";
                m_SCHp2 = "";
                m_SsCuname = "";
                m_SCoTel = "";
                m_SsPlace = "";
                m_SSRemark = "";

                break;
            case 3 :

                m_SCName = "" ;
                m_SXPos = "" ;
                m_SYPos = "" ;
                m_SCPriMemo = "";
                m_SSMemo = "";
                m_SDong2 = "";
                m_SCHp1 = "";
                m_SCHp2 = "";
                m_SsCuname = "";
                m_SCoTel = "";
                m_SsPlace = "";
                m_SSRemark = "";

                m_DCName = "" ;
                m_DXPos = "" ;
                m_DYPos = "" ;
                m_DCPriMemo = "";
                m_DSMemo = "";
                m_DDong2 = "";
                m_DCHp1 = "";
                m_DCHp2 = "";
                m_DsCuname = "";
                m_DCoTel = "";
                m_DsPlace = "";
                m_DRemark = "";
                break;
            default :
                break ;
        }

    }

    CheckBox m_ChkReservation;

    Button m_BtnDateF;
    Button m_BtnTimeF;
    // Ids passed to showDialog and resolved in onCreateDialog and onPrepareDialog;
    // progress_bar_type is 0 and differs from all four.
    static final int DATE_DIALOG_ID = 1;
    static final int TIME_DIALOG_ID = 2;
    static final int DLG_INPUTCOID = 3;
    static final int DLG_PROGRESS = 4;
    public static final int progress_bar_type = 0;

    // date and time
    private int mYearF;
    private int mMonthF;
    private int mDayF;
    private int mHour;
    private int mMinute;

    // Default shared preferences, loaded when the company-id dialog is built; the typed id is
    // saved there under "m_coid".
    private SharedPreferences mPrefs;

    // Only m_ChkReservation registers this listener, so only the reservation box toggles the date
    // and time buttons.
    @SuppressLint("UseSparseArrays")
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
    {
        if (isChecked) 
        {
            m_BtnDateF.setEnabled(true);
            m_BtnTimeF.setEnabled(true);
        } 
        else 
        {
            m_BtnDateF.setEnabled(false);
            m_BtnTimeF.setEnabled(false);
        }
    }

    // Returns the SIM line number with "+82" replaced by "0": "+8210..." becomes "010...". Returns
    // "" when the SIM gives no number or the permission is refused.
    public String getPhoneNumber()
    {
        TelephonyManager phoneMgr=(TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE); 
        String sLine1 = null;
        try {
            sLine1 = phoneMgr.getLine1Number();     // 번호를 알려 주지 않는 SIM 은 null
        } catch (SecurityException e) {
            // 전화 권한을 거절했다: 번호 없이 들어간다
        }
        return sLine1 == null ? "" : sLine1.replace("+82", "0");
    }

    // 현재 날자/시간 업데이트
    private void updateDateDisplay() {
        // Calendar months are 0-based, hence the +1: mMonthF 2 and mDayF 5 append "-03-05" after
        // the year. AddNewCall later reads this text back.
        m_BtnDateF.setText(new StringBuilder().append(mYearF).append("-")
                .append(pad(mMonthF + 1)).append("-").append(pad(mDayF)).append("").toString());

        // Hour and minute are padded the same way: 9 and 7 show as "09:07".
        m_BtnTimeF.setText(new StringBuilder().append(pad(mHour))
                .append(":").append(pad(mMinute)));
    }

    // 한 자리 수 앞에 0 붙이기
    private static String pad(int c) {
        // Adds one leading zero to values below 10: 7 gives "07" and 12 stays "12".
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    // 눌러졌을때 날자 업데이트 해주는 리스너
    private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() 
    {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) 
        {
            // Stores the picked date so onPrepareDialog reopens the picker on it, and redraws the
            // button text that AddNewCall sends for reservations.
            mYearF = year;
            mMonthF = monthOfYear;
            mDayF = dayOfMonth;
            updateDateDisplay();
        }
    };

    // 시간 선택리스너
    private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
        {
            // Stores the picked 24-hour time the same way; the picker is built with is24HourView
            // true.
            mHour = hourOfDay;
            mMinute = minute;
            updateDateDisplay();
        }
    };

    // The framework builds each managed dialog once per id and reuses it afterwards, which is why
    // onPrepareDialog pushes the current values into the pickers on every show.
    protected Dialog onCreateDialog(int id) {
        switch (id) 
        {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, mDateSetListener, mYearF,mMonthF, mDayF);
            case TIME_DIALOG_ID:
                return new TimePickerDialog(this, mTimeSetListener, mHour,mMinute, true);
            case DLG_INPUTCOID:
                mPrefs = PreferenceManager.getDefaultSharedPreferences(this);

                // The digit filter and the number input type together limit the entry to 0-9.
                final EditText ev = new EditText(this);
                ev.setFilters(new InputFilter[] { filterDigits });
                ev.setInputType(InputType.TYPE_CLASS_NUMBER);
                // This builder shows its own dialog. The case breaks, so the method returns null
                // and the framework keeps no dialog for this id.
                new AlertDialog.Builder(MainActivity.this)
                        .setTitle("인증 번호")
                        .setMessage("입력후 변경불가!")
                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int whichButton) 
                            {
                                String s = ev.getText().toString();
    
                                // Empty input returns without saving anything.
                                if (s.length() <= 0)
                                    return;
                                else 
                                {
                                    // Only a positive id is saved under "m_coid". An entry beyond
                                    // int range, such as "9999999999", makes parseInt throw.
                                    if(Integer.parseInt(s) > 0 )
                                    {
                                        SharedPreferences.Editor ed = mPrefs.edit();
                                        ed.putString("m_coid", s);       
                                        ed.commit();
    
                                        m_CoId = Integer.parseInt(s);
                                    }
    
                                    // The typed value becomes the company id even when it is 0,
                                    // and 0 leads to the login path below.
                                    m_CoId = Integer.parseInt(s);

                                    // Id 0 with no customer id goes through CmdLogIn; its own
                                    // m_CoId check acts first. On a true result, info is fetched,
                                    // copied to the current role's side and shown in the start
                                    // field.
                                    if(m_CoId == 0)  
                                    {
                                        if (m_CustomerID.equals("0")) 
                                        { 
                                            if(CmdLogIn() == false)
                                            {
                                                Intent intent = new Intent(MainActivity.this, QCustomerInfo.class);
                                                startActivity(intent);
                                            }
                                            else
                                            {
                                                GetCustomInfo();
                                                MemoryCopy(BtnStatus);

                                                // Shows the start-side dong when it has more than
                                                // one character, otherwise the customer's own dong.
                                                if(m_SSMemo.length() >1) 
                                                {
                                                    tb_sdong.setText(m_SSMemo);   
                                                }
                                                else
                                                {
                                                    tb_sdong.setText(m_CSMemo);     
                                                }                                                    
                                            }
                                        }
                                    }
                                    else //  올바른 업체 아이디를 넣으면
                                    {
                                        // A valid id keeps the current sides and only redraws the
                                        // dong fields from them.
                                        if(m_SSMemo.length() >1) 
                                        {
                                            tb_sdong.setText(m_SSMemo);   
                                        }
                                        else
                                        {
                                            tb_sdong.setText(m_CSMemo);     
                                        } 
    
                                        // The destination field is only redrawn when its dong is
                                        // longer than 2 characters.
                                        if(m_DSMemo.length() >2) 
                                        {
                                            tb_ddong.setText(m_DSMemo);    
                                        }
                                    }
    
                                    // Any non-empty entry, valid or not, ends by closing this
                                    // screen.
                                    finish();
                                }
                            }
                        })
                        .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,int whichButton) 
                            {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(true)
                        .setView(ev)
                        .show();
                break;

            // Horizontal bar that DownloadFiles.onProgressUpdate moves from 0 to 100. It is not
            // cancelable, so it stays up until the download task ends.
            case progress_bar_type:     // 업데이트 다운로드 진행
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("다운로드 중...");
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(false);
                return pDialog;

            // Indeterminate spinner that the user can cancel with back.
            case DLG_PROGRESS:

                ProgressDialog pDlg = new ProgressDialog(this);
                pDlg.setMessage("데이타 로딩중...");
                pDlg.setIndeterminate(true);
                pDlg.setCancelable(true);

                return pDlg ;
        }

        return null;
    }

    // 이거안하면 이전날자로 열렸을때 그 이전날자로만 열림
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        switch (id) {
            case DATE_DIALOG_ID:
                ((DatePickerDialog) dialog).updateDate(mYearF, mMonthF, mDayF);
                break;
            case TIME_DIALOG_ID:
                ((TimePickerDialog) dialog).updateTime(mHour, mMinute);
                break;
            default:
                break;
        }
    }

    // Shows a spinner and, on a new thread, fetches customer info if it is not yet fetched, then
    // closes the spinner. iBtnStatus is the role at the time of the tap, so the copy is skipped if
    // the role has changed since.
    public void progressThread(final int iBtnStatus){
        // prepare for a progress bar dialog
        progDialog = new ProgressDialog(this);
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setMessage("please wait....");
        progDialog.show();

        new Thread(new Runnable() {
            public void run() {

                // Once info is fetched, the worker does nothing but signal and close the spinner.
                if(m_CoId == 0)  
                {
                    AppKill();
                }
                else if( m_bGetinfo == false )
                {
                    GetCustomInfo();

                    if (m_ButtonMove && iBtnStatus == BtnStatus)   // 그 사이에 다른 버튼을 눌렀으면 그 선택을 둔다
                    {
                        MemoryCopy(iBtnStatus);
                    } 
                }  

                // confirmHandler ignores the message; the spinner is dismissed from this worker
                // thread.
                confirmHandler.sendEmptyMessage(0);
                progDialog.dismiss();
            }
        }).start();
    }

    // Handles the three role buttons, the four favorite buttons, settings, and the date and time
    // buttons registered in Init.
    @Override
    public void onClick(View v) 
    {
        switch (v.getId()) 
        {
            case R.id.btn_send:
                // The UI-thread MemoryCopy and text update happen at once, so the own dong appears
                // as the start before the background fetch ends. The worker copies again if it
                // fetches and the role is still 0.
                BtnStatus = 0;
                progressThread(BtnStatus);

                MemoryCopy(BtnStatus);
                SetBtn_Selected(BtnStatus);
                tb_sdong.setText(m_CSMemo);   
                tb_ddong.setText("");   
                break;

            case R.id.btn_recev:
                // Mirror of the first role: the customer's details go to the destination side, and
                // the start field is cleared.
                BtnStatus = 1;
                progressThread(BtnStatus);

                MemoryCopy(BtnStatus);
                SetBtn_Selected(BtnStatus);
                tb_sdong.setText("");   
                tb_ddong.setText(m_CSMemo);    
                break;

            case R.id.btn_recevsend:
                // Role 2 clears both fields. MemoryCopy(3) blanks both sides, since case 2 would
                // change nothing.
                BtnStatus = 2;
                progressThread(BtnStatus);
                SetBtn_Selected(BtnStatus);
                tb_sdong.setText("");   
                tb_ddong.setText(""); 
                MemoryCopy(3);
                break;

            case R.id.tb_sdong: // 출발동 조회 화면 이동
                if(m_CoId == 0) 
                    AppKill();
                else if( m_bGetinfo == false )
                    GetCustomInfo();

                GetCustomInfo();

                if( BtnStatus == 0)
                {
                    Intent intent = new Intent(getApplicationContext(), QSDDong.class);
                    intent.putExtra("InfoOnOff","On");
                    intent.putExtra("mtitle","출발동");	            	 
                    intent.putExtra("CName",m_SCName);
                    intent.putExtra("CDong",m_SSMemo);
                    intent.putExtra("CHp",m_SCHp1);
                    intent.putExtra("CoName",m_CoName);
                    intent.putExtra("sCuName",m_SsCuname);
                    intent.putExtra("sPlace",m_SsPlace);
                    intent.putExtra("paytype",m_PayType);
                    intent.putExtra("CoTel",m_CoTel);
                    startActivity(intent);
                }
                else if( BtnStatus == 1)// 도착동 조회
                {
                    Intent intent = new Intent(getApplicationContext(), QSDDong.class);
                    intent.putExtra("InfoOnOff","On");
                    intent.putExtra("mtitle","출발동");	            	 
                    intent.putExtra("CName",m_DCName);
                    intent.putExtra("CDong",m_DSMemo);
                    intent.putExtra("CHp",m_DCHp1);
                    intent.putExtra("CoName",m_CoName);
                    intent.putExtra("sCuName",m_DsCuname);
                    intent.putExtra("sPlace",m_DsPlace);
                    intent.putExtra("paytype",m_PayType);
                    intent.putExtra("CoTel",m_CoTel);
                    startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(getApplicationContext(), QSDDong.class);
                    intent.putExtra("InfoOnOff","Off");
                    intent.putExtra("mtitle","출발동1");
                    startActivity(intent);
                }             	
            	break;
            	
            // Opens FavList for the start side, identified by "SDong" under the key "WhatActiviy".
            case R.id.btn_sfav: // 즐겨찾기 출발동
            	Intent intent2 = new Intent(getApplicationContext(), FavList.class);
            	intent2.putExtra("WhatActiviy", "SDong");
            	startActivity(intent2);
            	break;
            	
            case R.id.btn_sfav_add: // 즐겨찾기 출발동 추가

                sfavadd();
                break;
                
            // Opens FavList for the destination side, identified by "DDong".
            case R.id.btn_dfav: // 즐겨찾기 도착동
        		Intent intent1 = new Intent(getApplicationContext(), FavList.class);
        		intent1.putExtra("WhatActiviy", "DDong");
        		startActivity(intent1);
        
        		break;
            case R.id.btn_dfav_add: // 즐겨찾기 도착동 추가

                dfavadd();
                break;

            // Passing 9, which never equals BtnStatus (always 0 to 2), keeps the refresh from
            // running MemoryCopy. Both branches then open QCustomerInfo.
            case R.id.btn_setting:  // 고객기본정보, 재조회
                if (m_CoId == 0)
                {
                    AppKill();
                    m_ButtonMove = false;

                    progressThread(9);
                    m_ButtonMove = true;         
                }
                else
                {
                    m_ButtonMove = false;

                    progressThread(9);
                    m_ButtonMove = true;
                }
            	
                startActivity(new Intent(this, QCustomerInfo.class));
                break;
            // Reaches the picker only after the reservation box has enabled the button.
            case R.id.btn_date_f:
                showDialog(DATE_DIALOG_ID);
                break;

            case R.id.btn_time_t:
                showDialog(TIME_DIALOG_ID);
                break;

        }
    }

    // 즐겨 출도착지주소 추가
    public void dfavadd()
    {
        // A destination dong shorter than 2 characters only shows a toast. Otherwise command 11
        // saves the destination-side fields as a favorite.
        if(m_DSMemo.length() < 2)
        {
            Toast.makeText(this, "도착동 정보를 입력하세요!", Toast.LENGTH_SHORT).show();
            return;
        }

        int    cmdNetCall = 11;
        final String snddata  = "SCOMMAND="+ Integer.toString(cmdNetCall) +"&CustomerID=" + m_CustomerID +
                "&NID="+0+
                "&CName="+ m_DCName +
                "&CuName="+ m_DsCuname+
                "&sPlace=" + m_DsPlace +
                "&Dong=" + m_DSMemo +
                "&Tel=" + m_DCHp1 +                                            // 5   전화
                "&Tel2=" + m_DCHp2 +
                "&Remark=" + m_DDong2 +
                "&XPos=" + m_DXPos  +
                "&YPos="  + m_DYPos ;

        String sReply = ReplyOf(new Callable<String>(){ // 이 요청 자신의 응답 (필드는 다른 요청이 덮어쓴다)
            @Override
            public String call() 
            {
                return HttpPostData(snddata);
            }
        });

        // iStart+11 skips the 9 letters of "returnval" and the next 2 characters, and the rest of
        // the reply is taken as the message.
        int iStart =  sReply.indexOf("returnval") ;
        int iEnd = sReply.length();

        // A reply of 10 characters or fewer, such as the "" after a timeout, shows nothing. A
        // longer reply without "returnval" has iStart -1, so the text is taken from index 10.
        if (sReply.length() > 10) 
        {
            String sResult = sReply.substring(  iStart+11 , iEnd ) ;

            ViewDialogOKText alert = new ViewDialogOKText();
            int iResult = sResult.indexOf("정상적으로 등록 되었습니다");
            // The dialog appears only when the text after the key starts with the success message;
            // any other reply is silent.
            if ( iResult == 0 ) 
            {
                alert.showDialog( this ,"정상적으로 등록 되었습니다");
            }
        }
    }

    // 즐겨 출도착지주소 추가
    public void sfavadd()
    {
        // Same request as dfavadd, built from the start-side fields and guarded by the start dong
        // length.
        if(m_SSMemo.length() < 2)
        {
            Toast.makeText(this, "출발동 정보를 입력하세요!", Toast.LENGTH_SHORT).show();
            return;
        }

        int    cmdNetCall = 11;
        final String snddata  = "SCOMMAND="+ Integer.toString(cmdNetCall) +"&CustomerID=" + m_CustomerID +
                "&NID="+0+
                "&CName="+ m_SCName +
                "&CuName="+ m_SsCuname+
                "&sPlace=" + m_SsPlace +
                "&Dong=" + m_SSMemo +
                "&Tel=" + m_SCHp1 +                                            // 5   전화
                "&Tel2=" + m_SCHp2 +
                "&Remark=" + m_SDong2 +
                "&XPos=" + m_SXPos  +
                "&YPos="  + m_SYPos ;

        String sReply = ReplyOf(new Callable<String>(){ // 이 요청 자신의 응답 (필드는 다른 요청이 덮어쓴다)
            @Override
            public String call() 
            {
                return HttpPostData(snddata);
            }
        });

        int iStart =  sReply.indexOf("returnval") ;
        int iEnd = sReply.length();

        if (sReply.length() > 10) 
        {
            String sResult = sReply.substring(  iStart+11 , iEnd ) ;

            ViewDialogOKText alert = new ViewDialogOKText();
            int iResult = sResult.indexOf("정상적으로 등록 되었습니다");
            if ( iResult == 0 ) 
            {
                alert.showDialog( this ,"정상적으로 등록 되었습니다");
            }
        }
    }      

    //  Server로 전송하기
    public String HttpPostData(String snddata ) 
    {
        try 
        {
            // Clears the shared result fields. An IOException then returns myResult, which is ""
            // unless another request has written it in the meantime.
            m_RetVal = "" ;
            myResult = "" ;
            URL url = new URL("https://server.example/");
            String urlParameters = snddata ;

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDefaultUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("content-type", "application/x-www-form-urlencoded");


            // Send POST output.
            StringBuffer sb = new StringBuffer();
            // One "&" is appended after the last pair before the parameters are written to the
            // connection's output stream.
            sb.append(urlParameters).append("&");

            OutputStreamWriter osWriter = new OutputStreamWriter(conn.getOutputStream(), "utf-8");

            PrintWriter pWriter = new PrintWriter(osWriter);
            pWriter.write(sb.toString());
            pWriter.flush();

            // Get the content
            InputStreamReader isReader = new InputStreamReader(conn.getInputStream(), "utf-8");
            BufferedReader bufReader = new BufferedReader(isReader);
            StringBuilder builder = new StringBuilder();
            String str;

            while ((str = bufReader.readLine()) != null) 
            {
                // Each line is kept with "\n" appended, so a non-empty body ends in a newline. The
                // parsers drop a fixed number of trailing characters from the last value.
                builder.append(str + "\n");
            }

            // Both shared fields get the body; only the returned value belongs to this call.
            m_RetVal = builder.toString();
            myResult = builder.toString();

            return myResult;

        } 
        catch (IOException e) 
        {
            return myResult;
        }
    }

    // 요청을 요청 스레드에서 보내고 그 응답을 기다린다. 실패했거나 5초가 지나면 "" (화면이 응답 없음으로 보이기 전에 돌아온다).
    public static String ReplyOf(Callable<String> request)
    {
        // AsyncTask's static execute(Runnable), reached here through MyAsyncTask, hands the task
        // to the serial executor, so queued requests run one after another.
        FutureTask<String> reply = new FutureTask<String>(request);
        MyAsyncTask.execute(reply);
        try
        {
            // Blocks the caller for up to 5 seconds; for most callers that is the UI thread. A
            // request that times out keeps running, and its result is dropped.
            return reply.get(5, TimeUnit.SECONDS);
        }
        catch (Exception e)
        {
            return "";
        }
    }

    // Logs in (command 1) with the company id and phone number, then parses CDong, CustomerID,
    // CName, XPos, YPos, CPriMemo and Version into the statics and the start field. Returns true
    // only when the parsed customer id is not "0".
    public boolean CmdLogIn()
    {
        int    cmdNetCall = 1;

        // With no company id the process ends here, before anything is sent.
        if(m_CoId ==0 ){
            this.moveTaskToBack(true);  // 태스크를 백그라운드로 이동
            finish();  // 액티비티 종료
            android.os.Process.killProcess(android.os.Process.myPid());
        }else if ( m_PhoneNumber.length() <= 5 ){
            m_PhoneNumber  = getPhoneNumber();   
        }

        final String snddata  = "SCOMMAND="+ Integer.toString(cmdNetCall) +              // 행동
                "&Coid=" + Integer.toString(m_CoId) +  /* 업체아이디 */
                "&PhoneNum=" + m_PhoneNumber ;       /* 전화번호 */

        String sReply = ReplyOf(new Callable<String>()  // 이 요청 자신의 응답 (필드는 다른 요청이 덮어쓴다)
        {
            @Override
            public String call() 
            {
                return HttpPostData(snddata);
            }
        });
        // Uses the last "CDong" rather than the first. A reply without it, including the "" after
        // a timeout, gets the toast and returns false before any field changes.
        int iStart = sReply.lastIndexOf("CDong") ;
        int iEnd = sReply.indexOf("nDongCode") ;

        if(iStart < 0 ){
            Toast.makeText(this, "업체 등록 번호가 잘못 되었습니다", Toast.LENGTH_LONG).show();	
            return false;
        }

        // Each value runs from its key's length plus 2 up to 2 characters before the next key:
        // "CDong" has 5 letters, so it starts at +7. In the same way "CustomerID" (10) uses +12
        // and "CPriMemo" (8) uses +10.
        m_CSMemo  = sReply.substring(  iStart+7 , iEnd-2);
        tb_sdong.setText(sReply.substring( iStart+7 , iEnd-2));

        iStart = sReply.indexOf("CustomerID");
        iEnd = sReply.indexOf("Permition");
        // Only CDong is checked for presence. The later keys must each appear in such a reply,
        // since a -1 index would make substring throw.
        m_CustomerID = sReply.substring(  iStart+12 , iEnd-2 );

        iStart = sReply.indexOf("CName");
        iEnd = sReply.indexOf("nGroup");
        m_CName = sReply.substring(  iStart+7 , iEnd-2 );

        iStart = sReply.indexOf("XPos");
        iEnd = sReply.indexOf("YPos");
        m_XPos = sReply.substring(  iStart+6 , iEnd-2 ); 

        iStart = sReply.indexOf("YPos");
        iEnd = sReply.indexOf("CPriMemo");
        m_YPos = sReply.substring(  iStart+6 , iEnd-2 );

        iStart = sReply.indexOf("CPriMemo");
        iEnd = sReply.indexOf("Version");
        m_CPriMemo = sReply.substring(  iStart+10 , iEnd-2 );

        iStart = sReply.indexOf("Version");
        iEnd = sReply.length();
        // When the text 9 characters past "Version" starts with "}", the value is empty and
        // m_Version is 0. Otherwise the last 3 characters are dropped and the rest is parsed as an
        // int.
        if(sReply.substring(  iStart+9 , iEnd ).indexOf("}") == 0)
        {
            m_Version = 0;
        }
        else
        {
            // 끝의 }와 개행기호를 제거
            m_Version = Integer.parseInt( sReply.substring(  iStart+9 , iEnd-3 ));
        } 

        if(m_CustomerID.equals("0")) 
            return false;
        else
            return true ;            	        		      
    }

    // 선택된 버튼의 배경 변경
    public void SetBtn_Selected(int iBtnStatus)
    {
        // Gives the chosen role button the button_gred background and the other two
        // button_bg_blue; any value outside 0 to 2 changes nothing.
        switch(iBtnStatus)
        {
            case 0 :
                m_btnSend.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_gred));
                m_btnRecev.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_bg_blue));
                m_btnRecevSend.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_bg_blue));
                break;
            case 1 :
                m_btnSend.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_bg_blue));
                m_btnRecev.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_gred));
                m_btnRecevSend.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_bg_blue));
                break;
            case 2 :
                m_btnSend.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_bg_blue));
                m_btnRecev.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_bg_blue));
                m_btnRecevSend.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_gred));
                break;
        }

    }

    // 고객기본정보 가져오기
    public void GetCustomInfo()
    {
        // Asks (command 3200) for the customer's details by customer id. It parses CName, CAdd1,
        // CHp, CoName, sCuName, XPos, Ypos, sPlace, paytype, CPriMemo and CoTel, in that order,
        // using the same key-length-plus-2 offsets.
        int    cmdNetCall = 3200;
        final String snddata  = "SCOMMAND="+ Integer.toString(cmdNetCall) +
                "&CustomerID=" + m_CustomerID ;

        String sReply = ReplyOf(new Callable<String>()  // 이 요청 자신의 응답 (필드는 다른 요청이 덮어쓴다)
        {
            @Override
            public String call() 
            {
                return HttpPostData(snddata);
            }
        });
        if (sReply.indexOf("CoTel") < 0)     // 응답이 없거나 잘렸다: m_bGetinfo 가 false 로 남아 다시 묻는다
            return;
        // "CName" is 5 letters, so +7 starts its value, which ends 2 characters before "CDong".
        // CAdd1 uses the same +7, and "CHp" uses +5.
        int iStart = sReply.indexOf("CName") ;
        int iEnd = sReply.indexOf("CDong") ;
        m_CName = sReply.substring(  iStart+7 , iEnd-2 );

        iStart = sReply.indexOf("CAdd1");
        iEnd = sReply.indexOf("CHp");
        m_CAdd1 = sReply.substring(  iStart+7 , iEnd-2 ); 

        iStart = sReply.indexOf("CHp");
        iEnd = sReply.indexOf("CoName");
        m_CHp1 = sReply.substring(  iStart+5 , iEnd-2 );

        iStart = sReply.indexOf("CoName");
        iEnd = sReply.indexOf("sCuName");
        m_CoName = sReply.substring(  iStart+8 , iEnd-2 );

        // Posts message 3300 through m_hRecvEvent once m_CoName is parsed, before the remaining
        // fields.
        m_Activity.m_hRecvEvent.sendEmptyMessage(3300);
        iStart = sReply.indexOf("sCuName");
        iEnd = sReply.indexOf("XPos");
        m_sCuname = sReply.substring(  iStart+9 , iEnd-2 );

        iStart = sReply.indexOf("XPos");
        // The Y key is spelled "Ypos" in this reply, while the login reply uses "YPos".
        iEnd = sReply.indexOf("Ypos");
        m_XPos = sReply.substring(  iStart+6 , iEnd-2 );

        iStart = sReply.indexOf("Ypos");
        iEnd = sReply.indexOf("sPlace");
        m_YPos = sReply.substring(  iStart+6 , iEnd-2 );


        iStart = sReply.indexOf("sPlace");
        iEnd = sReply.indexOf("paytype");
        m_sPlace = sReply.substring(  iStart+8 , iEnd-2 );

        iStart = sReply.indexOf("paytype");
        iEnd = sReply.indexOf("CPriMemo");
        m_PayType = sReply.substring(  iStart+9 , iEnd-2 );

        iStart = sReply.indexOf("CPriMemo");
        iEnd = sReply.indexOf("CoTel");
        m_CPriMemo = sReply.substring(  iStart+10 , iEnd-2 );

        iStart = sReply.indexOf("CoTel");
        iEnd = sReply.length();

        // An empty CoTel (the text after the key starts with "}") clears the phone. Otherwise the
        // last 3 characters are dropped, as with Version at login.
        if(sReply.substring(  iStart+7 , iEnd ).indexOf("}") == 0)
        {
            m_CoTel = "";
        }
        else
            m_CoTel = sReply.substring(  iStart+7, iEnd-3);			
        // 끝의 }와 개행기호를 제거

        m_bGetinfo = true;	
    }

    public void AddNewCall(String sType) 
    {
        // Spinner positions are sent as numbers, so the server reads each selection by its index
        // in the spinner list.
        int iPayType = m_spPayType.getSelectedItemPosition();
        int iCarType = m_spCarType.getSelectedItemPosition();

        int iTruckType = 0;
        int iB2 = m_spbTwo.getSelectedItemPosition();

        boolean bReserv = m_ckReserv.isChecked();
        boolean bFastMove = m_ckFastMove.isChecked();

        // Car positions above 5 become car type 5 plus a truck index: position 7 sends CarType 5
        // and TruckType 2.
        if(iCarType > 5) 
        {
            iTruckType = iCarType-5 ;
            iCarType = 5;
        }

        // A normal order is stamped with the current time as yyyy-MM-dd HH:mm:ss. A reservation
        // instead sends the two picker button texts joined by a space, for example a date then
        // "14:30", with no seconds.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date currentTime = new Date();

        String sDate = formatter.format(currentTime);
        String sReserv = "0";
        String sFastMove = "0";
        String sSDong =  m_BtnDateF.getText().toString();
        String sSDongTime = m_BtnTimeF.getText().toString();  

        String sComto 	= "0";
        String sOutSide = "0";

        if ( bReserv)
        {
            sReserv = "1";
            // 예약이면 선택한 날짜/시간으로 접수
            sDate = sSDong + " " + sSDongTime;
        }
        else  sReserv = "0" ;
        if ( bFastMove) sFastMove = "1"; else sFastMove = "0" ;

        // The role sets two flags: role 0 sends bComto 0 and bOutSide 0, role 1 sends 1 and 0, and
        // role 2 sends 0 and 1.
        if( BtnStatus == 0)
        {
            sComto 	= "0";
            sOutSide = "0";
        }
        else if( BtnStatus == 1) 
        {
            sComto 	= "1";
            sOutSide = "0";
        }
        else
        {
            sComto 	= "0";
            sOutSide = "1";
        }
        // An empty memo leaves m_CPriMemo as it is. Otherwise the goods type in brackets is put in
        // front of m_CPriMemo; the PriMemo sent below is read from et_PriMemo, not from this
        // field.
        if(et_PriMemo.getText().toString().length() <= 0 ) 
        {
            et_PriMemo.setText("");
        }
        else
            m_CPriMemo = "["+m_spnGoodsType.getSelectedItem()+"]" + m_CPriMemo;


        int    cmdNetCall = 2;
        // Command 2 carries both sides' fields, the options and sType as Type. Values are
        // concatenated as they are, with no encoding.
        final String snddata  = "SCOMMAND="+ Integer.toString(cmdNetCall) +
                "&CustomerID=" +            m_CustomerID +
                "&SMemo="+                  m_SSMemo +          // 1 출발동 
                "&SCuName="+                m_SsCuname +        // 1 출발지명고객명
                "&sPlace="+                 m_SsPlace+
                "&STel="+                   m_SCHp1+            // 1 출발지 전화
                "&SXpos="+                  m_SXPos+            // 1 출발지 X
                "&SYpos="+                  m_SYPos+            // 1 출발지 Y
                "&DMemo="+                  m_DSMemo +          // 1 도착지동
                "&DCuName="+                m_DsCuname+         // 1 도착지명고객명
                "&dPlace="+                 m_DsPlace+
                "&DTel="+                   m_DCHp1+            // 1 도착지 전화
                "&DXPos="+                  m_DXPos +           // 1 도착지 X Pos
                "&DYPos="+                  m_DYPos +           // 1 도착지 Y Pos

                "&SRemark="+                m_SDong2 +
                "&DRemark="+                m_DDong2+

                "&SName="+                  m_CName +
                "&DName="+                  m_DCName+

                "&PayType="+                iPayType+
                "&CarType="+                iCarType+
                "&TruckType="+              iTruckType+
                "&PriMemo="+                et_PriMemo.getText().toString() +  // 기사에게 전달내용 
                "&Remark="+                 "ㄴㅇㄹㄴㅇㄹㄴㅇㄹㄴㅇㄹ"+
                "&Remark2="+                "" +
                "&Remark3="+                "" +
                "&nKoa="+                   "0" +
                "&State="+                  sReserv+                           // 예약상태
                "&bTwo="+                   iB2+
                "&nCostPlus="+              "0" +
                "&Date0="+                  sDate +                              // 시간
                "&bCaba="+                  sFastMove +                              // fastmove
                "&bComto="+                 sComto +
                "&bOutSide="+               sOutSide +
                "&STel2="+                  m_CHp2 +
                "&DTel2="+                  m_DCHp2 +
                "&Type="+                   sType ;

        String sReply = ReplyOf(new Callable<String>()  // 이 요청 자신의 응답 (필드는 다른 요청이 덮어쓴다)
        {
            @Override
            public String call() 
            {
                return HttpPostData(snddata);
            }
        });

        int iStart =  sReply.indexOf("returnval") ;
        int iEnd = sReply.length();

        ViewDialogOKText alert = new ViewDialogOKText();
        if (iStart < 0)   // 응답이 없다: 오더가 접수되지 않았다
        {
            alert.showDialog( this ,"실패 하였습니다. 업체에 문의 하세요!");
            return;
        }
        // +11 skips "returnval" and 2 more characters. Success is matched as a prefix, the
        // duplicate-order message must match exactly, and any other reply shows nothing.
        String sResult = sReply.substring(  iStart+11 , iEnd ) ;
        if ( sResult.indexOf("정상적으로 등록 되었습니다") == 0 ) 
        {
            alert.showDialog( this ,"운송요금은 배송조회에서 확인하세요!");
        }
        else if ( sResult.equals("이미 등록된 오더가 있습니다") ) 
        {
            alert.showDialog( this ,"실패 하였습니다. 업체에 문의 하세요!");
        }
        else if ( sResult.indexOf("접수 등록 시간이 지났습니다") == 0 && sType == "0" ) 
        {
            alert.showDialog( this ,"고객앱 접수등록 시간이 지났습니다.\n업체에 전화하시길 바랍니다."  );
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    // Shows a toast, sends the task to the back, finishes and then kills this process, so nothing
    // after a call to it runs.
    public void AppKill()
    {
        Toast.makeText(this, "업체에 문의 하세요!", Toast.LENGTH_LONG).show();
        this.moveTaskToBack(true);  // 태스크를 백그라운드로 이동
        finish();                   // 액티비티 종료
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    public void onBackPressed() 
    {
        long tempTime      = System.currentTimeMillis();
        long intervalTime  = tempTime - backPressedTime;

        // A second press within 0 to 2000 ms of the warned press closes the screen: presses 1500
        // ms apart close, 2500 ms apart warn again. A negative interval, from a clock moved
        // backwards, counts as a first press.
        if ( !(0 <= intervalTime && FINISH_INTERVAL_TIME >= intervalTime) ) 
        {
    		backPressedTime = tempTime;
    		Toast.makeText(getApplicationContext(), "'뒤로' 버튼을 한번더 누르시면 종료됩니다.", Toast.LENGTH_SHORT).show();
    		return;
    	}
    	else
    	{
    		super.onBackPressed();
    	}
    }

    // Resets the form after an order. The date and time buttons show the current time, but mYearF
    // and the other picker fields keep their last values, so the pickers reopen on the old
    // selection.
    public void CtlInit()
    {
        final Calendar c = Calendar.getInstance();
        int iYearF = c.get(Calendar.YEAR);
        int iMonthF = c.get(Calendar.MONTH);
        int iDayF = c.get(Calendar.DAY_OF_MONTH);

        int iHour = c.get(Calendar.HOUR_OF_DAY);
        int iMinute = c.get(Calendar.MINUTE);

        m_BtnDateF.setText( new StringBuilder().append(iYearF).append("-")
                .append(pad(iMonthF + 1)).append("-").append(pad(iDayF)).append("").toString());

        m_BtnTimeF.setText( new StringBuilder().append(pad(iHour))
                .append(":").append(pad(iMinute)));

        m_ChkReservation.setChecked(false);

        et_PriMemo.setText("");
        // Clicking the role 2 button and then the role 0 button clears both sides, then refills
        // the start side with the customer's details. Each click also starts a progressThread.
        m_btnRecevSend.performClick();
        m_btnSend.performClick();

        m_spPayType.setSelection(0);
        m_spCarType.setSelection(0);
        m_spbTwo.setSelection(0); 
        m_spnGoodsType.setSelection(0);
        m_ckReserv.setChecked(false);

        m_ckFastMove.setChecked(false);   
    }

    // Redraws the company name and formatted phone from the statics.
    @Override
    public void onRecvMainUiUpdate(Message recv) 
    {
        tv_CompanyName.setText(m_CoName);
        tv_CompanyTel.setText(PhoneNumberUtils.formatNumber( m_CoTel ) ) ;
    }

    // Loads a bitmap from the URL in objects[1] in the background and shows it in the ImageView
    // passed as objects[0]. On any failure the bitmap is null, so the view is cleared and mSaveBm
    // becomes null.
    private class OpenHttpConnection extends AsyncTask<Object, Void, Bitmap> 
    {
        private ImageView bmImage;

        @Override
        protected Bitmap doInBackground(Object... objects) 
        {
            bmImage = (ImageView) objects[0];
            String urldisplay = (String) objects[1];
            Bitmap bmIcon = null;

            try 
            {
                InputStream in = new URL(urldisplay).openStream();
                bmIcon = BitmapFactory.decodeStream(in);
                in.close();
            } 
            catch (Exception e) 
            {
                e.printStackTrace();
            }

            return bmIcon;
        }

        @Override
        protected void onPostExecute(Bitmap result) 
        {
            super.onPostExecute(result);    
            mSaveBm = result;

            bmImage.setImageBitmap(result);

        }
    }
    
    // 아직 없고 이번 실행에서 묻지 않은 권한이면 true. 거절된 권한은 다시 묻지 않고 다음 권한으로 넘어간다.
    private final Set<String> m_AskedPermissions = new HashSet<String>();

    private boolean needPermission(String permission) {
        // Set.add returns false for a permission already asked in this run, so a refused
        // permission is skipped on the next pass and the chain reaches Init.
        return checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED && m_AskedPermissions.add(permission);
    }

    // Asks for at most one missing permission per pass, in a fixed order, using request code 100.
    // onRequestPermissionsResult calls back here; once none remain, or below API 23, Init runs.
    private void checkPermission() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if(needPermission(Manifest.permission.CALL_PHONE)){
                requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 100);
            }else if (needPermission(Manifest.permission.READ_PHONE_STATE)) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 100);
            }else if(needPermission(Manifest.permission.SEND_SMS)){
                requestPermissions(new String[]{Manifest.permission.SEND_SMS}, 100);
            }else if(needPermission(Manifest.permission.READ_SMS)){
                requestPermissions(new String[]{Manifest.permission.READ_SMS}, 100);
            }else if(needPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            }else if(needPermission(Manifest.permission.ACCESS_FINE_LOCATION)){
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 100);
            }  else {
                Init();
            }
        }else {
            Init();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 100) {
            // A grant counts only as a single result; either way the chain continues with the next
            // pass.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkPermission();
            }else {
                // A refused install-packages request on API 26 and above offers the
                // unknown-app-sources settings screen when installs are not allowed, then
                // continues the chain. Below API 26 this branch does not continue it.
                if (permissions.length > 0 && permissions[0].contains("REQUEST_INSTALL_PACKAGES")) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        //앱 설치에 대한 사용자 접근설정 확인
                        PackageManager pm = getPackageManager();

                        if ( !pm.canRequestPackageInstalls()) {
                            //사용자 접근 설정화면으로 이동하기
                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(MainActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog);
                            alertBuilder.setTitle("알림");
                            alertBuilder.setMessage("보안을 위해 스마트폰 환경설정의 '앱 설치 허용'을 설정해 주시기 바랍니다."+
                                    "설정화면으로 이동하시겠습니까?");
                            alertBuilder.setCancelable(false);
                            alertBuilder.setPositiveButton("설정하기", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent2 = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                                    intent2.setData(Uri.parse("package:" + getPackageName()));

                                    startActivity(intent2);
                                }
                            });
                            alertBuilder.setNegativeButton("건너띄기", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //처리하지 않음
                                }
                            });
                            alertBuilder.show();
                        }
                        checkPermission();
                    }
                } else {
                    checkPermission();  // 거절되었거나 취소되었다 (빈 배열): 남은 권한을 묻고 화면을 연다
                }
            }
        }
    }
   
    // One-button dialog built from pop_yes showing the given text. It cannot be cancelled with
    // back, only closed by its button.
    public class ViewDialogOKText {
        public void showDialog(Activity activity, String title) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.pop_yes);

            TextView txt_dia = (TextView) dialog.findViewById(R.id.txt_dia);
            txt_dia.setText(title);

            Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);

            btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    // Yes/no dialog built from pop_yesno. Yes posts the order and resets the form; no only closes
    // it.
    public class ViewDialog {
        public void showDialog(Activity activity, String title) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.pop_yesno);

            TextView txt_dia = (TextView) dialog.findViewById(R.id.txt_dia);
            txt_dia.setText( title );

            Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
            Button btn_no = (Button) dialog.findViewById(R.id.btn_no);

            btn_yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // AddNewCall blocks for up to 5 seconds on the server reply before the dialog
                    // closes and CtlInit runs.
                    AddNewCall("0");
                    dialog.dismiss();
                    CtlInit();
                }
            });

            btn_no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    // Each selection other than "선택" puts the goods type in brackets in front of the memo text, so
    // selecting twice adds two prefixes.
    public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id){

            if (m_spnGoodsType.getSelectedItem().equals( "선택")) {
                return;
            }

            et_PriMemo.setText("["+m_spnGoodsType.getSelectedItem() + "]" + et_PriMemo.getText() );
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent){
            // Do nothing.
        }
    }

    // Its callbacks do nothing. ReplyOf uses its name only to reach AsyncTask's static
    // execute(Runnable).
    public class MyAsyncTask extends AsyncTask<Void, Integer, Long> {
        // AsyncTask<_, _, _>
        // @params = beginning of doInBackground()
        // @progress = running
        // @result = ending
        /*
         * onPreExecute():UI Thread
         * doInBackground():별도의 스레드, onPreExecute()종료 후, onPreExecute(), onPostExecute()를 실행할 수
         * 없음 onPostExecute():UI Thread
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Long doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        @Override
        protected void onPostExecute(Long result) {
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

    // Deletes earlier files whose names contain "CustomerApp" from the external download folder
    // and shows the progress dialog. It then saves sUrl[0] as download/CustomerApp.apk, opens the
    // package installer on it, finishes and calls ProcessKill.
    public class DownloadFiles extends AsyncTask<String, String, String> 
    {

        @Override
        protected void onPreExecute() 
        {
            //deleting already downloaded file.
            File folder = new File(Environment.getExternalStorageDirectory() + "/download");

            String[] listOfFiles = folder.list();

            if(listOfFiles != null) 
            {
                String folderToCheck = "CustomerApp";
                for (int i = 0; i < listOfFiles.length; i++)  
                {
                    String fileName = listOfFiles[i];
                    if (fileName.contains(folderToCheck)) {
                        File file = new File(folder + "/" + fileName);
                        if (file.exists())
                            file.delete();
                    }
                }
            }

            super.onPreExecute();
            showDialog(progress_bar_type);                  //calling onCreateDialog();
        }

        @Override
        protected String doInBackground(String... sUrl) 
        {
            try 
            {
                URL url = new URL(sUrl[0]);
                URLConnection connection = url.openConnection();

                connection.connect();

                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();
                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory() + "/download/CustomerApp.apk");
                byte data[] = new byte[1024];
                long total = 0;
                int count;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    publishProgress("" + (int) ((total * 100) / fileLength));    //showing the progress
                    output.write(data, 0, count);
                }  

                output.flush();
                output.close();
                input.close();
            } catch (Exception e) 
            {
            }

            return null;
        }

        /**
         * Runs on the UI thread with the percent text from publishProgress and moves the bar
         * created for progress_bar_type.
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            //setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        protected void onPostExecute(String result)
        {
            File apkfile = new File(Environment.getExternalStorageDirectory() + "/download/CustomerApp.apk");

            Intent intent = new Intent(Intent.ACTION_VIEW);

            // Hands the saved file to the installer as a file Uri with the Android package archive
            // MIME type.
            intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");

            startActivity(intent);
            finish();
            ProcessKill();
        }
    }

    
    // Created in onCreateDialog for progress_bar_type and updated by DownloadFiles; null until
    // that dialog is first shown.
    private ProgressDialog pDialog;

}
