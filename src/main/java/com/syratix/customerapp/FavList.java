package com.syratix.customerapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
	
	private boolean mLockListView;
	private ListView mListView;
	private ArrayList<MyItem> marItem;
	private MyListAdapter mMyAdapte;
	private LayoutInflater mInflater;
	private MyItem items;
    private static final String TAG_START = "android";

	
	public  String m_RetVal;
	public  String myResult;
	
	public static String m_favFristDong1 = "";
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

		mMyAdapte = new MyListAdapter(this, R.layout.favlist_item, marItem);
		mListView.setAdapter(mMyAdapte);
		
		btn_close = (Button) findViewById(R.id.btn_fav_close);
		btn_close.setOnClickListener(this);
		
		GetFavList();		// 리스트
	}
	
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
	
	public void activityfinish(){
		finish();
		
	}
	
	public void favdel(String sNID) // 즐겨찾기 삭제
	{
		final String snddata = "SCOMMAND=" + Integer.toString(12)+"&CustomerID="+MainActivity.m_CustomerID+"&NID="+sNID;
		String m_RetVal = MainActivity.ReplyOf(new Callable<String>() { // 이 요청 자신의 응답
			@Override
			public String call() {
				
				return HttpPostData(snddata);

			}
		});

		int FindChar = m_RetVal.indexOf("returnval");
		int srtlen = m_RetVal.length();
		if (m_RetVal.length() > 10) {
			String removeStrDel = m_RetVal.substring(FindChar + 11, srtlen);
			ViewDialogOKText dia = new ViewDialogOKText();
			if (removeStrDel.indexOf("정상적으로 삭제 되었습니다") == 0) {
				
				
				Toast.makeText(this, "정상적으로 삭제 되었습니다",Toast.LENGTH_SHORT).show();
				
				finish(); // 창닫기
				
			}
		}
	}
	

	public void onBtnClickBackBtn(View v) {
		finish();
	}
	public void GetFavList() {
		
		final String snddata = "SCOMMAND=" + Integer.toString(10)+"&CustomerID="+MainActivity.m_CustomerID;

		MainActivity.MyAsyncTask.execute(new Runnable() {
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
		
		String m_RetVal = this.m_RetVal; // 한 번만 읽는다: JSONParse 가 목록을 받으면 필드를 null 로 지운다
		if (m_RetVal == null || m_RetVal.indexOf("YPos") < 0) { // 지워졌거나 아직 (또는 끝내) 오지 않았다
			return;
		}
		
		int FstrLen = m_RetVal.lastIndexOf("NID");
		int FstrLen2 = m_RetVal.indexOf("CustomerID");
		
		int FstrLen3 = m_RetVal.indexOf("CustomerID");
		int FstrLen4 = m_RetVal.indexOf("CName");
		
		int FstrLen5 = m_RetVal.indexOf("CName");
		int FstrLen6 = m_RetVal.indexOf("CuName");
		MainActivity.m_CHp1 = m_RetVal.substring(FstrLen5 + 7, FstrLen6 - 2);
		
		int FstrLen7 = m_RetVal.indexOf("CuName");
		int FstrLen8 = m_RetVal.indexOf("sPlace");
		
		MainActivity.m_sCuname = m_RetVal.substring(FstrLen7+8, FstrLen8-2);


		int FstrLen9  = m_RetVal.indexOf("sPlace");
		int FstrLen10 = m_RetVal.indexOf("Dong");																																																	
	
		MainActivity.m_sPlace = m_RetVal.substring(FstrLen9+8, FstrLen10-2);
		
		int FstrLen11 = m_RetVal.indexOf("Dong");
		int FstrLen12 = m_RetVal.indexOf("Tel");																																																	
	
		MainActivity.m_CAdd1 = m_RetVal.substring(FstrLen11+6, FstrLen12-2);

		int FstrLen13 = m_RetVal.indexOf("Tel");
		int FstrLen14 = m_RetVal.indexOf("Tel2");
														
		MainActivity.m_CHp1 = m_RetVal.substring(FstrLen13+5, FstrLen14-2);

		
		int FstrLen15 = m_RetVal.indexOf("Tel2");
		int FstrLen16 = m_RetVal.indexOf("Remark");																											
	
		MainActivity.m_CHp2 = m_RetVal.substring(FstrLen15+6, FstrLen16-2);

		int FstrLen17 = m_RetVal.indexOf("Remark");
		int FstrLen18 = m_RetVal.indexOf("XPos");																												
	
		MainActivity.m_SRemark = m_RetVal.substring(FstrLen17+8, FstrLen18-2);

		int FstrLen19 = m_RetVal.indexOf("XPos");
		int FstrLen20 = m_RetVal.indexOf("YPos");																													
	
		MainActivity.m_XPos = m_RetVal.substring(FstrLen19+6, FstrLen20-2);


		int FstrLen21 = m_RetVal.indexOf("YPos");
		int FstrLen22 = m_RetVal.length();
		
		String FindIndex = m_RetVal.substring(FstrLen21+6, FstrLen22);
		int FstrLen23 = FindIndex.indexOf("}");
		if (FstrLen23 == 0)
		{
			MainActivity.m_YPos = "";
		}
		else
		{
			MainActivity.m_YPos = m_RetVal.substring(FstrLen21+7, FstrLen22-3);
		}
		

	}
	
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
	
	public void AdapteReSet() {
		marItem.clear();
		marItem = null;
		mMyAdapte = null;
		marItem = new ArrayList<MyItem>();
		mMyAdapte = new MyListAdapter(this, R.layout.favlist_item, marItem);
		mListView.setAdapter(mMyAdapte);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
	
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
		
		String sCustId;
		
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
		
		MyItem(String sCustId, String CustomerID, String CName,
				String CuName, String sPlace, String Dong, String Tel,
				String Tel2, String Remark, String XPos, String YPos) {
			
			this.sCustId  = sCustId;
			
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

		public Object getItem(int position) {
			return alSrc.get(position).sCustId;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int pos, View convertView, ViewGroup parent) {
			View view =convertView;
			
			if(view == null)
			{
				view = lInflater.inflate(layout, parent, false);
			}
			
			final String sCustId = alSrc.get(pos).sCustId;
			
			TextView   phoneNumberTV     = (TextView) view.findViewById(R.id.tvCoustId);

			phoneNumberTV.setText(alSrc.get(pos).CName);

			Button strSendBt = (Button) view.findViewById(R.id.sendBtn);
			strSendBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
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

			Button strdownBt = (Button) view.findViewById(R.id.deleteBtn);
			strdownBt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {  // 즐겨찾기 삭제
					favdel(alSrc.get(pos).sCustId);
				}
			});

			return view;
		}

	}
	
	@Override
	public void onClick(View v) {
		
		if (v.getId() == R.id.btn_fav_close) {
			
			finish();				
			
		}
	}
	
	public void SetSDdong(){
		
	}
	
	private class JSONParse extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... args) {
			
			JSONParser jParser = new JSONParser();
			
			JSONObject json = jParser.getJSONFromUrl(m_RetVal);
			
			m_RetVal = null; // 서버에서 받은 정보 초기화
			
			return json;
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			try
			{
			super.onPostExecute(result);
			
			if (result == null){
				return ;
			}
			

			AdapteReSet();
			
			mLockListView = true;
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

				mMyAdapte.notifyDataSetChanged();
				mLockListView = false;
			}
			
			final Handler handler = new Handler();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	}
