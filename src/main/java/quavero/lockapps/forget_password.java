/*
 * Recovers access through the saved security question. onCreate reads appData/qu in full and shows
 * it in textView1 with " ?" appended. on_ok reads appData/answer and compares it exactly with the
 * typed text. A correct answer deletes appData/password and reopens enter_password_activity, which
 * then shows its set-password layout; a wrong one reveals textView2 and shows a toast.
 */
package quavero.lockapps;

import quavero.lockappspassword.R;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class forget_password extends Activity {
     /**
      * All three are set in onCreate; on_ok depends on the answer file and the directory.
      */
     File questionFile;
    File answerFile;
     File app_DIR_File;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_your_passsword);
        
        app_DIR_File=getDir("appData", MODE_PRIVATE);
        questionFile=new File(app_DIR_File,"qu");
        answerFile=new File(app_DIR_File,"answer");
        // If either file is missing, the question view keeps the layout's own text.
        if(questionFile.exists() && answerFile.exists())
        {
            try
            {
                FileInputStream question_fileInputStream=new FileInputStream(questionFile);
                 
                    BufferedInputStream question_bufferedInputStream=new  BufferedInputStream(question_fileInputStream);
                    InputStreamReader question_inputStreamReader=new InputStreamReader(question_bufferedInputStream);
                    StringBuilder question_stringBuilder=new StringBuilder();
                    
                    int x;
                    while( (x=question_inputStreamReader.read())!=-1)
                    {
                        question_stringBuilder.append((char)x);
                    }
                    question_inputStreamReader.close();
                    TextView question_TextView=(TextView)findViewById(R.id.textView1);
                    // For example, a stored question "Pet name" is shown as "Pet name ?".
                    question_TextView.setText(question_stringBuilder+" ?");
                
            }catch(Exception w)
            {
            }
            
            
        }
    
    }
    public void on_ok(View v)
    {
        
        try
        {
            // A missing answer file raises FileNotFoundException, an IOException, which is printed
            // below; the user sees no message.
            FileInputStream answerFileInputStream=new FileInputStream(answerFile);
             
                BufferedInputStream answerBufferedInputStream=new  BufferedInputStream(answerFileInputStream);
                InputStreamReader answerReader=new InputStreamReader(answerBufferedInputStream);
                StringBuilder answerBuilder=new StringBuilder();
                
                int x;
                while( (x=answerReader.read())!=-1)
                {
                    answerBuilder.append((char)x);
                }
                answerReader.close();
                
                EditText editText=(EditText)findViewById(R.id.editText1);
                String answer=answerBuilder.toString();
                String new_answer=editText.getText().toString();
                // Case and spaces count: a stored "Rex" does not match "rex" or "Rex ".
                if(answer.equals(new_answer))
                {
                    File paswordFile=new File(app_DIR_File,"password");
                    
                    // Removing the password file is what makes enter_password_activity offer to
                    // set a new password.
                    paswordFile.delete();
                    
                    Toast.makeText(this,getResources().getString(R.string.restart_app), Toast.LENGTH_LONG).show();
                    Intent intent=new Intent(this,enter_password_activity.class);
                    startActivity(intent);
                    // Finishing removes this screen, so going back does not return to the
                    // question.
                    finish();
                }else
                {
                    TextView textView=(TextView)findViewById(R.id.textView2);
                    textView.setVisibility(View.VISIBLE);
                    Toast.makeText(this, getResources().getString(R.string.wrong_answer),Toast.LENGTH_SHORT).show();
                    
                }
        }catch(IOException e)
        {
            e.printStackTrace();
        }
        
        
    }

    public void on_cancel(View v)
    {
        finish();
    }


}
