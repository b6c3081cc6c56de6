/*
 * Runs a background thread that keeps checking which app is in front and, when that package is in
 * the shared locked list, opens the lock-screen activity over it. The list lives in
 * MainActivity.locked_packages and is filled once, while it is null, from the "apps" table of a
 * database copied from the assets into the files directory. On API 21 and above the front app is
 * read from usage stats; below that it is read from the top running task. After opening the lock
 * screen the thread waits for it to appear and then to leave. If correct_password_intered is true
 * by then, it also waits for the unlocked app to leave, so the lock is not triggered again at
 * once. onStartCommand keeps the service in the foreground, and onDestroy interrupts the thread.
 */
package quavero.lockapps;

import quavero.lockappspassword.R;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class lock_sevice extends Service
{	
	Thread  thread;
	ActivityManager activityManager;
	Handler handler;
	static volatile boolean  view_added = false;
	volatile int xxxx=1;
	/**
	 * Volatile so that a write made on another thread reaches the monitoring loop. It is read
	 * after the lock screen leaves, and it is reset to false at the end of every lock cycle on
	 * both API paths.
	 */
	protected static volatile boolean  correct_password_intered = false;
	/**
	 * Fetched lazily by get_lollipop_front_app on its first call and kept for later calls.
	 */
	UsageStatsManager usageStatsManager ;
	

	@Override
	public IBinder onBind(Intent arg0)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		
		handler = new Handler();
		// Set true here and false in onDestroy, so other code can tell whether the service is
		// alive.
		MainActivity.service_is_running = true;	
		activityManager= (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		
		thread = new Thread(new Runnable()
		{@Override public void run()
			{
				
				while (!thread.isInterrupted())
				{
					try
					{
						// Loaded only while null, so the database is read once per process. The
						// list is assigned before it is filled. If the asset copy fails, the list
						// stays empty and non-null, and loading is not retried.
						if (MainActivity.locked_packages == null)
						{
							MainActivity.locked_packages = new ArrayList<>();

							File appFile = getFilesDir();
							File databaseFile = new File(appFile, "mydata");

							// create_database_file deletes a partial copy on failure, so the
							// exists check below skips opening it.
							if (! databaseFile.exists())
								create_database_file();

							if (databaseFile.exists())
							{ SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openDatabase( databaseFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
                                String[] columnsStrings = new String[]{"pkg"};
							    // Reads every row of the "apps" table, but only the "pkg" column.
							    // Each value is taken as one locked package name.
							    Cursor cursor = sqLiteDatabase.query("apps", columnsStrings, null, null, null, null, null);
                                if (cursor != null){
									int pkg_column_index = cursor.getColumnIndex("pkg");
									while (cursor.moveToNext())  {
										MainActivity.locked_packages.add(cursor.getString(pkg_column_index));
									}
									cursor.close();}

								sqLiteDatabase.close();}
						}

						if (Build.VERSION.SDK_INT >=21)
						{
							// An empty result means no usage stats were found in the last five
							// seconds. The loop then starts its next pass at once, with no sleep.
							String top_app_pkg_name = get_lollipop_front_app();
							if (top_app_pkg_name.isEmpty())
								continue;
							else if (MainActivity.locked_packages.contains(top_app_pkg_name))
							{
								Intent intent = new Intent(lock_sevice.this, Locking_screen_activity.class);
								// NEW_TASK is required to start an activity from a service
								// context. Together with CLEAR_TASK it starts the lock screen in a
								// fresh task. NO_HISTORY and EXCLUDE_FROM_RECENTS keep it out of
								// the back stack and the recents list.
								intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
								intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
								startActivity(intent);

								String now_top_app_string = get_lollipop_front_app();
                               long lock_intent_launch_time = System.currentTimeMillis();
								// Polls every 200 ms until this app's package reaches the front,
								// and gives up after 5000 ms. For example, if the lock screen
								// appears at 600 ms, the loop exits after about three sleeps. If
								// it never appears, the loop breaks after roughly 25 polls.
								while (! now_top_app_string.equals(getPackageName()))
								{
									try
									{
										Thread.sleep(200);
									}
									catch (Exception e)
									{
										e.printStackTrace();
										// Only onDestroy interrupts this thread. Catching the interrupt
										// clears the flag that the outer loop checks, so the thread ends here.
										return;
									}

									now_top_app_string = get_lollipop_front_app();
                                    if ((System.currentTimeMillis() - lock_intent_launch_time) > 5000 )
										break;
								}

								// Asks the system to kill the locked app's background processes
								// once the lock screen covers it, or once the wait has timed out.
								activityManager.killBackgroundProcesses(top_app_pkg_name);
								now_top_app_string = get_lollipop_front_app();

								// Waits every 500 ms while our own package is in front or the
								// front app is unknown. It ends only when some other app comes to
								// the front.
								while (now_top_app_string.equals(getPackageName()) || now_top_app_string.isEmpty())
								{
									try
									{
										Thread.sleep(500);
									}
									catch (Exception e)
									{
										e.printStackTrace();
										return;
									}

									now_top_app_string = get_lollipop_front_app();
								}

								// After a correct password, the app now in front is expected to be
								// the locked one. Waiting until it leaves keeps the outer loop
								// from locking it again right away.
								if (correct_password_intered)
								{
									now_top_app_string = get_lollipop_front_app();

									while (top_app_pkg_name.equals(now_top_app_string) || now_top_app_string.isEmpty())
									{
										try
										{
											Thread.sleep(500);
										}
										catch (Exception e)
										{
											e.printStackTrace();
											return;
										}

										now_top_app_string = get_lollipop_front_app();

									}
								}
								// Reset in every case, so the next time a locked app comes to the
								// front a new password entry is needed.
								correct_password_intered = false;
							}
						}
						else
						{
							// Before API 21 the single top task is used as the front app.
							List<ActivityManager.RunningTaskInfo> runing_tasksList =
									activityManager.getRunningTasks(1);

							for (ActivityManager.RunningTaskInfo runingtask : runing_tasksList)
							{
								String runing_app_pakage_nameString = runingtask.topActivity.getPackageName();

								if (MainActivity.locked_packages.contains
										(runing_app_pakage_nameString))
								{
									Intent intent = new Intent(lock_sevice.this, Locking_screen_activity.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

									intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


					                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS );

									startActivity(intent);

									boolean is_lock_screen_launched = false ;
                                    long lock_intent_launch_time = System.currentTimeMillis();

									// Checks the top task without sleeping until our package is on
									// top, or until 5000 ms have passed.
									while (!is_lock_screen_launched)
									{
										List<ActivityManager.RunningTaskInfo> now_tasksList =
												activityManager.getRunningTasks(1);
										for (ActivityManager.RunningTaskInfo now_runingtask : now_tasksList)
										{
											String now_pkgString = now_runingtask.topActivity.getPackageName();

											if (now_pkgString.equals(getPackageName()))
											{
                                                is_lock_screen_launched = true;
                                                break;
											}
										}

                                        if ((System.currentTimeMillis() - lock_intent_launch_time) > 5000 )
                                            break;
									}

									// Same kill as on the newer path, done after the wait for the
									// lock screen.
									activityManager.killBackgroundProcesses(runing_app_pakage_nameString);

                                        boolean is_lock_screen_active = true;
                                        //keep this loop to prevent our application from launching again
                                        //while there is not another app active
                                        while (is_lock_screen_active)
                                        {
                                            List <ActivityManager.RunningTaskInfo> now_tasksList =
                                                    activityManager.getRunningTasks(1);
                                            for (ActivityManager.RunningTaskInfo now_runingtask : now_tasksList)
                                            {
                                                String now_pkgString = now_runingtask.topActivity.getPackageName();

                                                if (! now_pkgString.equals(getPackageName()))
                                                {
                                                    is_lock_screen_active = false;
                                                    break;
                                                }
                                            }
                                        }
										
									if (correct_password_intered)
										 {boolean is_locked_app_active = true;
									    //prevent the app from launching again while it is running
									     while (is_locked_app_active)
									     {
									     	List <ActivityManager.RunningTaskInfo> now_tasksList =
															activityManager.getRunningTasks(1);
												     	
									     	for (ActivityManager.RunningTaskInfo now_runingtask : now_tasksList)
									     	{
									     		String now_pkgString = now_runingtask.topActivity.getPackageName();

												// Sleeps one second per check while the unlocked app
												// stays on top. The loop ends as soon as any other
												// package is on top.
												if (now_pkgString.equals(runing_app_pakage_nameString))
												{
												  try
												     {Thread.sleep(1000);}
												   catch (InterruptedException e)
												     {e.printStackTrace();
												     return;}
												}
												else 
													{is_locked_app_active = false;
													break;
													}
												}

													   }
													}

										correct_password_intered = false;

										

									// Stops looking at the task list after handling a lock. The
									// list asked for holds at most one task.
									break;
									 }

								}

						}
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}}});

		thread.start();

		

	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
	//here we set the service as a foreground service to keep it running,and prevent it from being killed
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setSmallIcon(R.drawable.ic_active);
		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(false);
		builder.setOngoing(true);
		String notification_message = getResources().getString(R.string.app_name);
		builder.setContentTitle(notification_message);
		builder.setContentText(getResources().getString(R.string.active));
		// The content intent wraps an empty Intent, so it names no target activity.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 101,
			new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pendingIntent);

		startForeground(777, builder.build());
		// START_STICKY asks the system to recreate the service after it has been killed.
		return  START_STICKY;
	}

	@Override
	public void onDestroy()
	{
		MainActivity.service_is_running = false;
		
		// The interrupt makes any sleeping inner loop return. Otherwise the outer loop sees the
		// flag on its next check.
		thread.interrupt();		
		
		// Announces the shutdown with the "LockServiceDestroyed" action to any registered
		// receiver.
		sendBroadcast(new Intent("LockServiceDestroyed"));

		super.onDestroy();
	}

	/**
	 * Returns the package with the latest last-used time among the daily usage stats touching the
	 * last 5000 ms. For example, if A was last used at 1000 and B at 3000, it returns B. It
	 * returns "" when the manager is missing, the query returns null, or no stats are found.
	 */
	private String get_lollipop_front_app()
  {
	  UsageStats usageStats;
	  String top_app_pakage_name = "";
	  

	  if (usageStatsManager == null)
		  usageStatsManager = (UsageStatsManager) getSystemService(
				  USAGE_STATS_SERVICE);

	  if (usageStatsManager != null)
	  {
		  final long INTERVAL = 5000;

		  final long end = Calendar.getInstance().getTimeInMillis();
		  final long begin = end - INTERVAL;
		  

		  List<UsageStats> apps_usageStats= usageStatsManager
				  .queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
						  begin, end);

		  // Sort the stats by the last time used
		  if (apps_usageStats != null)
		  { 
			  SortedMap<Long, UsageStats> sortedMap = new TreeMap<Long, UsageStats>();
			  
			  for (UsageStats apps_usageStat : apps_usageStats)
			  {
				  // Keys are last-used times, so lastKey is the most recent one. Two stats with
				  // the same time overwrite each other, and the one later in the list wins.
				  sortedMap.put(apps_usageStat.getLastTimeUsed(), apps_usageStat);
			  }

			  if (!sortedMap.isEmpty())
			  {usageStats = sortedMap.get(sortedMap.lastKey());
			   top_app_pakage_name = usageStats.getPackageName();
		        }}}

	  return top_app_pakage_name; }


	/**
	 * Copies the asset "mydata" byte by byte into the files directory under the same name. The
	 * copy is read as the SQLite database above.
	 */
	private void create_database_file()
	{
		File databaseFile = new File(getFilesDir(), "mydata");
		BufferedInputStream bufferedInputStream = null;
		BufferedOutputStream bufferedOutputStream = null;
		try
		{
			InputStream inputStream = getAssets()
					.
					open("mydata");
			bufferedInputStream = new BufferedInputStream(inputStream);
			FileOutputStream fileOutputStream = new FileOutputStream(databaseFile);
			bufferedOutputStream = new BufferedOutputStream(fileOutputStream);

			while (true)
			{
				// read returns -1 only at end of stream. Each other value is one byte, from 0 to
				// 255, and is written unchanged.
				int x = bufferedInputStream.read();
				if (x == -1)
					break;

				bufferedOutputStream.write(x);
			}

			bufferedOutputStream.flush();
			bufferedInputStream.close();
			bufferedOutputStream.close();
		}
		catch (Exception e)
		{e.printStackTrace();
		// The streams are closed and a partly written copy is deleted, so the exists() check
		// after this call skips it.
		try { if (bufferedInputStream != null) bufferedInputStream.close(); } catch (Exception ignored) {}
		try { if (bufferedOutputStream != null) bufferedOutputStream.close(); } catch (Exception ignored) {}
		databaseFile.delete();}
	}



}
