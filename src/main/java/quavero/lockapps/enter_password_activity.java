/*
 * Serves as both the lock screen and first-run setup, and picks its layout by whether
 * appData/password exists. With the file present it shows one entry field and sets
 * request_password, and a matching entry opens MainActivity. Without the file it shows two fields,
 * and on_set_pass_ok stores a password of at least four characters. It then opens MainActivity
 * when both the "qu" and "answer" files exist, or set_security_question otherwise. The keypad
 * handlers append to or trim whichever field the mode and focus select. An interstitial ad is
 * requested in onCreate and shown, if loaded, on each switch to MainActivity.
 */
package quavero.lockapps;

import quavero.lockappspassword.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class enter_password_activity extends Activity {

	/**
	 * Points at appData/password; its existence at onCreate decides the mode, and both the entry
	 * and setup handlers use it.
	 */
	File passwordFile;
    /**
     * The two setup fields stay null in entry mode, which the null checks in on_set_pass_ok and
     * the keypad handlers rely on.
     */
    EditText set_passwordEditText;
    EditText retype_passwordEditText;
    /**
     * Only assigned in entry mode; the keypad handlers read it only when request_password is true.
     */
    EditText editText;
    /**
     * Mode flag read by the keypad handlers to choose between editText and the two setup fields.
     */
    boolean request_password=false;
    
    private InterstitialAd mInterstitialAd; 
  
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		File app_DIR=getDir("appData", MODE_PRIVATE);
		passwordFile=new File(app_DIR,"password");
		if(passwordFile.exists())
		{
		    setContentView(R.layout.enter_your_password);
		
		    editText=(EditText)findViewById(R.id.editText1);
		    editText.setOnTouchListener(new View.OnTouchListener() {
			
			
			// Consumes the touch so the cursor stays at the end, where the keypad appends.
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
				EditText et=(EditText) v;
		    	et.setSelection(et.getText().length());
		    	v.requestFocus();
				return true;
			}
		    });
		
		    request_password=true;
		    
		    
		    File question_File=new File(app_DIR,"qu");
	         File answer_File=new File(app_DIR,"answer");
	         
	         // hide "forget password" when no security question was saved
	         if( ( ! question_File.exists() )  || (!answer_File.exists()) )
	         {
	         
	            // If the layout has no button13, findViewById returns null and the resulting
	            // exception is caught and printed, so onCreate still completes.
	            try {
	               
	                Button btn_forget_password=(Button)findViewById(R.id.button13);
	                btn_forget_password.setVisibility(View.GONE);
	                
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	         }
	         
		
		
		}else
		{
			setContentView(R.layout.set_password);
			set_passwordEditText=(EditText)findViewById(R.id.editText1);
			retype_passwordEditText=(EditText) findViewById(R.id.editText2);
			
			set_passwordEditText.setOnTouchListener(new View.OnTouchListener() {
				
				
				@Override
				public boolean onTouch(View v, MotionEvent event) 
				{
					EditText et=(EditText) v;
			    	et.setSelection(et.getText().length());
			    	v.requestFocus();
					return true;
				}
			});
			retype_passwordEditText.setOnTouchListener(new View.OnTouchListener() {
				
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					EditText et=(EditText) v;
			    	et.setSelection(et.getText().length());
			    	v.requestFocus();
					return true;
				}
			});
	
		}
		
		 // Create the InterstitialAd and set the adUnitId.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        // Create ad request.
        requestNewInterstitial(); 	
	}
	
	public void on_set_pass_ok(View v)
	{
		
		
		// In entry mode both fields are null, so a press here does nothing.
		if(set_passwordEditText!=null && retype_passwordEditText!=null)
		{
			String passwordString=set_passwordEditText.getText().toString();
			// Needs at least four characters and an exact match: "1234" with "1234" is saved,
			// "123" twice is rejected, and "1234" with "1235" is rejected.
			if(passwordString.length()>3 && passwordString.equals(retype_passwordEditText.getText().toString()))
			{
				OutputStreamWriter outputStreamWriter=null;
				try {
					passwordFile.createNewFile();
					// Passing false for append overwrites earlier contents, so the file holds just
					// this password.
					FileOutputStream fOutputStream=new FileOutputStream(passwordFile,false);
					
					BufferedOutputStream bufferedOutputStream=new BufferedOutputStream(fOutputStream);
					outputStreamWriter=new OutputStreamWriter(bufferedOutputStream);
					outputStreamWriter.write(passwordString);
					outputStreamWriter.flush();
					outputStreamWriter.close();
					
					File app_DIR=getDir("appData", MODE_PRIVATE);
			        File question_File=new File(app_DIR,"qu");
			        File answer_File=new File(app_DIR,"answer");
			        // Both security files must exist to go straight to MainActivity; if either is
			        // missing, the user is sent to set a question first.
			        if(question_File.exists() && answer_File.exists())
			        {
			        	Intent mainIntent=new Intent(this,MainActivity.class);
							startActivity(mainIntent);
							// The ad is shown only on the MainActivity route; the question-setup
							// route shows none.
							displayInterstitial();
							finish();
			        }else
			        {
			        	
			        Intent set_questionIntent=new Intent(this,set_security_question.class);
						startActivity(set_questionIntent);
						finish();
			        }
				} catch (IOException e) {
					// A write failure is only printed; the user stays on this screen with no
					// message.
					e.printStackTrace();
				} finally {
					// A failed write leaves the writer open; closing it again after success does nothing.
					if(outputStreamWriter!=null) try { outputStreamWriter.close(); } catch (IOException e) {}
				}
				
			}else
			{
				// Length is tested first, so a short entry reports the too-short message even when
				// the two fields also differ.
				if(passwordString.length()<=3)
				{
					 TextView tV=(TextView)findViewById(R.id.textView3);
					 tV.setText(R.string.very_short_pass);
					Toast.makeText(this, getResources().getString(R.string.very_short_pass), Toast.LENGTH_SHORT).show();
				}else
				{
					 TextView tV=(TextView)findViewById(R.id.textView3);
					 tV.setText(R.string.two_pass_not_match);
				Toast.makeText(this, getResources().getString(R.string.two_pass_not_match), Toast.LENGTH_SHORT).show();
				}
			}
		}
		
		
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
			while( (x=inputStreamReader.read())!=-1)
				{
					stringBuilder.append((char)x);
				}
			 inputStreamReader.close();
			 // The file content is compared exactly, so every typed character, including spaces,
			 // counts.
			 if(entered_passwordString.equals(stringBuilder.toString()))
			 {
				 Intent mainIntent=new Intent(this,MainActivity.class);
					startActivity(mainIntent);
					displayInterstitial();
					finish();
			 }else
			 {
				 TextView tV=(TextView)findViewById(R.id.textView2);
				 tV.setText(R.string.wrong_password);
				 Toast.makeText(this, getResources().getString(R.string.wrong_password), Toast.LENGTH_SHORT).show();
			 }
		} catch (Exception e) {
			// Any failure, such as the file having been deleted since onCreate, is only printed.
			e.printStackTrace();
		}
	}
	
	
	public void on_forget_password(View v)
	{
		
			File app_DIR=getDir("appData", MODE_PRIVATE);
			
			 File question_File=new File(app_DIR,"qu");
			
	                File answer_File=new File(app_DIR,"answer");
	                
	                // Only both files together lead to forget_password, which reads the question
	                // and the answer; otherwise a long toast is shown and this screen stays.
	                if( (  question_File.exists() ) && (answer_File.exists()) )
	                {
	                	Intent intent=new Intent(this,forget_password.class);
				startActivity(intent);
				finish();
	                }
	                else
	                {
	               	Toast.makeText(this, R.string.no_saved_security_question,Toast.LENGTH_LONG).show();
	                }
	    	
			
		
	}
    
    
    public void on_set_password_button_clicked(View v)
    {
    	TextView btn=(TextView) v;
    	// Entry mode writes to editText whatever has focus.
    	if(request_password)
    	{
    		String new_textString=editText.getText().toString()+btn.getText().toString();
    		if(new_textString.length()<=15)
    		{
	    		editText.setText(new_textString);
	    		editText.setSelection(new_textString.length());
    		}
    	}
    	else
    	{
    		
    		
    		// In setup mode the press goes to the focused field, and it is dropped if neither
    		// field has focus. Both branches keep the same 15-character cap.
    		if(set_passwordEditText!=null && set_passwordEditText.isFocused())
    		{
    			String new_textString=set_passwordEditText.getText().toString()+btn.getText().toString();
    			if(new_textString.length()<=15)
        		{
    				set_passwordEditText.setText(new_textString);
    				set_passwordEditText.setSelection(new_textString.length());
        		}
    		}else 
    			if(retype_passwordEditText!=null && retype_passwordEditText.isFocused())
    		{
    			String new_textString=retype_passwordEditText.getText().toString()+btn.getText().toString();
    			if(new_textString.length()<=15)
        		{
    				retype_passwordEditText.setText(new_textString);
    				retype_passwordEditText.setSelection(new_textString.length());
        		}
    		}
    		
    	}
    }
    public void on_delete_clicked(View v)
    {
    	
    	// Mirrors on_set_password_button_clicked: entry mode trims editText, setup mode trims only
    	// the focused field, and an empty field is left as is.
    	if(request_password)
    	{
    		String edittextString=editText.getText().toString();
    		if(edittextString.length()>0)
    		{
    		edittextString=edittextString.substring(0,edittextString.length()-1);
    		editText.setText(edittextString);
    		editText.setSelection(edittextString.length());
    		}
    	}else
    	{
    		
    		if(set_passwordEditText!=null && set_passwordEditText.isFocused())
    		{
    			String edittextString=set_passwordEditText.getText().toString();
    			if(edittextString.length()>0)
    			{
    				edittextString=edittextString.substring(0,edittextString.length()-1);
    				set_passwordEditText.setText(edittextString);
    				set_passwordEditText.setSelection(edittextString.length());
    			}
    		}else 
    			if(retype_passwordEditText!=null && retype_passwordEditText.isFocused())
    		{
    			String edittextString=retype_passwordEditText.getText().toString();
    			if(edittextString.length()>0)
    			{
    				edittextString=edittextString.substring(0,edittextString.length()-1);
    				retype_passwordEditText.setText(edittextString);
    				retype_passwordEditText.setSelection(edittextString.length());
    			}
    		}
    		
    	}
    }
    
    
    /**
     * Called once from onCreate, so at most one ad is loaded per activity instance.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                
                .build();
 
        mInterstitialAd.loadAd(adRequest);
        
    }
 
    private void displayInterstitial() {
        // If loading has not finished, nothing is shown and the caller continues without waiting.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
