/*
 * Lets the user set a security question and answer, and saves each as text in the files "qu" and
 * "answer" in the private "appData" directory, replacing any earlier contents. The question must
 * not be empty, and the answer must be at least four characters long. The FROM_MAIN extra picks
 * the flow. When it is true, OK, cancel and back only close the screen. Otherwise OK opens
 * MainActivity, and cancel or back delete the "password" file in the same directory.
 */
package quavero.lockapps;

import quavero.lockappspassword.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class set_security_question extends Activity {
	File app_DirFile;

	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.set_security_question);

		app_DirFile = getDir("appData",
											MainActivity.MODE_PRIVATE);

		handler = new Handler();
	}
	
	public void on_ok(View view)
	{
		// recieve the secret question and the answer from user
		EditText questionEditText = (EditText) findViewById(R.id.editText1);
		EditText answerEditText = (EditText) findViewById(R.id.editText2);

		String questionString = questionEditText.getText().toString();
		String ansString = answerEditText.getText().toString();

		// For example, the answer "abc" (length 3) is rejected, while "abcd" is accepted with any
		// non-empty question.
		if (questionString.length() > 0  && ansString.length() > 3)
		{
			File questionFile = new File(app_DirFile, "qu");
			File answerFile = new File(app_DirFile, "answer");
			OutputStreamWriter outputStreamWriter = null;
			
		try
		{
		// Append false truncates the file, so the new question replaces the old one.
		FileOutputStream fileOutputStream = new FileOutputStream
				                           (questionFile, false);			
		BufferedOutputStream bufferedOutputStream =new BufferedOutputStream
										            (fileOutputStream);
		outputStreamWriter =new OutputStreamWriter
				                               (bufferedOutputStream);
			
		outputStreamWriter.write( questionString);
		outputStreamWriter.flush();
        // Closing the writer also flushes and closes the buffered and file streams beneath it.
        outputStreamWriter.close();
			
		// The question file is already replaced at this point. If writing the answer fails, the
		// new question stays paired with the old answer file.
		fileOutputStream = new FileOutputStream(answerFile,false);
		bufferedOutputStream =new BufferedOutputStream(fileOutputStream);
		outputStreamWriter =new OutputStreamWriter(bufferedOutputStream);
		outputStreamWriter.write( ansString);
		outputStreamWriter.flush();
        outputStreamWriter.close();
			
		Intent startingIntent = getIntent();
		boolean from_main = startingIntent.getBooleanExtra("FROM_MAIN", false);
		
		if (from_main)
			{
		    this.finish();
		    }
		else
	    	{
		    Intent intent =new Intent(this,MainActivity.class);
			startActivity(intent);
			this.finish();
		    }
			
		}
		catch (IOException e)
		{e.printStackTrace();
		 // On a write error the activity stays open and shows the exception text, so the user can
		 // try again.
		 Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();}
		finally
		{
		// A failed write leaves its writer open; closing one already closed does nothing.
		if (outputStreamWriter != null) try { outputStreamWriter.close(); } catch (IOException e) {}
		}
			
		}
		else
			{
			// An empty question takes precedence. The answer message appears only when the
			// question is present but the answer is three characters or fewer.
			if (questionString.length() < 1)
			{
			TextView textView =(TextView) findViewById(R.id.textView2);
			textView.setVisibility(View.VISIBLE);
			Toast.makeText(this, getResources()
							.getString(R.string.you_must_enter_question), Toast.LENGTH_SHORT).show();
			}
			else
			{
			TextView textView =(TextView) findViewById(R.id.textView4);
			textView.setVisibility(View.VISIBLE);
			Toast.makeText(this, getResources().getString(R.string.short_answer)
							                                    , Toast.LENGTH_SHORT).show();
			}
			}	
			}
	
	
	public void on_cancel(View view)
	{
	Intent startingIntent = getIntent();
	boolean from_main = startingIntent.getBooleanExtra("FROM_MAIN", false);
	
	if (from_main)
	this.finish();
	else
		{File passwordFile = new File(app_DirFile, "password");
	    // Removes the password file in the same directory, so the setup done before this screen is
	    // undone. If the file is absent, delete just returns false.
	    passwordFile.delete();
	    this.finish();
	    }
	}
	
	@Override
	public void onBackPressed()
	{
	Intent startingIntent = getIntent();
	boolean from_main = startingIntent.getBooleanExtra("FROM_MAIN", false);
	
	if (!from_main){
		File passwordFile = new File(app_DirFile, "password");
	    passwordFile.delete();
	    }
	
	// The base call finishes the activity after any deletion above.
	super.onBackPressed();
	}

}
