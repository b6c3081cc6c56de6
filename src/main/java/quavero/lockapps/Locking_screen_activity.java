/*
 * Shows a numeric lock screen with an ad banner and checks the typed entry against the text stored
 * in the "password" file of the private "appData" directory. Ten keypad views share one click
 * listener that appends each key's label to the edit field, up to 15 characters, and a separate
 * key deletes the last character. On a match it sets lock_sevice.correct_password_intered, clears
 * lock_sevice.view_added and finishes. Leaving through pause, cancel or Back also clears
 * view_added, and cancel and Back send the user to the home screen. The shared listener must be
 * assigned before populate_textviews_array runs, because that method attaches it to each key.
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Locking_screen_activity extends Activity {


    /**
     * Holds the ten digit keys, filled by position in populate_textviews_array.
     */
    TextView[] texviews;
    EditText editText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_screen);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        editText=(EditText)findViewById(R.id.editText1);
        // Consuming every touch stops the field from handling taps itself, so the caret cannot be
        // placed mid-text; it is forced to the end and the field only takes focus.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                EditText et = (EditText) arg0;
                et.setSelection(et.getText().length());
                arg0.requestFocus();
                return true;
            }
        });
        input_number_on_click_listner=new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                TextView textView=(TextView)arg0;
                // The key's own label text is appended, so the layout decides which character each
                // key enters.
                String new_textString=editText.getText().toString()+textView.getText().toString();
                // Longer entries are refused rather than cut: with 15 characters already typed,
                // another key press leaves the field unchanged.
                if(new_textString.length()<=15) {
                    editText.setText(new_textString);
                    editText.setSelection(new_textString.length());
                }
            }
        };
        texviews=new TextView[10];
        populate_textviews_array();
        TextView backspaseTextView=(TextView)findViewById(R.id.button12);
        backspaseTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String edittextString=editText.getText().toString();
                // On an empty field backspace does nothing, which also avoids calling substring(0,
                // -1).
                if(edittextString.length()>0) {
                    String new_textString = edittextString.substring(0, edittextString.length() - 1);
                    editText.setText(new_textString);
                    editText.setSelection(new_textString.length());
                }
            }
        });
    }

    /**
     * Assigned in onCreate just before populate_textviews_array reads it to wire up the keys.
     */
    View.OnClickListener input_number_on_click_listner;



    /**
     * Reads the whole password file one character at a time, using the platform default charset,
     * and compares it with a case-sensitive equals. The stored text must therefore match the entry
     * exactly, including any trailing characters such as a newline.
     */
    public void on_ok(View v)
    {
        String entered_passwordString=editText.getText().toString();
        InputStream in=null;
        try
        {
            File f=this.getDir("appData", Activity.MODE_PRIVATE);
            File password_file=new File(f,"password");
            in=new FileInputStream(password_file);
            BufferedInputStream bufferedInputStream=new BufferedInputStream(in);
            InputStreamReader inputStreamReader=new InputStreamReader(bufferedInputStream);
            int i=0;
            StringBuilder stringBuilder=new StringBuilder();
            while(( i=inputStreamReader.read())!=-1)
            {
                stringBuilder.append((char)i);
            }
            inputStreamReader.close();
            String correct_password_string=stringBuilder.toString();
            if(entered_passwordString.equals(correct_password_string))
            {
                lock_sevice.correct_password_intered = true;
                lock_sevice.view_added=false;
                finish();

            }else
            {
                // A wrong entry shows a toast and empties the field, so the next attempt starts
                // from nothing.
                Toast.makeText(this, R.string.wrong_password, Toast.LENGTH_SHORT).show();
                editText.setText("");
            }

        }catch(Exception e)
        {
            // If the file is missing or unreadable, the exception is only printed: no message is
            // shown and the screen stays open.
            e.printStackTrace();
        }

    }

    /**
     * Runs on every pause, including the one that follows finish() after a correct password, so
     * view_added ends up false on each way out.
     */
    @Override
    protected void onPause() {
        lock_sevice.view_added=false;
        super.onPause();
    }

    public void on_cancel(View v)
    {
        lock_sevice.view_added=false;
        // The home screen is started in a new task and this activity finishes, so the user lands
        // on the launcher instead of going back to whatever was below this screen.
        Intent startmain = new Intent(Intent.ACTION_MAIN);
        startmain.addCategory(Intent.CATEGORY_HOME);
        startmain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startmain);
        finish();
    }
    @Override
    public void onBackPressed() {
        lock_sevice.view_added=false;
        Intent startmain = new Intent(Intent.ACTION_MAIN);
        startmain.addCategory(Intent.CATEGORY_HOME);
        startmain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startmain);
        finish();
    }
    /**
     * Fills texviews by index. Indexes 0 to 8 take button1 to button9, and index 9 takes button11;
     * button12 is the backspace key wired in onCreate. Each key then gets the shared append
     * listener.
     */
    private void populate_textviews_array()
    {
        for(int i=0;i<texviews.length;i++)
        {

            switch(i)
            {
                case 0:
                    texviews[i]=(TextView)findViewById(R.id.button1);
                    break;
                case 1:
                    texviews[i]=(TextView)findViewById(R.id.button2);
                    break;
                case 2:
                    texviews[i]=(TextView)findViewById(R.id.button3);
                    break;
                case 3:
                    texviews[i]=(TextView)findViewById(R.id.button4);
                    break;
                case 4:
                    texviews[i]=(TextView)findViewById(R.id.button5);
                    break;
                case 5:
                    texviews[i]=(TextView)findViewById(R.id.button6);
                    break;
                case 6:
                    texviews[i]=(TextView)findViewById(R.id.button7);
                    break;
                case 7:
                    texviews[i]=(TextView)findViewById(R.id.button8);
                    break;
                case 8:
                    texviews[i]=(TextView)findViewById(R.id.button9);
                    break;
                case 9:
                    texviews[i]=(TextView)findViewById(R.id.button11);
                    break;
            }
            // The switch covers every index from 0 to 9, so each slot is set before its listener
            // is attached.
            texviews[i].setOnClickListener(input_number_on_click_listner);
        }
    }
}
