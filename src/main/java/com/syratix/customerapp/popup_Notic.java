/*
 * Shows a notice screen whose close button goes through onBackPressed to finish. If the "limit"
 * checkbox is checked when the screen is destroyed, today's date from m_AppMgr.doCurrentDate is
 * saved under "notic_limit" in the "pref" preferences. When the screen is recreated from saved
 * state, it closes at once without showing.
 */
package com.syratix.customerapp;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.obdenix.customerapp.apquick.R;

public class popup_Notic extends QBaseActivity implements View.OnClickListener,CompoundButton.OnCheckedChangeListener{
	CheckBox ChkDayLimit;

	  
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		//스테이트가 널이 아닐때의 종료 코드
		if(savedInstanceState != null) 
		{
			finish();
			return; // 그리고 리턴
		}

		
		setContentView(R.layout.pop_notic);
		
		Button btn_notic_close = (Button)findViewById(R.id.btn_notic_close);
		btn_notic_close.setOnClickListener(this);
		
		ChkDayLimit = (CheckBox)findViewById(R.id.chk_notic_limit);
		ChkDayLimit.setOnCheckedChangeListener(this);
	}
	@Override
	protected void onPause()
	{ 
				super.onPause();
	}
	
	@Override
	protected void onResume() 
	{
			super.onResume();

	}
	@Override
	protected void onDestroy() {
		// Saving here covers every exit path, whether the close button, back, or finish.
		super.onDestroy();
		//체크o : 오늘 날짜를 저장한다.
		if(ChkDayLimit != null && ChkDayLimit.isChecked()){ // 저장된 상태로 다시 만들어지면 onCreate 가 일찍 끝나 없다
			savePreferences();
		}
		finish();
		
	}  
	
	private void savePreferences() {

		String sToDay = m_AppMgr.doCurrentDate();
		// commit() writes synchronously before onDestroy finishes.
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putString("notic_limit", sToDay);
		edit.commit();// 완료한다. 

	}
	  @Override 
	    protected Dialog onCreateDialog(int id) {

	        return super.onCreateDialog(id);
	    }
	  @Override
		public void onBackPressed()
		{ 
			
			// Both branches finish, so m_bAttend does not change the outcome.
			if(!m_AppMgr.m_bAttend){
				finish();
			}else{
					finish();
			}
		}
	  @Override
	  protected void onPrepareDialog(int id, Dialog dialog) {

	      super.onPrepareDialog(id, dialog);
	  }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_notic_close:
				onBackPressed();
				break;
		}
		
	}
	/**
	 * The checkbox is read only in onDestroy; toggling it has no effect until then.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
	}
	
}
