/*
 * Makes sure the static MainActivity.locked_packages list is loaded, then starts lock_sevice if
 * that list holds any package, and stops itself in every case. When the list is still null, it is
 * filled on a background thread from the "apps" table of the "mydata" SQLite file in
 * getFilesDir(). That file is first copied from the bundled asset if it is absent. When
 * MainActivity has already loaded the list, the start-or-stop decision is made at once on the main
 * thread. The list is shared with MainActivity, so whichever of the two sees null first loads it
 * for both.
 */
package quavero.lockapps;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class BootHandlingService extends Service {

    public BootHandlingService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means no client can bind, so the service only runs as a started service.
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();
        if(MainActivity.locked_packages==null)
        {
            Thread thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    // The empty list is assigned before any row is read, so locked_packages is
                    // non-null from here on and a later null check elsewhere skips its own load.
                    MainActivity.locked_packages=new ArrayList<>();
                    File f=BootHandlingService.this.getFilesDir();
                    File database_file=new File(f,"mydata");
                    if(!database_file.exists())
                    {
                        create_database_file();
                    }
                    // Checked again because create_database_file deletes the file when the copy
                    // fails; the list then stays empty and the service simply stops.
                    if(database_file.exists()) {
                        SQLiteDatabase database_reader = SQLiteDatabase.openDatabase(database_file.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
                        String[] colums = {MainActivity.PKG_NAME};
                        // Only the package-name column is read, for every row, with no filter or
                        // ordering, so the list follows the table's stored row order.
                        Cursor cursor = database_reader.query(MainActivity.TABLE_NAME, colums, null, null, null, null, null);
                        if (cursor != null) {
                            int package_name_column_index = cursor.getColumnIndex(MainActivity.PKG_NAME);
                            while (cursor.moveToNext()) {
                                MainActivity.locked_packages.add(cursor.getString(package_name_column_index));
                            }
                            cursor.close();
                        }
                        database_reader.close();
                    }
                    if(MainActivity.locked_packages.isEmpty()) {
                        stopSelf();
                    }else
                    {
                        // stopSelf after startService ends only this service; lock_sevice stays
                        // started on its own.
                        Intent intent=new Intent(BootHandlingService.this,lock_sevice.class);
                        BootHandlingService.this.startService(intent);
                        stopSelf();
                    }
                }
            });
            thread.start();
        }else
        {
            // The list was already loaded, so no disk access is needed and the same rule applies
            // directly: start lock_sevice only when the list is non-empty.
            if(MainActivity.locked_packages.isEmpty()) {
                stopSelf();
            }else
            {
                Intent intent=new Intent(this,lock_sevice.class);
                startService(intent);
                stopSelf();
            }
        }
    }
    /**
     * Copies the asset one byte at a time through buffered streams. Any failure is printed and
     * leaves no file behind.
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
}
