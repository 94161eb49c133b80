/*
 * Shows a customer's orders for today or for a chosen date range in a list. The two date buttons
 * share one date dialog, and m_bDate decides which end of the range it edits. The search buttons
 * build a query with SCOMMAND 5, the customer ID from MainActivity and nF/nT yyyyMMdd bounds. A
 * background runnable sends that query with HttpPostData, which leaves the raw reply in m_RetVal,
 * and then starts JSONParse. JSONParse hands m_RetVal to JSONParser, clears it, and in
 * onPostExecute fills oslist and the list adapter. Tapping a row opens a dialog with that order's
 * stage times, cost and driver details.
 */
package com.syratix.customerapp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.syratix.usercontorl.QUserToast;
import com.obdenix.customerapp.apquick.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for all five buttons; onClick dispatches by view ID.
 */
public class QOrderList extends Activity implements View.OnClickListener {
	
	/**
	 * Raw reply of the last HttpPostData call; the background runnable writes it and
	 * JSONParse.doInBackground reads and then nulls it, so the two must run in that order.
	 */
	public String m_RetVal = "";
	
	/**
	 * Key of the JSON array that holds the order rows in the reply object.
	 */
	private static final String TAG_OS = "android";
	private static final String TAG_SMemo = "SMemo";
	private static final String TAG_DMemo = "DMemo";
	private static final String TAG_startdate = "startdate";
	
	TextView tv_SMemo;
	TextView tv_DMemo;
	TextView tv_StartDate;
	
	ListAdapter adapter;
	
	/**
	 * True while the date dialog edits the start date, false for the end date; the date buttons
	 * set it before showDialog, and it is read when the dialog is prepared and when a date is
	 * picked.
	 */
	private boolean m_bDate				= true;
	private static boolean m_bSearchType = true;
	private static boolean m_bUpdateColumn = false;
	static final int DATE_DIALOG_ID 	= 1;
	static final int DLG_PROGRESS		= 2;
	static final int DLG_COLUMN_SIZE	= 3;

	Context context;
	Button m_BtnClose;
	Button m_BtnDateF;
	Button m_BtnDateT;
	Button m_BtnSearch1;
	Button m_BtnSearch2;
	
	/**
	 * Month fields hold Calendar's zero-based month, so every display or yyyyMMdd conversion adds
	 * 1.
	 */
	private int mYearF;
	private int mMonthF;
	private int mDayF;
	private int mYearT;
	private int mMonthT;
	private int mDayT;
	private int mYearNow;
	private int mMonthNow;
	private int mDayNow;
	
	ListView lv_Order;

	/**
	 * Row data backing the list adapter, one map per order; it is cleared before each new result
	 * set is loaded.
	 */
	ArrayList<HashMap<String, String>> oslist = new ArrayList<HashMap<String, String>>();
	public String myResult;
	/**
	 * Scratch map filled for one order at a time and replaced after each add, so rows never share
	 * one map.
	 */
	HashMap<String, String> map = new HashMap<String, String>();
	/**
	 * Order array from the latest parsed reply.
	 */
	JSONArray android = null;
	
