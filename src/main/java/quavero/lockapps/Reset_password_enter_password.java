/*
 * Checks the current password before it may be replaced. The typed text is compared with the whole
 * content of appData/password. On a match the file is deleted and enter_password_activity is
 * started, which then finds no file and offers to set a new one. The keypad handlers build the
 * entry, capped at 15 characters, with the cursor kept at the end.
 */
package quavero.lockapps;

import quavero.lockappspassword.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

public class Reset_password_enter_password extends Activity {
	/**
	 * Set in onCreate, which the password check relies on; it names the file that
	 * enter_password_activity reads and writes.
	 */
	File passwordFile;
	EditText editText;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enter_your_password);
		File appDIR=getDir("appData", MODE_PRIVATE);
		passwordFile=new File(appDIR,"password");
		editText=(EditText) findViewById(R.id.editText1);
		// keep the cursor at the end of the text on touch
		editText.setOnTouchListener(new View.OnTouchListener() {
			
			
			// Returning true consumes the touch, so the default handling that would move the
			// cursor to the touched point does not run.
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				EditText et=(EditText) v;
		    	et.setSelection(et.getText().length());
		    	v.requestFocus();
				return true;
			}
		});
	}
	public void on_cancel(View v)
	{
		finish();
	}

	
	public void on_enter_password_ok(View v)
	{
		EditText et= (EditText)findViewById(R.id.editText1);
		String entered_passwordString= et.getText().toString();
		 
		 try {
			FileInputStream fileInputStream=new FileInputStream(passwordFile);
			BufferedInputStream bufferedInputStream=new BufferedInputStream(fileInputStream);
			InputStreamReader inputStreamReader=new InputStreamReader(bufferedInputStream);
			StringBuilder stringBuilder=new StringBuilder();
			int x;
			// Reads one char at a time to the end of the stream, so the comparison is exact:
			// stored "1234" matches only "1234".
			while( (x=inputStreamReader.read())!=-1)
				{
					stringBuilder.append((char)x);
				}
			 inputStreamReader.close();
			 if(entered_passwordString.equals(stringBuilder.toString()))
			 {
				
				// Deleting first is what makes enter_password_activity choose its set-password
				// layout.
				passwordFile.delete();
				Intent mainIntent=new Intent(this,enter_password_activity.class);
				startActivity(mainIntent);
				finish();
			 }else
			 {
				 TextView tV=(TextView)findViewById(R.id.textView2);
				 tV.setText(R.string.wrong_password);
				 Toast.makeText(this, getResources().getString(R.string.wrong_password), Toast.LENGTH_SHORT).show();
			 }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	public void on_set_password_button_clicked(View v)
	    {
	    	TextView btn=(TextView) v;
	    	
	    		String new_textString=editText.getText().toString()+btn.getText().toString();
	    		// With 15 characters typed, a further press leaves the text unchanged.
	    		if(new_textString.length()<=15)
	    		{
		    		editText.setText(new_textString);
		    		editText.setSelection(new_textString.length());
	    		}
	    	
	    		
	    }
	    public void on_delete_clicked(View v)
	    {
	    	
	    		String edittextString=editText.getText().toString();
	    		if(edittextString.length()>0)
	    		{
	    		edittextString=edittextString.substring(0,edittextString.length()-1);
	    		editText.setText(edittextString);
	    		editText.setSelection(edittextString.length());
	    		}
	    
	    }
	    
	    
	    public void on_forget_password(View v)
	    {
	    	Intent intent=new Intent(this,forget_password.class);
			startActivity(intent);
			finish();
	    }
}
