package quavero.lockapps;

import quavero.lockappspassword.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 
 * 
 * Activity to show locked applications and enable the user to unlock them
 * 
 */

public class show_locked_apps extends Activity {

	ListView listView;// ListView used to show the locked application packages
	// Handler to handle updating the UI thread because the adapter set in
	// worker thread
	Handler handler;

	// Arraylist of locked application packages sorted by their app labels
	volatile ArrayList<String> sorted_pkgs_ArrayList;
	volatile locked_apps_adapter adapter;// adapter for ListView

	ProgressBar progressBar;// Show progress bar while setting up adapter
	// Boolean to store the condition to unlock some applications in order to
	// save them on the back button click
	volatile boolean change_occur = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locked_apps_list);

		// The handler is created on the UI thread, so runnables posted to it from the worker
		// thread run there.
		handler = new Handler();
		// Set up the progress bar and listview
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		listView = (ListView) findViewById(R.id.listView1);

		// Worker thread to set up Adapter for the ListView
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				try {

					// If locked packages are not read yet get them from the
					// file else use the static variable in MainActivity
					if (MainActivity.locked_packages == null) {
						// The list is assigned before it is filled, and once it is non-null the
						// file is not read again for the rest of the process.
						MainActivity.locked_packages = new ArrayList<>();
						File directory = getFilesDir();
						File pkgs_file = new File(directory, "mydata");
						if (!pkgs_file.exists())
						// If the file not exist create one from assets
							create_database_file();
						// The file is checked again because create_database_file swallows its own
						// errors; if the copy failed, locked_packages stays an empty list.
						if (pkgs_file.exists()) {
							SQLiteDatabase db = SQLiteDatabase.openDatabase(
									pkgs_file.getAbsolutePath(), null,
									SQLiteDatabase.OPEN_READONLY);
							String[] strings = {"pkg"};
							Cursor cursor = db.query("apps", strings, null, null,
									null, null, null);
							if (cursor != null) {
								int pkg = cursor.getColumnIndex("pkg");
								while (cursor.moveToNext()) {
									MainActivity.locked_packages
											.add(cursor.getString(pkg));
								}
								cursor.close();
							}
							db.close();
						}

					}

					// Get the locked applications app name by their package
					// names and sort it into treemap to enable sorting the
					// result

					TreeMap<String, String> sorted_appaNames_PkgNames = new TreeMap<>();
					PackageManager packageManager = getPackageManager();
					// for every application package
					for (String pkgname : MainActivity.locked_packages) {
						// try to get the app name to it
						try {

							// The map is keyed by app label, so packages are listed in label
							// order. The package name after "\0" keeps two locked packages with
							// the same label apart.
							sorted_appaNames_PkgNames
									.put(packageManager
											.getApplicationInfo(pkgname, 0)
											.loadLabel(packageManager)
											.toString() + "\0" + pkgname, pkgname);
						} catch (PackageManager.NameNotFoundException e) {
							// A package that is no longer installed is left out of the list but
							// stays in MainActivity.locked_packages, so it is written back to the
							// file on save.
							e.printStackTrace();
						}
					}

					sorted_pkgs_ArrayList = new ArrayList<>();

					// Now add the sorted package names to another arraylist
					Iterator<Map.Entry<String, String>> iterator = sorted_appaNames_PkgNames
							.entrySet().iterator();
					while (iterator.hasNext()) {
						Map.Entry<String, String> me = iterator.next();
						sorted_pkgs_ArrayList.add(me.getValue());
					}
					// Now use the sorted arraylist to set up the Adapter
					adapter = new locked_apps_adapter(show_locked_apps.this,
							R.layout.custum_locked_only_apps,
							sorted_pkgs_ArrayList);
					// Execute in UI thread
					handler.post(new Runnable() {

						@Override
						public void run() {
							// Set up the adapter in the ListView and it's
							// ItemClickListener

							listView.setAdapter(adapter);
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// display an AlertDialog to ask about the
									// unlocking operation

									// Get clicked application and link it to
									// the dialog ok button
									final String clicked_appString = (String) parent
											.getItemAtPosition(position);
									// Set up AlertDialog

									AlertDialog.Builder builder = new AlertDialog.Builder(
											show_locked_apps.this);
									TextView textView = (TextView) view
											.findViewById(R.id.textView1);
									// The dialog text takes the label already shown in the row's
									// textView1, not the package name.
									String message = getResources().getString(
											R.string.do_you_want_to_unlock)
											+ " "
											+ textView.getText().toString();
									builder.setMessage(message);
									builder.setPositiveButton(R.string.ok,
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// The package is removed from both the shared static
													// list and the adapter's list. Setting change_occur
													// makes onPause or onBackPressed write the change to
													// the file.
													MainActivity.locked_packages
															.remove(clicked_appString);
													change_occur = true;
													sorted_pkgs_ArrayList
															.remove(clicked_appString);
													// Notify the adapter with
													// the changes
													adapter.notifyDataSetChanged();

												}
											});
									builder.setNegativeButton(R.string.cancel,
											null);
									builder.setTitle(R.string.unlock);
									builder.show();

								}
							});

							// This runs only after the adapter is set. If the worker thread throws
							// first, this post never happens and the bar stays visible.
							progressBar.setVisibility(View.INVISIBLE);

						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		thread.start();

		AdView mAdView = (AdView) findViewById(R.id.adView);

		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		mAdView.loadAd(adRequest);

	}

	// Method to create Database file by copying it from the assets

	private void create_database_file() {
		File directory = getFilesDir();
		File pkgs_file = new File(directory, "mydata");
		BufferedInputStream bufferedInputStream = null;
		BufferedOutputStream bufferedOutputStream = null;
		try {
			InputStream inputStream = getAssets().open("mydata");
			bufferedInputStream = new BufferedInputStream(
					inputStream);
			FileOutputStream outputStream = new FileOutputStream(pkgs_file);
			bufferedOutputStream = new BufferedOutputStream(
					outputStream);
			int i = 0;
			// The asset is copied one byte at a time; the buffered streams keep this from becoming
			// one system call per byte.
			while ((i = bufferedInputStream.read()) != -1)
				bufferedOutputStream.write(i);
			bufferedOutputStream.flush();
			bufferedInputStream.close();
			bufferedOutputStream.close();

		} catch (Exception e) {
			e.printStackTrace();
			// The streams are closed and a partly written copy is deleted, so the exists() check
			// after this call skips it.
			try { if (bufferedInputStream != null) bufferedInputStream.close(); } catch (Exception ignored) {}
			try { if (bufferedOutputStream != null) bufferedOutputStream.close(); } catch (Exception ignored) {}
			pkgs_file.delete();
		}

	}

	@Override
	protected void onPause() {

		// To save the changes
		if (change_occur) {
			Thread saveThread = new Thread(new Runnable() {

				@Override
				public void run() {
					// The flag is cleared before saving, so a later pause starts another save only
					// if more apps are unlocked after this point.
					change_occur = false;
					OnSaveChanges();

				}
			});

			saveThread.start();
		}
		super.onPause();
	}

	/**
	 * Function save the changes to the file after deleting all old packages and
	 * insert the packages stored in MainActivity locked_packages if it is
	 * empty(i.e. all the locked apps are unlocked) then ti stop the service by
	 * using intent
	 */
	private void OnSaveChanges() {
		// Stop the service if the locked apps are zero
		if (MainActivity.locked_packages.isEmpty()) {
			Intent intent = new Intent(show_locked_apps.this,
					lock_sevice.class);
			stopService(intent);
		}

		try {
			File directory = getFilesDir();

			File pkgs_file = new File(directory, "mydata");
			if (pkgs_file.exists()) {
				SQLiteDatabase db = SQLiteDatabase.openDatabase(
						pkgs_file.getAbsolutePath(), null,
						SQLiteDatabase.OPEN_READWRITE);
				// All rows are deleted and the whole list is reinserted, so the table always
				// mirrors locked_packages. An empty list leaves an empty table.
				db.delete("apps", null, null);
				ContentValues contentValues = new ContentValues();
				// A copy is iterated, since the UI thread may unlock apps while this thread saves.
				for (String pkg_name_string : new ArrayList<>(MainActivity.locked_packages)) {

					try {
						contentValues.clear();
						contentValues.put("pkg", pkg_name_string);
						db.insert("apps", null, contentValues);
					} catch (Exception e) {
						e.printStackTrace();

					}

				}

				db.close();

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onBackPressed() {
		// If the changes exist then save it
		if (change_occur) {

			// Show a progress dialog while the changes are saved
			final ProgressDialog progressDialog = new ProgressDialog(this);
			// The dialog cannot be cancelled, so the user cannot leave before the save finishes.
			// The activity is finished from the UI thread only after OnSaveChanges returns.
			progressDialog.setCancelable(false);
			progressDialog.setMessage(getResources()
					.getString(R.string.saving));
			Thread saveThread = new Thread(new Runnable() {

				@Override
				public void run() {
					change_occur = false;
					OnSaveChanges();
					// return back to the UI thread to exist the show locked
					// application activity
					show_locked_apps.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// dismiss the progress dialog
							try {
								progressDialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}

							show_locked_apps.this.finish();

						}
					});

				}
			});
			// show the progress dialog and execute the worker thread
			progressDialog.show();
			saveThread.start();

		} else
			// if there is no change exist then we need to exist
			// show_locked_application activity
			super.onBackPressed();

	}

}