	CustomizeDialog customizeDialog = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderlist);
        
		initControl();
		context = this;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Binds the buttons and sets both range ends to today before showing them, so the first range
	 * search covers only today.
	 */
	private void initControl() {
		m_BtnClose = (Button)findViewById(R.id.btn_report_list_close);
		m_BtnClose.setOnClickListener(this);
		m_BtnDateF = (Button)findViewById(R.id.btn_report_list_date_f);
		m_BtnDateF.setOnClickListener(this);
		m_BtnDateT = (Button)findViewById(R.id.btn_report_list_date_t);
		m_BtnDateT.setOnClickListener(this);
		m_BtnSearch1 = (Button)findViewById(R.id.btn_report_list_search1);
		m_BtnSearch1.setEnabled(true);
		m_BtnSearch1.setOnClickListener(this);
		m_BtnSearch2 = (Button)findViewById(R.id.btn_report_list_search2);
		m_BtnSearch2.setOnClickListener(this);
		m_BtnSearch2.setEnabled(true);
		
		Calendar c = Calendar.getInstance();
		mYearNow = c.get(Calendar.YEAR);
		mYearT = mYearNow;
		mYearF = mYearNow;
		mMonthNow = c.get(Calendar.MONTH);	
		mMonthT = mMonthNow;
		mMonthF = mMonthNow;
		mDayNow = c.get(Calendar.DAY_OF_MONTH);		
		mDayT = mDayNow;
		mDayF = mDayNow;

		// 날자 초기 설정
		updateDateDisplay(true);
		updateDateDisplay(false);
	}

	/**
	 * Writes the start date (true) or end date (false) on its button as yyyy-MM-dd; FromToDayList
	 * later strips the dashes from this text, so the button text is the query's source. Example:
	 * month index 2 and day 7 show as -03-07.
	 */
	private void updateDateDisplay(boolean bType) {
		if (bType) {
			m_BtnDateF.setText(new StringBuilder()
					.append(mYearF).append("-")
					.append(pad(mMonthF + 1)).append("-")
					.append(pad(mDayF)).append(""));		
		}
		else {
			m_BtnDateT.setText(new StringBuilder()
					.append(mYearT).append("-")
					.append(pad(mMonthT + 1)).append("-")
					.append(pad(mDayT)).append(""));
		}
	}
	
	/**
	 * Stores the picked date into the start or end fields according to m_bDate and then refreshes
	 * only that button.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener =
		    new DatePickerDialog.OnDateSetListener() {
		        public void onDateSet(DatePicker view, int year, 
		                              int monthOfYear, int dayOfMonth) {
		        	if (m_bDate) {  //출발일자 FROM 
		        		mYearF = year;
			        	mMonthF = monthOfYear;
			        	mDayF = dayOfMonth;
					}
		        	else {  //출발일자 TO
		        		mYearT = year;
			        	mMonthT = monthOfYear;
			        	mDayT = dayOfMonth;
					}
		        	updateDateDisplay(m_bDate);
		        	// Picking a date re-enables both search buttons.
		        	m_BtnSearch1.setEnabled(true);
		        	m_BtnSearch2.setEnabled(true);
		        }
	};

	/**
	 * The activity calls this once per ID and caches the dialog, so the date picker built here
	 * starts at the start date and onPrepareDialog resets it on each showing; any other ID returns
	 * null.
	 */
	protected Dialog onCreateDialog(int id) {
	    switch (id) {
	    case DATE_DIALOG_ID:
	        return new DatePickerDialog(this,mDateSetListener,
	                                    mYearF, mMonthF, mDayF);
	    case DLG_PROGRESS:
	    	ProgressDialog dialog = new ProgressDialog(this);
	        // Shows a loading message with an endless spinner, and the user can cancel it.
	        dialog.setMessage("데이타 로딩중...");
	        dialog.setIndeterminate(true);
	        dialog.setCancelable(true);
	        return dialog;
	    }
	    return null;
	}

	/**
	 * Runs before every showing of a cached dialog, so the picker opens on whichever end m_bDate
	 * currently selects.
	 */
	protected void onPrepareDialog(int id, Dialog dialog) {
	    switch (id) {
	    case DATE_DIALOG_ID:
	    	if (m_bDate) 
				((DatePickerDialog) dialog).updateDate(mYearF, mMonthF, mDayF);
	    	else 
	    		((DatePickerDialog) dialog).updateDate(mYearT, mMonthT, mDayT);
	        break;
	    }    
	}
	@Override
	public void onClick(View v) {
		int viewId = v.getId();	
		switch (viewId) {
		case R.id.btn_report_list_close:
			finish();
			break;
		case R.id.btn_report_list_date_f:
			m_bDate = true;
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.btn_report_list_date_t:
			m_bDate = false;		
			showDialog(DATE_DIALOG_ID);
			break;
		// The progress dialog is shown and dismissed around ToDayList on the calling thread;
		// ToDayList returns after a one-second sleep while the fetch runs elsewhere, and the
		// notice then tells the user to tap an order for its details.
		case R.id.btn_report_list_search1:
			m_bUpdateColumn = true;
			m_bSearchType = true;
			showDialog(DLG_PROGRESS);
			ToDayList();
			dismissDialog(DLG_PROGRESS);
			
			
			customizeDialog = new CustomizeDialog(context);
			customizeDialog.setTitle("알림");
			customizeDialog.setMessage("오더 상세정보 확인 할 경우에는\n해당 오더를 터치하세요!");
			customizeDialog.show();
			break;
		case R.id.btn_report_list_search2:
			m_bUpdateColumn = true;
			m_bSearchType = false;
			// The range query runs only when DateFromToCheck accepts the dates; otherwise it has
			// already shown a toast.
			if (DateFromToCheck() == true) {
				showDialog(DLG_PROGRESS);
				FromToDayList();
				dismissDialog(DLG_PROGRESS);
				
				customizeDialog = new CustomizeDialog(context);
				customizeDialog.setTitle("알림");
				customizeDialog.setMessage("오더 상세정보 확인 할 경우에는\n해당 오더를 터치하세요!");
				customizeDialog.show();
				
			}
			break;			
		}
	}
	
	//조회 기간을 검사한 뒤 진행 대화상자 표시
    private void ReportListSearch(final int state) {
 		   // Dates are packed as yyyyMMdd integers for getDiffByDay: for example, month index 0
 		   // and day 5 give the last four digits 0105.
 		   int nTempDateNow =  mYearNow * 10000 + (mMonthNow + 1) * 100 + mDayNow;
 		   int nTempDateF = mYearF * 10000 + (mMonthF + 1) * 100 + mDayF;
 		   int nTempDateT = mYearT * 10000 + (mMonthT + 1) * 100 + mDayT;
 		   
 		  // A negative difference from today means the date lies in the future, which is rejected.
 		  if (getDiffByDay(nTempDateNow, nTempDateF) < 0) {
 		   	QUserToast.showToast(this, "시작일이 잘못되었습니다.\n이전 날짜를 선택해 주세요.");
 		   	return;
 		   }
 		  
 		   if (getDiffByDay(nTempDateNow, nTempDateT) < 0) {
 		   	QUserToast.showToast(this, "종료일 잘못되었습니다.\n이전 날짜를 선택해 주세요.");
 		   	return;
 		   }
 		   
 		   // This is negative when the end is after the start: an end 10 days later gives -10.
 		   long diff_date = getDiffByDay(nTempDateF, nTempDateT);

 		   // State 0 limits the span to 7 days and any other state to 31; a start after the end is
 		   // then refused, and only a valid range reaches the progress dialog.
 		   if (state == 0 ) {   // 1주일 조회 모드인 경우
 		   	if (diff_date < -7) {
 		   		QUserToast.showToast(this, "7일 이내로 선택해 주세요.");
 		   		return;
 		   	}
 		   }
 		   else if (diff_date < -31) {
 		   	QUserToast.showToast(this, "31일 이내로 선택해 주세요.");
 		   	return;
 		   }
 		   	
 		   	if (diff_date > 0) {
 		   		QUserToast.showToast(this, "시작일과 종료일이 잘못되었습니다.");
 		 	   	return;
 		   	}
 		   	showDialog(DLG_PROGRESS);
	}
	
	/**
	 * Parses both yyyyMMdd numbers as local dates and returns from minus to in whole days,
	 * truncated toward zero by the long division; from 3 days after to gives 3, and the reverse
	 * gives -3.
	 */
	private long getDiffByDay(long nFromFormat, long nToFormat) {
		  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
		  Date fromdate = null, todate = null;
		  try {
		   fromdate = dateFormat.parse(String.valueOf(nFromFormat));
		   todate = dateFormat.parse(String.valueOf(nToFormat));
		  } catch (ParseException e) {
		   e.printStackTrace();
		  }
		  long fromTime =fromdate.getTime();
		  long toTime = todate.getTime();
		  long diff_date = (fromTime - toTime) / DateUtils.DAY_IN_MILLIS;
		  return diff_date;
	}

	/**
	 * Left-pads to two digits for date text: 5 gives "05", 12 stays "12".
	 */
	private static String pad(int c) {
	    if (c >= 10)
	        return String.valueOf(c);
	    else
	        return "0" + String.valueOf(c);
	}
	
	/**
	 * Sleeps the calling thread for nTime milliseconds and ignores any exception.
	 */
	private void threadSleep(int nTime) {
		try {
			Thread.sleep(nTime);
		}
		catch(Exception e) {
		}
	}
	
	/**
	 * Joins a yyyy-MM-dd date with an hh:mm time (hh being the 01-12 clock hour) and returns the
	 * parsed instant as milliseconds since the epoch.
	 */
	public static long getSecond(String fDate, String sDate) throws ParseException {  
    SimpleDateFormat transFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm");  
       
        Date to = transFormat.parse(fDate + " " +sDate, new ParsePosition(0)); 
         
        long lSecond = to.getTime();
        return lSecond;
	}

	/**
	 * Queries today's orders by sending today's yyyyMMdd as both nF and nT.
	 */
	private void ToDayList(){
		// 1) get date
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
	    long now = System.currentTimeMillis();
        Date date = new Date(now);
        String nowTime = formatter.format(date);

		final String snddata = "SCOMMAND="+ Integer.toString(5) + "&CustomerID="+MainActivity.m_CustomerID + "&nF="+nowTime+ "&nT="+nowTime;
        // AsyncTask's static execute(Runnable), reached through MyAsyncTask, runs the runnable on
        // AsyncTask's serial executor; because the two calls run in sequence inside it,
        // HttpPostData fills m_RetVal before JSONParse starts.
        MyAsyncTask.execute(new Runnable() {
    		@Override
    		public void run() {
    			HttpPostData(snddata);
    			new JSONParse().execute();
    		}
    	});
        	
    	// Holds the caller for one second before onClick dismisses the progress dialog; the fetch
    	// itself is not awaited.
    	try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Applies the same checks as ReportListSearch in 31-day mode but returns the outcome so
     * onClick can decide whether to query. Both ends must be today or earlier, the start must not
     * be after the end, and the end may be at most 31 days after the start; an end 40 days after
     * the start gives -40 and is refused.
     */
    public boolean DateFromToCheck() {
		   int nTempDateNow =  mYearNow * 10000 + (mMonthNow + 1) * 100 + mDayNow;
		   int nTempDateF = mYearF * 10000 + (mMonthF + 1) * 100 + mDayF;
		   int nTempDateT = mYearT * 10000 + (mMonthT + 1) * 100 + mDayT;
		   
		  if (getDiffByDay(nTempDateNow, nTempDateF) < 0) {
		   	QUserToast.showToast(this, "시작일이 잘못되었습니다.\n이전 날짜를 선택해 주세요.");
		   	return false;
		   }
		  
		   if (getDiffByDay(nTempDateNow, nTempDateT) < 0) {
		   	QUserToast.showToast(this, "종료일 잘못되었습니다.\n이전 날짜를 선택해 주세요.");
		   	return false;
		   }
		   
		   long diff_date = getDiffByDay(nTempDateF, nTempDateT);
 		   if (diff_date < -31) {
 			  QUserToast.showToast(this, "31일 이내로 선택해 주세요.");
 			  return false;
 		   }
 		   
 		   if (diff_date > 0) {
 		   		QUserToast.showToast(this, "시작일과 종료일이 잘못되었습니다.");
 		 	   	return false;
 		   }
		return true;
    }
    
    /**
     * Takes the range from the button texts written by updateDateDisplay, so removing the dashes
     * turns yyyy-MM-dd into yyyyMMdd.
     */
    private void FromToDayList(){

		// 1) get date
		String dateFrom = m_BtnDateF.getText().toString().replace("-", "");
		String dateTo = m_BtnDateT.getText().toString().replace("-", "");
		
		
		final String snddata = "SCOMMAND="+ Integer.toString(5) + "&CustomerID="+MainActivity.m_CustomerID + "&nF="+dateFrom+ "&nT="+dateTo;
        MyAsyncTask.execute(new Runnable() {
    		@Override
    		public void run() {
    			HttpPostData(snddata);
    			new JSONParse().execute();
    		}
    	});
    	try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }
    
    
	/**
	 * Sends _data plus a trailing & as the urlencoded request body. It then reads the whole reply
	 * line by line, ending each line with a newline again, and stores the result in m_RetVal and
	 * myResult.
	 */
	public String HttpPostData(String _data) {
		try {
		
		URL url = new URL("https://orders.example/");
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setDefaultUseCaches(false);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("content-type", "application/x-www-form-urlencoded");				
		
				StringBuffer buffer = new StringBuffer();
				buffer.append(_data).append("&");					
	
				OutputStreamWriter outStream = new OutputStreamWriter(conn.getOutputStream(), "utf-8"); 
				PrintWriter writer = new PrintWriter(outStream);
				writer.write(buffer.toString());
				writer.flush();
			
				InputStreamReader tmp = new InputStreamReader(conn.getInputStream(), "utf-8"); 
				BufferedReader reader = new BufferedReader(tmp);
				StringBuilder builder = new StringBuilder();
				String str;
				
				while ((str = reader.readLine()) != null) { 
					builder.append(str + "\n"); 
				}
				
				m_RetVal = builder.toString();  

				// A reply containing the HTML doctype marker after its first character is treated
				// as an error page: m_RetVal becomes null and null is returned, so JSONParse gets
				// no text.
				int ndata =  m_RetVal.indexOf("DOCTYPE html PUBLIC");
	    		if (ndata > 0) {
	    			m_RetVal = null;
	    			return null;
	    		}
					
				return myResult = builder.toString(); 
		}
		catch (IOException e) {
		}
		// After an IOException this returns myResult from an earlier successful call, while
		// m_RetVal keeps whatever it already held.
		return myResult; 
	}

	/**
	 * Shows msg in the pop_ordertos layout as a dialog without a title that back presses cannot
	 * close; only the yes button dismisses it.
	 */
	public class ViewDialogOKText {

	    public void showDialog(Activity activity, String msg){
	        final Dialog dialog = new Dialog(activity);
	        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        dialog.setCancelable(false);
	        dialog.setContentView(R.layout.pop_ordertos);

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
	 * The static execute(Runnable) that onClick's helpers call through this class belongs to
	 * AsyncTask, so these overrides take no part in that path.
	 */
	public class MyAsyncTask extends AsyncTask<Void, Integer, Long> {
		
        @Override
        protected void onPreExecute() {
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
              super.onPostExecute(result);
        }
     
        @Override
        protected void onCancelled(Long result) {
               super.onCancelled(result);
               // AsyncTask was cancelled
        }
     
        @Override
        protected void onCancelled() {
               super.onCancelled();
        }
	}
	
	/**
	 * Turns the text left in m_RetVal into rows of the order list, so it must start only after
	 * HttpPostData has returned.
	 */
	private class JSONParse extends AsyncTask<String, String, JSONObject> {
	    
		@Override
		protected void onPreExecute() {
			tv_SMemo = (TextView) findViewById(R.id.vers);
			tv_DMemo = (TextView) findViewById(R.id.name);
			tv_StartDate = (TextView) findViewById(R.id.api);
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JSONParser jParser = new JSONParser();
			JSONObject json = jParser.getJSONFromUrl(m_RetVal);
			// Clearing the shared reply after handing it over keeps a later parse from reusing it.
			m_RetVal = null;

			return json;
		}

		@Override
		protected void onPostExecute(JSONObject json) {

		try {
			super.onPostExecute(json);
			// Drops any previous result first; lv_Order is only assigned further down, so a
			// non-null adapter means lv_Order already exists.
			if (adapter != null) {
				oslist.clear();	
				adapter = null;
                lv_Order.setAdapter(adapter);
			} 
			
			// With no JSON, the old rows stay cleared and no click listener is attached.
			if (json == null) {
				return;
			}else {
			 android = json.getJSONArray(TAG_OS);
				
				lv_Order = (ListView) findViewById(R.id.list);
				
				// SimpleAdapter pairs from-keys with view IDs by position, so only SMemo, DMemo
				// and startdate appear in a row; the other keys stay in each map for the click
				// dialog.
				adapter = new SimpleAdapter(
						QOrderList.this,
				        oslist, R.layout.list_v,
				        new String[]{TAG_SMemo,TAG_DMemo,TAG_startdate,"date2","date3","date5","date4","CostCu","RName","RHPNum","state1"},
				        new int[]{R.id.vers, R.id.name,R.id.api});
				
				// A missing key makes getString throw JSONException, which ends the loop and leads
				// to the catch dialog.
				for(int i = 0; i <android.length(); i++){
					JSONObject c = android.getJSONObject(i);
					
					// Storing JSON item in a Variable
					String sMemo = c.getString(TAG_SMemo);
					String dMemo = c.getString(TAG_DMemo);
					String startDate = c.getString(TAG_startdate);
					String date2 = c.getString("date2");
					String date3 = c.getString("date3");
					String date5 = c.getString("date5");
					String date4 = c.getString("date4");
					String CostCu = c.getString("CostCu");
					String RName = c.getString("RName");
					String RHPNum = c.getString("RHPNum");			
					String state1  = c.getString("state1");	
					
					
						// Adding value HashMap key => value
						map.put("SMemo", "출발동 : "+sMemo);
					    map.put("DMemo", "도착동 : "+dMemo);
					    map.put("startdate", "접수시간 : "+startDate);
					    map.put("date2", date2);  //배차
					    map.put("date3", date3);  //진행
					    map.put("date5", date5);	//픽업
					    map.put("date4", date4);  //완료
					    map.put("CostCu", CostCu);
					    map.put("RName", RName);
					    map.put("RHPNum", RHPNum);
					    map.put("state1", state1);
						 oslist.add(map);
						 // A fresh map for the next order is needed because oslist holds the
						 // previous one by reference.
						 map = new HashMap<String, String>();
						 lv_Order.setAdapter(adapter);
				}
			}
			lv_Order.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				      String sDispatchTime = "";
				      String sProgressTime = "";
				      String sPickUpTime = "";
				      String  sDoneTime = "";
				      
				   // state1 decides how many stage times are shown. 3 shows dispatch (date2), 4
				   // adds progress (date3), 5 adds pickup (date5) and 6 adds done (date4); 0, 1,
				   // 2, 7 and any other value leave all four blank. For example, state 5 shows
				   // date2, date3 and date5.
				   if (oslist.get(position).get("state1").equals("0")) {
					   sDispatchTime = "";
					   sProgressTime = "";
					   sPickUpTime = "";
					   sDoneTime = "";
					}
					else if (oslist.get(position).get("state1").equals("1")) {
						sDispatchTime = "";
						sProgressTime = "";
						sPickUpTime = "";
						sDoneTime = "";
					}
					else if (oslist.get(position).get("state1").equals("2")) {
						sDispatchTime = "";
						sProgressTime = "";
						sPickUpTime = "";
						sDoneTime = "";
					}
					else if (oslist.get(position).get("state1").equals("3")) {
						sDispatchTime = oslist.get(position).get("date2");
						sProgressTime = "";
						sPickUpTime = "";
						sDoneTime = "";
					}
					else if (oslist.get(position).get("state1").equals("4")) {
						sDispatchTime = oslist.get(position).get("date2");
						sProgressTime = oslist.get(position).get("date3");
						sPickUpTime = "";
						sDoneTime = "";
					}
					else if (oslist.get(position).get("state1").equals("5")) {
						sDispatchTime = oslist.get(position).get("date2");
						sProgressTime = oslist.get(position).get("date3");
						sPickUpTime = oslist.get(position).get("date5");
						sDoneTime = "";
					}
					else if (oslist.get(position).get("state1").equals("6")) {
						sDispatchTime = oslist.get(position).get("date2");
						sProgressTime = oslist.get(position).get("date3");
						sPickUpTime = oslist.get(position).get("date5");
						sDoneTime = oslist.get(position).get("date4");
					}
					else if (oslist.get(position).get("state1").equals("7")) {
						sDispatchTime = "";
						sProgressTime = "";
						sPickUpTime = "";
						sDoneTime = "";
					}
				   
					// %n gives the platform line separator; cost and the driver's name and phone
					// number are shown whatever the state.
					new ViewDialogOKText().showDialog(QOrderList.this,
							String.format("배차시간 : %s%n" +
										  "진행시간 : %s%n" +
										  "픽업시간 : %s%n" +
										  "완료시간 : %s%n" +
										  "배송금액 : %s%n" +
										  "기사정보 : %s"
									,sDispatchTime,sProgressTime,sPickUpTime,sDoneTime,
									oslist.get(position).get("CostCu"),
									oslist.get(position).get("RName") + " " + oslist.get(position).get("RHPNum")));
				}
			});
		} catch (JSONException e) {
			// Any JSON shape error lands here and shows a dialog asking the user to enter
			// departure and destination information.
			new ViewDialogOKText().showDialog(QOrderList.this, "출발지 및 도착지 정보를 입력하세요!");
			e.printStackTrace();
			}
		}
	}

}
