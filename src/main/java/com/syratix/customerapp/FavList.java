/*
 * Shows the customer's saved favorite places as a list, lets the user copy one into MainActivity's
 * start or destination fields, and lets them delete one. onCreate builds the list and adapter,
 * then calls GetFavList, which hands MainActivity.MyAsyncTask a job that posts command 10 through
 * HttpPostData and starts JSONParse. The reply text lives in m_RetVal and is shared by three
 * readers. HttpPostData writes it, JSONParse parses it and then sets it to null, and GetFavList,
 * after a one-second sleep, slices fields out of it into MainActivity statics. Row buttons either
 * copy the chosen MyItem into MainActivity and close the screen, or delete it through favdel.
 */
package com.syratix.customerapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdenix.customerapp.apquick.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavList extends Activity implements AbsListView.OnScrollListener, View.OnClickListener{
	
	/**
	 * Set to true before the list is refilled and to false once at least one item has been added.
	 */
	private boolean mLockListView;
	private ListView mListView;
	/**
	 * Backing list shared with mMyAdapter; AdapterReSet replaces both together so they keep
	 * pointing at the same list.
	 */
	private ArrayList<MyItem> marItem;
	private MyListAdapter mMyAdapter;
	private LayoutInflater mInflater;
	private MyItem items;
    /**
     * Key of the JSON array in the list reply that holds one object per favorite.
     */
    private static final String TAG_START = "android";

	
	/**
	 * Raw reply body of the latest request. It is "" before and during a request, holds the text
	 * after a successful read, and is null once JSONParse has consumed it.
	 */
	public  String m_RetVal;
	public  String myResult;
	
	public static String m_favFirstDong1 = "";
	public static String m_favSDong2  = "";
	public static String m_favSCName  = "";
	public static String m_favSSMemo  = "";
	public static String m_favSCHp1   = "";
	public static String m_favSCHp2   = "";
	public static String m_favSCoTel  = "";
	public static String m_favSSRemark = "";
	public static String m_favSXPos   = "";
	public static String m_favSYPos   = "";
	public static String m_favSsCuname = "";
	public static String m_favSCPriMemo = "";
	public static String m_favSsPlace  = "";

	
	Button btn_close;
	
	/**
	 * Both reply fields start as "" rather than null, so a read before the first reply finds empty
	 * text.
	 */
	public FavList(){
		m_RetVal  = "";
		myResult = "";

	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favlist);
		mListView = (ListView) findViewById(R.id.moreList);
		marItem = new ArrayList<MyItem>();
		mLockListView = true;
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mListView.setOnScrollListener(this);

		// The adapter reads marItem directly, so items added to it appear after
		// notifyDataSetChanged.
		mMyAdapter = new MyListAdapter(this, R.layout.favlist_item, marItem);
		mListView.setAdapter(mMyAdapter);
		
		btn_close = (Button) findViewById(R.id.btn_fav_close);
		btn_close.setOnClickListener(this);
		
		GetFavList();		// 리스트
	}
	
	/**
	 * The OK button shows a toast chosen by comparebool, and Cancel only closes the dialog.
	 * setCancelable(false) means the dialog closes only through one of its buttons.
	 */
	private void btnDialog(Activity context, final String txt, final boolean comparebool, String msg) {
        final AlertDialog.Builder alert_dialog_builder = new AlertDialog.Builder(context);
        alert_dialog_builder.setMessage(txt).setCancelable(false)
                .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                            if (comparebool) {
                            	Toast.makeText(FavList.this, "확인", Toast.LENGTH_LONG).show();
                            } else if (!comparebool) {
                            	Toast.makeText(FavList.this, "취소", Toast.LENGTH_LONG).show();
                            }
                        }
                })
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                    }
                });
        AlertDialog alert_dialog = alert_dialog_builder.create();
        alert_dialog.show();
    }
	
	/**
	 * Lets listeners in the inner adapter close this activity.
	 */
	public void activityfinish(){
		finish();
		
	}
	
	/**
	 * Sends command 12 with the customer ID and the favorite's NID, and waits for the reply
	 * through MainActivity.ReplyOf.
	 */
	public void favdel(String sNID) // 즐겨찾기 삭제
	{
		final String snddata = "SCOMMAND=" + Integer.toString(12)+"&CustomerID="+MainActivity.m_CustomerID+"&NID="+sNID;
		String sReply = MainActivity.ReplyOf(new Callable<String>() { // 이 요청 자신의 응답
			@Override
			public String call() {
				
				return HttpPostData(snddata);

			}
		});

		// The result text starts 11 characters past the start of "returnval" and runs to the end.
		// Replies of 10 characters or fewer are ignored. Only a result that begins with the
		// success message shows the toast and closes the screen.
		int iStart = sReply.indexOf("returnval");
		int iEnd = sReply.length();
		if (sReply.length() > 10) {
			String sResult = sReply.substring(iStart + 11, iEnd);
			if (sResult.indexOf("정상적으로 삭제 되었습니다") == 0) {
				
				
				Toast.makeText(this, "정상적으로 삭제 되었습니다",Toast.LENGTH_SHORT).show();
				
				finish(); // 창닫기
				
			}
		}
	}
	

	public void onBtnClickBackBtn(View v) {
		finish();
	}
	/**
	 * Requests the favorites list (command 10). The list itself is filled later by JSONParse, not
	 * by this method.
	 */
	public void GetFavList() {
		
		final String snddata = "SCOMMAND=" + Integer.toString(10)+"&CustomerID="+MainActivity.m_CustomerID;

		MainActivity.MyAsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				HttpPostData(snddata);
				new JSONParse().execute();		
			}
		});

		// Blocks the calling thread for one second so the request has a chance to store its reply
		// in m_RetVal before it is read below.
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		String sReply = this.m_RetVal; // 한 번만 읽는다: JSONParse 가 목록을 받으면 필드를 null 로 지운다
		if (sReply == null || sReply.indexOf("YPos") < 0) { // 지워졌거나 아직 (또는 끝내) 오지 않았다
			return;
		}
		
		// Each value runs from the key's start plus its length plus two up to two characters
		// before the next key; for "CName" the start is 5 + 2 = 7 past it. m_CHp1 is written again
		// from Tel below, so the Tel value is the one kept.
		int iStart = sReply.indexOf("CName");
		int iEnd = sReply.indexOf("CuName");
		MainActivity.m_CHp1 = sReply.substring(iStart + 7, iEnd - 2);
		
		iStart = sReply.indexOf("CuName");
		iEnd = sReply.indexOf("sPlace");
		
		MainActivity.m_sCuname = sReply.substring(iStart+8, iEnd-2);


		iStart = sReply.indexOf("sPlace");
		iEnd = sReply.indexOf("Dong");
	
		MainActivity.m_sPlace = sReply.substring(iStart+8, iEnd-2);
		
		iStart = sReply.indexOf("Dong");
		iEnd = sReply.indexOf("Tel");
	
		MainActivity.m_CAdd1 = sReply.substring(iStart+6, iEnd-2);

		iStart = sReply.indexOf("Tel");
		iEnd = sReply.indexOf("Tel2");
														
		MainActivity.m_CHp1 = sReply.substring(iStart+5, iEnd-2);

		
		iStart = sReply.indexOf("Tel2");
		iEnd = sReply.indexOf("Remark");
	
		MainActivity.m_CHp2 = sReply.substring(iStart+6, iEnd-2);

		iStart = sReply.indexOf("Remark");
		iEnd = sReply.indexOf("XPos");
	
		MainActivity.m_SRemark = sReply.substring(iStart+8, iEnd-2);

		iStart = sReply.indexOf("XPos");
		iEnd = sReply.indexOf("YPos");
	
		MainActivity.m_XPos = sReply.substring(iStart+6, iEnd-2);


		iStart = sReply.indexOf("YPos");
		iEnd = sReply.length();
		
		// If the text 6 characters past "YPos" starts with "}", YPos is taken as empty. Otherwise
		// the value runs from 7 past the key to 3 before the end, and the cut includes the newline
		// HttpPostData appends after the last line.
		if (sReply.substring(iStart+6, iEnd).indexOf("}") == 0)
		{
			MainActivity.m_YPos = "";
		}
		else
		{
			MainActivity.m_YPos = sReply.substring(iStart+7, iEnd-3);
		}
		

	}
	
	/**
	 * One-button dialog with no title that shows msg and closes only when its button is pressed.
	 */
	public class ViewDialogOKText {
		public void showDialog(Activity activity, String msg) {
			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setCancelable(false);
			dialog.setContentView(R.layout.pop_yes);

			TextView txt_dia = (TextView) dialog.findViewById(R.id.txt_dia);
			txt_dia.setText(msg);

			Button btn_yes = (Button) dialog.findViewById(R.id.btn_yes);
			btn_yes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					dialog.dismiss();
				}
			});

			dialog.show();

		}
	}
	

	/**
	 * Clears both reply fields first, so a request that throws IOException returns "" and leaves
	 * m_RetVal empty. The body is Sndmsg followed by "&", and the reply is read line by line with
	 * "\n" appended to each line.
	 */
	public String HttpPostData(String Sndmsg) {
		URL url;
		try {
			m_RetVal  = "";
			myResult = "";
			
			String str = "https://server.example/";
			url = new URL(str);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			conn.setDefaultUseCaches(false);
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("GET");
			conn.setRequestProperty("content-type","application/x-www-form-urlencoded");

			StringBuffer buffer = new StringBuffer();

			buffer.append(Sndmsg).append("&");
			
			OutputStreamWriter outStream = new OutputStreamWriter(conn.getOutputStream(), "utf-8");
			PrintWriter writer = new PrintWriter(outStream);
			writer.write(buffer.toString());
			writer.flush();

			InputStreamReader tmp = new InputStreamReader(conn.getInputStream(),"utf-8");
			BufferedReader reader = new BufferedReader(tmp);
			StringBuilder builder = new StringBuilder();
			String str2;
			while ((str2 = reader.readLine()) != null) {
				builder.append(str2 + "\n");
			}
			m_RetVal = builder.toString();
			myResult = builder.toString();
		} catch (IOException e) {
		}

		return myResult;
	}
	
	/**
	 * Replaces the list and adapter with new empty ones so rows from an earlier load are not
	 * duplicated when JSONParse refills the list.
	 */
	public void AdapterReSet() {
		marItem.clear();
		marItem = null;
		mMyAdapter = null;
		marItem = new ArrayList<MyItem>();
		mMyAdapter = new MyListAdapter(this, R.layout.favlist_item, marItem);
		mListView.setAdapter(mMyAdapter);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
	/**
	 * One favorite, holding the string values of the same-named keys of one element in the reply's
	 * array.
	 */
	class MyItem {
		
		// NID
		// CustomerID
		// CName
		// CuName
		// sPlace
		// Dong
		// Tel
		// Tel2
		// Remark
		// XPos
		// YPos
		
		String NID;
		
		String CustomerID;
		String CName;
		String CuName;
		String sPlace;
		String Dong;
		String Tel;
		String Tel2;
		String Remark;
		String XPos;
		String YPos;
		
		MyItem(String NID, String CustomerID, String CName,
				String CuName, String sPlace, String Dong, String Tel,
				String Tel2, String Remark, String XPos, String YPos) {
			
			this.NID  = NID;
			
			this.CustomerID = CustomerID;
			this.CName = CName;
			this.CuName= CuName;
			this.sPlace= sPlace;
			this.Dong  = Dong;
			this.Tel   = Tel;
			this.Tel2  = Tel2;
			this.Remark= Remark;
			this.XPos  = XPos;
			this.YPos  = YPos;

		}
	}
	
	/**
	 * Binds each MyItem to the row layout given at construction. Each row shows CName with a send
	 * button and a delete button.
	 */
	class MyListAdapter extends BaseAdapter {
		Context cContext;
		LayoutInflater lInflater;
		ArrayList<MyItem> alSrc;
		int layout;

		public MyListAdapter(Context context, int alayout,
				ArrayList<MyItem> aarSrc) {
			cContext = context;
			lInflater = (LayoutInflater) cContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			alSrc = aarSrc;
			layout = alayout;
		}

		public int getCount() {
			return alSrc.size();
		}

		/**
		 * Returns the favorite's NID rather than the MyItem itself.
		 */
		public Object getItem(int position) {
			return alSrc.get(position).NID;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled row views are reused. The click listeners are set again on every bind so each
		 * one captures the current pos.
		 */
		public View getView(final int pos, View convertView, ViewGroup parent) {
			View view =convertView;
			
			if(view == null)
			{
				view = lInflater.inflate(layout, parent, false);
			}
			
			TextView   nameTV     = (TextView) view.findViewById(R.id.tvCoustId);

			nameTV.setText(alSrc.get(pos).CName);

			Button sendBt = (Button) view.findViewById(R.id.sendBtn);
			sendBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The "WhatActiviy" extra picks the target: "SDong" fills MainActivity's start
					// (m_S*) fields, and any other value fills the destination (m_D*) fields. In
					// both cases Dong goes to the memo, Remark to Dong2, and Tel to both the phone
					// and company-phone fields, the remark field is cleared, and the screen
					// closes.
					String whatAc = getIntent().getExtras().getString("WhatActiviy");
					
					if (whatAc.equals("SDong"))
					{
					
						MainActivity.m_SCName  = alSrc.get(pos).CName;
						MainActivity.m_SSMemo  = alSrc.get(pos).Dong;
                        MainActivity.m_SDong2  = alSrc.get(pos).Remark;
                        MainActivity.m_SCHp1   = alSrc.get(pos).Tel;
                        MainActivity.m_SCHp2   = alSrc.get(pos).Tel2;
                        MainActivity.m_SsCuname= alSrc.get(pos).CuName;
                        MainActivity.m_SCoTel  = alSrc.get(pos).Tel;
                        MainActivity.m_SsPlace = alSrc.get(pos).sPlace;
                        MainActivity.m_SXPos   = alSrc.get(pos).XPos;
                        MainActivity.m_SYPos   = alSrc.get(pos).YPos;
                        MainActivity.m_SSRemark = "";
                        
                        
                        activityfinish();
					
					}else{
						
						MainActivity.m_DCName  = alSrc.get(pos).CName;
						MainActivity.m_DSMemo  = alSrc.get(pos).Dong;
                        MainActivity.m_DDong2  = alSrc.get(pos).Remark;
                        MainActivity.m_DCHp1   = alSrc.get(pos).Tel;
                        MainActivity.m_DCHp2   = alSrc.get(pos).Tel2;
                        MainActivity.m_DsCuname= alSrc.get(pos).CuName;
                        MainActivity.m_DCoTel  = alSrc.get(pos).Tel;
                        MainActivity.m_DsPlace = alSrc.get(pos).sPlace;
                        MainActivity.m_DXPos   = alSrc.get(pos).XPos;
                        MainActivity.m_DYPos   = alSrc.get(pos).YPos;
                        MainActivity.m_DRemark = "";
                        
                        
                        activityfinish();

					}
					

				}
			});

			Button deleteBt = (Button) view.findViewById(R.id.deleteBtn);
			deleteBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {  // 즐겨찾기 삭제
					// Deletes this row's favorite by its NID. On success favdel closes the screen.
					favdel(alSrc.get(pos).NID);
				}
			});

			return view;
		}

	}
	
	@Override
	public void onClick(View v) {
		
		// Only the close button is registered with this listener in onCreate.
		if (v.getId() == R.id.btn_fav_close) {
			
			finish();				
			
		}
	}
	
	public void SetSDdong(){
		
	}
	
	/**
	 * Parses the stored list reply off the UI thread, then rebuilds the list on the UI thread.
	 */
	private class JSONParse extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... args) {
			
			JSONParser jParser = new JSONParser();
			
			// Reads m_RetVal once and then clears it, so GetFavList's later check sees null once
			// parsing has happened.
			JSONObject json = jParser.getJSONFromUrl(m_RetVal);
			
			m_RetVal = null; // 서버에서 받은 정보 초기화
			
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			try
			{
			super.onPostExecute(result);
			
			// A null parse result leaves the current list as it is.
			if (result == null){
				return ;
			}
			

			AdapterReSet();
			
			mLockListView = true;
			// Any missing key throws JSONException, which ends the loop. Items added before that
			// element stay in the list, and the remaining elements are skipped.
			JSONArray android = result.getJSONArray(TAG_START);

			for (int i = 0; i < android.length(); i++) {
				// 'android' JSONArray 에 있는것들중의 i 번째 인덱스 값을 가져온다.
				JSONObject jb = android.getJSONObject(i);
				
				String NID 		    = jb.getString("NID");
				String CustomerID = jb.getString("CustomerID");
				String CName    = jb.getString("CName");
				String CuName   = jb.getString("CuName");
				String sPlace   = jb.getString("sPlace");
				String Dong     = jb.getString("Dong");
				String Tel		= jb.getString("Tel");
				String Tel2		= jb.getString("Tel2");
				String Remark	= jb.getString("Remark");
				
				String XPos   = jb.getString("XPos");
				String YPos     = jb.getString("YPos");
				
		
				items = new MyItem(NID,CustomerID,CName,CuName,sPlace,Dong,Tel,Tel2,Remark,XPos,YPos);

				marItem.add(items);

				// The adapter is notified after each item, so rows appear as they are added.
				mMyAdapter.notifyDataSetChanged();
				mLockListView = false;
			}
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	}
