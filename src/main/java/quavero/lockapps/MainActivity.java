/*
 * Lists installed apps with check boxes so the user can choose which packages go into the static
 * locked_packages list, and saves that list to the "apps" table of the "mydata" SQLite file.
 * onCreate first works on a background thread: it loads the list, copying the database from assets
 * if needed, builds the label-sorted package names and starts lock_sevice when anything is locked.
 * It then finishes setup on the UI thread: the adapter, item-click toggling, label search, and a
 * prompt to set a security question when the "qu" or "answer" file is missing. Toggling sets
 * change_occur. onPause and onBackPressed then write the list back on a worker thread through
 * OnSaveChanges, and onPause also starts or stops lock_sevice depending on whether the list is
 * empty. On API 21 and later, onResume checks whether usage statistics can be read and, if not,
 * offers the usage-access settings screen.
 */
package quavero.lockapps;

import quavero.lockappspassword.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class MainActivity extends Activity {

    /**
     * Shared with BootHandlingService; null means not yet loaded, and the first component to see
     * null loads it from the database. Volatile makes the reference assigned on a background
     * thread visible to the UI thread.
     */
    static volatile ArrayList<String> locked_packages;
    PackageManager packageManager;
    EditText searchEditText;
    /**
     * Cleared and refilled with the matching package names on every change to the search text.
     */
    ArrayList<String> search_packages_namesArrayList;
    ListView listView;
    static boolean service_is_running=false;
    volatile my_adapter adapter;
    /**
     * The full package list, sorted by label and filled once by the load thread. It is the source
     * for both search and the reset to show everything.
     */
    ArrayList<String> installed_package_namesList;
    Handler handler;
    /**
     * True once the user has toggled any app since the last save. It is stored in
     * onSaveInstanceState, so recreating the activity keeps a pending save.
     */
    volatile boolean change_occur=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        listView =(ListView)findViewById(R.id.listView1);
        installed_package_namesList=new ArrayList<>();
        handler=new Handler();
        if(savedInstanceState!=null)
        {
            change_occur=savedInstanceState.getBoolean("CHANGE_OCCUR");
        }
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        packageManager =this.getPackageManager();
        search_packages_namesArrayList =new ArrayList<>();
        searchEditText=(EditText)findViewById(R.id.editText1);
        // Kept disabled until the package list and adapter exist, since the search listener reads
        // both.
        searchEditText.setEnabled(false);
        Thread load_apps_thread=new Thread(new Runnable() {
            @Override
            public void run() {
                // The same load as in BootHandlingService: create an empty list, copy the asset if
                // the file is absent, then read every pkg value.
                if(locked_packages==null)
                {
                        locked_packages=new ArrayList<>();
                        File f=MainActivity.this.getFilesDir();
                        File database_file=new File(f,"mydata");
                        if(!database_file.exists())
                        {
                            create_database_file();
                        }
                        if(database_file.exists()) {
                            SQLiteDatabase database_reader = SQLiteDatabase.openDatabase(database_file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
                            String[] colums = {PKG_NAME};
                            Cursor cursor = database_reader.query(TABLE_NAME, colums, null, null, null, null, null);
                            if (cursor != null) {
                                int package_name_column_index = cursor.getColumnIndex(PKG_NAME);
                                while (cursor.moveToNext()) {
                                    locked_packages.add(cursor.getString(package_name_column_index));
                                }
                                cursor.close();
                            }
                            database_reader.close();
                        }
                }
                // lock_sevice is started as soon as anything is locked, before the app list is
                // built.
                if(!locked_packages.isEmpty() )
                {
                    Intent intent=new Intent(MainActivity.this,lock_sevice.class);
                    startService(intent);
                }
                    // Flag 0 asks for basic information on every installed package, so the list is
                    // not limited to apps with a launcher entry.
                    List<PackageInfo> package_infoList= packageManager.getInstalledPackages(0);
                    // Keyed by label, so the list comes out sorted by label. The package name after
                    // "\0" keeps two packages with the same label apart. This app and
                    // "com.android.launcher" are left out.
                    TreeMap<String, String> apps_names_and_packages = new TreeMap<>();
                    for (PackageInfo packageInfo : package_infoList) {
                        if (!packageInfo.packageName.equals(MainActivity.this.getPackageName()) && !packageInfo.packageName.equals("com.android.launcher")) {
                            // Example: label "Clock" with package "a.b" gives the key
                            // "Clock\0a.b". TreeMap orders keys by String.compareTo, which is
                            // case-sensitive, so "Zoo" sorts before "alpha".
                            apps_names_and_packages.put(packageInfo.applicationInfo.loadLabel(packageManager).toString() + "\0" + packageInfo.packageName, packageInfo.packageName);
                        }
                    }
                    Iterator<Map.Entry<String, String>> iterator = apps_names_and_packages.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> entry = iterator.next();
                        if (entry.getValue() != null) {
                            installed_package_namesList.add(entry.getValue());
                        }
                    }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The adapter gets a copy, so clearing the adapter's contents during a
                        // search leaves installed_package_namesList intact.
                        adapter = new my_adapter(MainActivity.this, R.layout.custum_list, new ArrayList<>(installed_package_namesList));
                        listView.setAdapter(adapter);

                        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar1);
                        progressBar.setVisibility(ProgressBar.INVISIBLE);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parentView, View v, int position, long id) {
                                change_occur = true;
                                CheckBox myCheckBox = (CheckBox) v.findViewById(R.id.checkBox1);
                                ImageView myImageView = (ImageView) v.findViewById(R.id.imageView2);

                                // The row's check box decides the direction. A checked row is
                                // unlocked; an unchecked row is locked.
                                if (myCheckBox.isChecked()) {
                                    String clicked_app_pkg_nameString = (String) parentView.getItemAtPosition(position);
                                    locked_packages.remove(clicked_app_pkg_nameString);
                                    // Unlocking the contacts package also unlocks the phone
                                    // package. notifyDataSetChanged lets the other row redraw,
                                    // since it may be on screen.
                                    if (clicked_app_pkg_nameString.equals("com.android.contacts"))
                                    {
                                        locked_packages.remove("com.android.phone");
                                        adapter.notifyDataSetChanged();
                                    }
                                    myCheckBox.setChecked(false);
                                    myImageView.setVisibility(View.INVISIBLE);
                                } else
                                {
                                    String clicked_appString = (String) parentView.getItemAtPosition(position);
                                    locked_packages.add(clicked_appString);
                                    // Locking the phone package also locks contacts, unless
                                    // contacts is already in the list.
                                    if (clicked_appString.equals("com.android.phone") && !locked_packages.contains("com.android.contacts"))
                                    {
                                        locked_packages.add("com.android.contacts");
                                        adapter.notifyDataSetChanged();
                                    }
                                    myCheckBox.setChecked(true);
                                    myImageView.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                        searchEditText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                                      int arg3) {
                            }

                            @Override
                            public void beforeTextChanged(CharSequence arg0, int arg1,
                                                          int arg2, int arg3) {
                            }

                            @Override
                            public void afterTextChanged(Editable arg0) {
                                search_packages_namesArrayList.clear();
                                // Both the query and the labels are lower-cased with Locale.ROOT,
                                // so matching ignores case and does not depend on the device
                                // locale. For example, "cam" matches the label "Camera".
                                String text = arg0.toString().toLowerCase(Locale.ROOT);
                                if(text.length() >0)
                                {
                                    for (String pakage_nameString : installed_package_namesList)
                                    {
                                        try
                                        {
                                            // Labels are fetched again for every package on each
                                            // keystroke. A package removed since loading throws
                                            // NameNotFoundException and is just left out of the
                                            // results.
                                            String app_nameString = packageManager.getApplicationInfo(pakage_nameString, 0).
                                                    loadLabel(packageManager).toString().
                                                    toLowerCase(Locale.ROOT);
                                            if (app_nameString.contains(text))
                                            {
                                                search_packages_namesArrayList.add(pakage_nameString);
                                            }
                                        }catch (PackageManager.NameNotFoundException e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                    adapter.clear();
                                    adapter.addAll(search_packages_namesArrayList);
                                    adapter.notifyDataSetChanged();
                                }
                                else
                                {
                                    // Empty text restores the full list.
                                    adapter.clear();
                                    adapter.addAll(installed_package_namesList);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                        searchEditText.setEnabled(true);
                        // Text typed or restored before this listener existed is set again, which
                        // fires afterTextChanged so the list is filtered at once.
                        String search_text=searchEditText.getText().toString();
                        if(!search_text.isEmpty())
                        {
                            searchEditText.setText(search_text);
                        }
                        File app_DirFile=MainActivity.this.getDir("appData", MODE_PRIVATE);
                        File questionFile=new File(app_DirFile,"qu");
                        File answerFile=new File(app_DirFile,"answer");
                        // If either file is missing, a dialog that cannot be dismissed is shown;
                        // the user must either set a question or exit.
                        if(!(questionFile.exists() && answerFile.exists()))
                        {
                              AlertDialog.Builder builder=new AlertDialog.Builder(MainActivity.this);
                              builder.setMessage(R.string.security_question_is_not_setted);
                              builder.setTitle(R.string.warining);
                              builder.setNegativeButton(R.string.exit, new DialogInterface.OnClickListener() {
                                  @Override
                                  public void onClick(DialogInterface dialog, int which) {
                                      MainActivity.this.finish();
                                  }
                              });
                              builder.setCancelable(false);
                              builder.setPositiveButton(R.string.set, new DialogInterface.OnClickListener() {
                                  @Override
                                  public void onClick(DialogInterface dialog, int which) {
                                      Intent intent=new Intent(MainActivity.this,set_security_question.class);
                                      // FROM_MAIN marks this launch as coming from this screen.
                                      intent.putExtra("FROM_MAIN",true);
                                      MainActivity.this.startActivity(intent);
                                  }
                              });
                              builder.show();
                        }
                    }
                });
            }
        });
        load_apps_thread.start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.action_settings) {
            Intent intent=new Intent(this,Reset_password_enter_password.class);
            startActivity(intent);

        }else if(id==R.id.show_locked_apps)
        {
            Intent intent=new Intent(this,show_locked_apps.class);
            startActivity(intent);
        }
        else if(R.id.share==id)
        {
            Intent share_intent=Intent.createChooser(Get_Share_Intent(), getResources().getString(R.string.share_via));
            try{
                startActivity(share_intent);
            }catch(Exception e)
            {
                // Only ActivityNotFoundException produces a toast; any other failure to start the
                // chooser is silently dropped.
                if(e instanceof ActivityNotFoundException)
                {
                    Toast.makeText(this, R.string.no_app_to_handle_this_action,Toast.LENGTH_LONG).show();
                }
            }
        }
        else
        {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("CHANGE_OCCUR",change_occur);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() {
        // Every pause brings lock_sevice in line with the current list: started when something is
        // locked, stopped when the list is empty.
        if(!locked_packages.isEmpty()) {

            Intent intent=new Intent(this,lock_sevice.class);
            startService(intent);
        }
        else
        {
            Intent intent = new Intent(this, lock_sevice.class);
            stopService(intent);
        }
        if(change_occur)
        {
                Thread thread=new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is cleared before saving, so a toggle made while the save runs
                        // sets it again and a later pause saves once more.
                        change_occur=false;
                        OnSaveChanges();
                    }
                });
                thread.start();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if(change_occur)
        {
            // With unsaved changes, the save runs off the UI thread behind a progress dialog that
            // cannot be cancelled. The activity finishes only after OnSaveChanges returns. Dismiss
            // errors are caught and printed so that finish() still runs.
            final ProgressDialog progressDialog=new ProgressDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getResources().getString(R.string.saving));
            Thread thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    change_occur=false;
                    OnSaveChanges();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                progressDialog.dismiss();
                            }catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                            MainActivity.this.finish();
                        }
                    });
                }
            });
            progressDialog.show();
            thread.start();
        }else
        {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // UsageStatsManager is only available from API 21.
        if(Build.VERSION.SDK_INT >= 21)
        {
            Handler handler=new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean display_lollipop_premit=false;
                    UsageStatsManager usageStatsManager = (UsageStatsManager)MainActivity.this.getSystemService(Context.USAGE_STATS_SERVICE);
                    if(usageStatsManager !=null)
                    {
                        long currenttime= Calendar.getInstance().getTimeInMillis();
                        // Queries a five-minute window ending now (1000*60*5 = 300000 ms). A null
                        // or empty result, or a null manager, sets the flag that shows the
                        // usage-access note.
                        List<UsageStats> apps_usageStats= usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, currenttime - 1000*60*5 , currenttime );
                        if (apps_usageStats==null || apps_usageStats.isEmpty())
                        {
                            display_lollipop_premit=true;
                        }
                    }else
                    {
                            display_lollipop_premit=true;
                    }
                    if(display_lollipop_premit)
                    {
                        AlertDialog.Builder builder=new AlertDialog.Builder(MainActivity.this);
                        builder.setMessage(R.string.lollipop_note);
                        builder.setNegativeButton(R.string.cancel,null);
                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS);
                                try{
                                    startActivity(intent);
                                }catch (Exception e)
                                {
                                    // The settings screen may not exist on some devices; an
                                    // explanation dialog is shown instead.
                                    AlertDialog.Builder builder=new AlertDialog.Builder(MainActivity.this);
                                    builder.setMessage(R.string.sorry_unable_to_lauch_usage);
                                    builder.setNegativeButton(R.string.ok,null);
                                    builder.show();
                                }
                            }
                        });
                        builder.show();
                    }
                }
            }, 1000);
        }
        if(adapter!=null)
        {
            // Asks every row to redraw when the screen returns to the foreground.
            adapter.notifyDataSetInvalidated();
        }
    }

    /**
     * The same table and column are read by BootHandlingService from the same database file.
     */
    static  final String TABLE_NAME="apps";
    static final String PKG_NAME="pkg";


    /**
     * Copies the bundled database asset byte by byte into getFilesDir(). Failures are printed and
     * leave no file behind, and callers check exists() afterwards.
     */
    private void create_database_file() {
        File database_file=new File(this.getFilesDir(),"mydata");
        BufferedInputStream bufferedInputStream=null;
        BufferedOutputStream bufferedOutputStream=null;
        try{
            InputStream in=getAssets().open("mydata");
            bufferedInputStream=new BufferedInputStream(in);

            FileOutputStream fileOutputStream=new FileOutputStream(database_file);
            bufferedOutputStream=new BufferedOutputStream(fileOutputStream);
            int b=0;
            while((b=bufferedInputStream.read())!=-1)
            {
                bufferedOutputStream.write(b);
            }
            bufferedOutputStream.flush();
            bufferedInputStream.close();
            bufferedOutputStream.close();
        }catch(Exception e)
        {
            e.printStackTrace();
            try{ if(bufferedInputStream!=null) bufferedInputStream.close(); }catch(Exception ignored){}
            try{ if(bufferedOutputStream!=null) bufferedOutputStream.close(); }catch(Exception ignored){}
            database_file.delete();
        }
    }
    /**
     * Replaces the whole table: it deletes every row, then inserts one row per list entry. Nothing
     * is written when the database file is missing. It runs on worker threads from onPause and
     * onBackPressed, and first stops lock_sevice when the list is empty.
     */
    private void OnSaveChanges()
    {

        if(locked_packages.isEmpty())
        {
            Intent intent = new Intent(this, lock_sevice.class);
            stopService(intent);
        }
        try
        {
            File parent_dir=this.getFilesDir();
            File database_file=new File(parent_dir,"mydata");
            if(database_file.exists())
            {
                SQLiteDatabase database_writer=SQLiteDatabase.openDatabase(database_file.getAbsolutePath(),null,SQLiteDatabase.OPEN_READWRITE);
                database_writer.delete(TABLE_NAME,null,null);
                ContentValues values=new ContentValues();
                // A copy is iterated, since the UI thread may toggle apps while this thread saves.
                for(String pkg_name_string:new ArrayList<>(locked_packages))
                {
                    try
                    {
                        // The single ContentValues object is reused, so it is cleared each time
                        // and holds only the one column.
                        values.clear();
                        values.put(PKG_NAME,pkg_name_string);
                        database_writer.insert(TABLE_NAME,null,values);
                    }catch(Exception e)
                    {
                        // A failing insert loses only that package; the remaining ones are still
                        // written.
                        e.printStackTrace();
                    }
                }
                database_writer.close();
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Builds a plain-text send intent holding the app's name followed by the store page address
     * for this package name. The caller wraps it in a chooser.
     */
    private Intent Get_Share_Intent()
    {
        Intent intent=new Intent(Intent.ACTION_SEND);
        String app_link=getResources().getString(R.string.app_name)+" "+"https://play.google.com/store/apps/details?id="+getPackageName();
        intent.putExtra(Intent.EXTRA_TEXT, app_link);
        intent.setType("text/plain");
        return intent;
    }
}
