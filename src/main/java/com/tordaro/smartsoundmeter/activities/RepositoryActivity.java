/*
 * Lists the .jpg files in the captures directory named by TestDevices.getCapturesDir, newest
 * first, and shows each in a ListView with its thumbnail, size, date and read/write flags.
 * onResume rebuilds parallel per-file arrays and a fresh FileAdapter each time, and that adapter
 * replaces selectedItems, so a refresh or deletion clears the checkbox selection. Checkbox changes
 * update selectedItems and slide the button panel in or out; the delete button confirms, deletes
 * by position and rebuilds through onResume. Tapping a row opens a full-screen preview, and a
 * banner ad loads after layout if consentManager allows requesting ads.
 */
package com.tordaro.smartsoundmeter.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.tordaro.smartsoundmeter.R;
import com.tordaro.smartsoundmeter.util.FontFitTextView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Objects;

import javax.xml.parsers.SAXParserFactory;

import app.soundmeter.CommonUtils;
import app.soundmeter.ConsentManager;
import app.soundmeter.Logger;
import app.soundmeter.SmartAppsUtils;
import app.soundmeter.TestDevices;

/**
 * Acts as the click listener for the delete and refresh buttons, the directory label and the
 * version label; onClick reacts only to the two button ids.
 */
public class RepositoryActivity extends AppCompatActivity
		implements View.OnClickListener {
	
	/**
	 * Its canRequestAds result decides in initAds whether a banner is loaded at all.
	 */
	private ConsentManager consentManager;

	// --------------------------------------------------------------------------------------------
	// ADS
	private FrameLayout adContainer;
	/**
	 * Stays null until loadBanner runs, so every lifecycle call on it is guarded by a null check.
	 */
	private AdView adView;
	// --------------------------------------------------------------------------------------------
	String[] fileNames;
	/**
	 * These arrays and fileNames above are parallel: onResume sizes them all to the file count,
	 * and index i of each describes files[i] in newest-first order.
	 */
	String[] statuses;
	String[] dates;
	Drawable[] thumbnails;
	String[] titles;
	String[] sizeTexts;
	/**
	 * Each entry is three characters built in onResume, such as "-rw", or "---" when the file data
	 * could not be read.
	 */
	String[] permissions;
	// --------------------------------------------------------------------------------------------
	String fontSize;
	// --------------------------------------------------------------------------------------------
	// ListView Layout
	ListView listView;
	/**
	 * Reused in onCreate to inflate the custom action bar view.
	 */
	LayoutInflater inflater;
	/**
	 * Shared by every getView call; it is overwritten with the row currently being built.
	 */
	View rowView;
	// ActionBar
	View actionBarView;

	/**
	 * Default shared preferences; onResume reads the output font size from them.
	 */
	SharedPreferences preferences;

	/**
	 * Holds list positions as boxed Integers, without duplicates, while rows are checked; each new
	 * FileAdapter replaces it with an empty list.
	 */
	ArrayList selectedItems;

	/**
	 * Set by listImageFiles only when external storage is mounted.
	 */
	String storagePath;
	// --------------------------------------------------------------------------------------------
	// Saved list scroll position
	int scrollIndex = 0;
	/**
	 * Written in onPause and read back in onResume so the list reopens at the same row and pixel
	 * offset.
	 */
	int scrollOffset = 0;

	/**
	 * Sets up the layout, custom action bar, preferences and list view; the list contents
	 * themselves are filled later in onResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.logDebug("RepositoryActivity", "soundmeter", "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recordings);

		// Show the Up button in the action bar.
		ActionBar actionBar = getSupportActionBar();
		// requireNonNull throws here if the theme provides no support action bar.
		Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(false);

		// ---------------------------------------------------------------
		// ActionBar layout
		this.inflater = LayoutInflater.from(this);
		// Inflated with no parent because setCustomView attaches it to the action bar.
		actionBarView = inflater.inflate(R.layout.action_bar, null);
		FontFitTextView ffTvActionBar = actionBarView.findViewById(R.id.actionbar_title);
		ffTvActionBar.setText(R.string.title_recordings);
		getSupportActionBar().setCustomView(actionBarView);

		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Looked up by the framework list id; onPause and onResume use this field for the adapter
		// and scroll position.
		listView = findViewById(android.R.id.list);

		// Only logs the consent state here; the ad decision is made later in initAds.
		consentManager = ConsentManager.getInstance(getApplicationContext());
		Logger.logDebug("RepositoryActivity", "soundmeter", "onCreate() ADS UMP SDK:isGDPR()->" + consentManager.getGdprApplies(getApplicationContext()));
		Logger.logDebug("RepositoryActivity", "soundmeter", "onCreate() ADS UMP SDK:canRequestAds()->" + consentManager.canRequestAds());
		Logger.logDebug("RepositoryActivity", "soundmeter", "onCreate() ADS UMP SDK:isPrivacyOptionsRequired()->" + consentManager.isPrivacyOptionsRequired());
	}

	/**
	 * Adds a single share entry whose id 1008 is matched in onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Logger.logDebug("RepositoryActivity", "soundmeter", "onCreateOptionsMenu()");
		super.onCreateOptionsMenu(menu);

		// Group 0 and no ordering; the title is the share string passed through
		// CommonUtils.capitalize.
		menu.add(0, 1008,
				Menu.NONE,
				CommonUtils.capitalize(
						getString(R.string.menu_share)));

		return true;
	}

	@Override
	public void onDestroy() {
		Logger.logDebug("RepositoryActivity", "soundmeter", "onDestroy()");
		// ADS code
		if (adView != null) {
			// Any exception from destroy is swallowed so super.onDestroy still runs.
			try {
				adView.destroy();
			} catch (Exception ignored) {
			}
		}
		super.onDestroy();
	}

	/**
	 * Handles the Up button and the share item added in onCreateOptionsMenu; other items go to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Logger.logDebug("RepositoryActivity", "soundmeter", "onOptionsItemSelected()");
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			// The Up arrow enabled in onCreate closes this activity instead of navigating to a
			// parent.
			finish();
			return true;
		} else if (itemId == 1008) {
			SmartAppsUtils.shareApp(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		Logger.logDebug("RepositoryActivity", "soundmeter", "onPause()");
		// ------------------------------------------------
		// Save the list scroll position
		try {
			// Saves the adapter position of the first visible row.
			scrollIndex = listView.getFirstVisiblePosition();
			View firstChildView = listView.getChildAt(0);
			// Offset of that row's top below the list padding; for example a row top at -30 px
			// with 8 px padding gives -38, which setSelectionFromTop later reapplies to restore
			// the partial scroll.
			scrollOffset = (firstChildView == null) ? 0 : (firstChildView.getTop() - listView.getPaddingTop());
			Logger.logDebug("RepositoryActivity", "soundmeter", "onPause() listviewPositionIndex, listviewPositionTop : " + scrollIndex + ", " + scrollOffset);
		} catch (Exception e) {
			Logger.logError("RepositoryActivity", "soundmeter", e);
		}

		// ADS code
		if (adView != null) {
			// Pausing errors are ignored so super.onPause is always reached.
			try {
				adView.pause();
			} catch (Exception ignored) {
			}
		}
		super.onPause();
	}

	/**
	 * Rebuilds the whole list on every resume; the refresh button and deleteSelected also call it
	 * directly.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Logger.logDebug("RepositoryActivity", "soundmeter", "onResume");
		// The default "14" is the key later passed to CommonUtils.getTextSizes in getView.
		fontSize = preferences.getString(
				"PREFERENCE_FONTSIZE_OUTPUT", "14");
		// Build the list of image files, newest first
		try {
			ArrayList<FileItem> items = new ArrayList<>();
			// Null when storage is not mounted or the folder cannot be listed; that counts as no
			// files, so the list below shows the unmounted or no-items row.
			File listed[] = listImageFiles();
			File files[] = (listed == null) ? new File[0] : listed;
			// Sorts by last-modified time ascending; e.g. times 100, 300, 200 become 100, 200,
			// 300.
			Arrays.sort(files, (object1, object2) -> Long.compare(object1.lastModified(), object2.lastModified()));
			// Arrays.asList is backed by the array, so reversing the list reverses files in place,
			// giving 300, 200, 100 (newest first).
			Collections.reverse(Arrays.asList(files));
			Logger.logDebug("RepositoryActivity", "soundmeter", "files.length : " + files.length);
			// Every array gets one slot per file, so zero files give empty arrays.
			fileNames = new String[files.length];
			statuses = new String[files.length];
			dates = new String[files.length];
			thumbnails = new Drawable[files.length];
			titles = new String[files.length];
			sizeTexts = new String[files.length];
			permissions = new String[files.length];

			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setValidating(false);
			factory.setNamespaceAware(true);
			for (int i = 0; i < files.length; i++) {
				String pathName = TestDevices.getCapturesDir(getApplicationContext()) + "/" + files[i];
				Logger.logDebug("RepositoryActivity", "soundmeter", "pathName : " + pathName);

				try {
					// Only the bare name is stored; deleteSelected later rebuilds the full path
					// from it and the captures directory.
					fileNames[i] = files[i].getName();
					Logger.logDebug("RepositoryActivity", "soundmeter", "arrayJData01[i] : " + fileNames[i]);
				} catch (NullPointerException e) {
					Logger.logError("RepositoryActivity", "soundmeter", e);
				}

				Logger.logDebug("RepositoryActivity", "soundmeter",
						"data4 : " + thumbnails[i] + ", data5 : " + titles[i] + ", data6 : " + sizeTexts[i]);

				try {
					File fileSizeCheck = new File(files[i].getPath());
					// length() is 0 for an empty or missing file, which takes the "Size : n/a"
					// branch.
					long fileSize = fileSizeCheck.length();
					Logger.logDebug("RepositoryActivity", "soundmeter", "fileSizeCheck " + fileSize);
					if (fileSize <= 0) {
						sizeTexts[i] = "Size : n/a";
					} else {
						try {
							Logger.logDebug("RepositoryActivity", "soundmeter", "fileSize " + fileSize);
							// formatSize returns null if formatting throws, so the row's size text
							// can be null.
							sizeTexts[i] = this.formatSize(fileSize);
						} catch (Exception e) {
							sizeTexts[i] = "Size : n/a";
							Logger.logError("RepositoryActivity", "soundmeter", e);
						}
					}
					Date modificationDate = new Date(fileSizeCheck.lastModified());
					String locale = CommonUtils.getLanguageCode(this);
					SimpleDateFormat formatter;
					// The language code picks the pattern, e.g. "ko" gives "yyyy-MM-dd (EEEE) a
					// h:mm:ss"; the formatter has no explicit locale, so day names and the AM/PM
					// marker follow the default locale.
					if (locale.equals("ko")) {
						formatter = new SimpleDateFormat("yyyy-MM-dd (EEEE) a h:mm:ss");
					} else if (locale.equals("en")) {
						formatter = new SimpleDateFormat("E MMM dd yyyy a h:mm:ss");
					} else {
						formatter = new SimpleDateFormat("E dd.MM.yyyy a h:mm:ss");
					}
					String dateModified = formatter.format(modificationDate);
					dates[i] = dateModified;
					// A readable but not writable file gives "-r-".
					String perms = "-";
					if (fileSizeCheck.canRead()) {
						perms += "r";
					} else {
						perms += "-";
					}
					if (fileSizeCheck.canWrite()) {
						perms += "w";
					} else {
						perms += "-";
					}
					permissions[i] = perms;
				} catch (NullPointerException e) {
					Logger.logError("RepositoryActivity", "soundmeter", e);
					// On a null pointer during these steps the row falls back to placeholder size
					// and permission text.
					sizeTexts[i] = "Size : n/a";
					permissions[i] = "---";
				}

				// Decodes the whole image as the thumbnail; a null result leaves the row's image
				// empty.
				thumbnails[i] = Drawable.createFromPath(files[i].getPath());
				// Every file row gets status "2", which FileItem keeps in its flag.
				statuses[i] = "2";
				items.add(new FileItem(titles[i], fileNames[i], sizeTexts[i], thumbnails[i], dates[i],
						permissions[i], statuses[i]));
			}
			// When storage is not mounted the files array is empty, so only a single message row
			// is added.
			if (Environment.getExternalStorageState().contentEquals(Environment.MEDIA_MOUNTED)) {
				if (!items.isEmpty()) {
					FileAdapter adapter = new FileAdapter(this, R.layout.activity_recordings, items);
					listView.setAdapter(adapter);
				} else {
					// "NULL" as the file name is the marker getView turns into the no-items
					// message with no checkbox.
					items.add(new FileItem("", "NULL", "", null, "", "", ""));
					FileAdapter adapter = new FileAdapter(this, R.layout.activity_recordings, items);
					listView.setAdapter(adapter);
				}
			} else {
				// This text is shown as the title as-is, since getView treats only "NULL"
				// specially.
				items.add(new FileItem("", "SDCARD UNMOUNT!", "", null, "", "", ""));
				FileAdapter adapter = new FileAdapter(this, R.layout.activity_recordings, items);
				listView.setAdapter(adapter);
			}
			// Show the tapped image full screen
			listView.setOnItemClickListener((parent, view, position, id) -> {
				try {
					// List positions equal indexes into files because items were added in files
					// order; on a message row files is empty, so this throws and the catch logs
					// it.
					String filePath = files[position].getPath();
					Logger.logDebug("RepositoryActivity", "soundmeter", "filePath:" + filePath);
					AlertDialog.Builder alert = new AlertDialog.Builder(this,
							android.R.style.Theme_Black_NoTitleBar_Fullscreen);
					alert.setPositiveButton(getString(android.R.string.ok),
							(dialog, which) -> dialog.dismiss());
					LayoutInflater inflater = getLayoutInflater();
					View frameView = inflater.inflate(R.layout.activity_preview, null);
					alert.setView(frameView);
					ImageView imgShowImage = frameView.findViewById(R.id.imgPreviewImage);
					// Decodes the file at full resolution for the preview.
					Bitmap bmp = BitmapFactory.decodeFile(filePath);
					imgShowImage.setImageBitmap(bmp);
					// Create and show alert dialog
					AlertDialog dialog = alert.create();
					dialog.show();
				} catch (Exception e) {
					Logger.logError("RepositoryActivity", "soundmeter", e);
				}
			});
		} catch (Exception e) {
			Logger.logError("RepositoryActivity", "soundmeter", e);
		}
		// Hide the button panel when nothing is selected
		try {
			// selectedItems was just reset by the new adapter, so after a successful rebuild the
			// panel is hidden; if no adapter was ever created it is still null and the exception
			// is logged.
			if (selectedItems.isEmpty()) {
				setButtonPanelState(1);
			}
		} catch (Exception e) {
			Logger.logError("RepositoryActivity", "soundmeter", e);
		}
		// ------------------------------------------------
		// Restore the list scroll position
		try {
			Logger.logDebug("RepositoryActivity", "soundmeter",
					"onPostExecute() listviewPositionIndex, listviewPositionTop : " + scrollIndex + "," + scrollOffset);
			// Position 0 is left as is, so a saved offset within the first row is not reapplied.
			if (scrollIndex > 0) {
				listView.setSelectionFromTop(scrollIndex, scrollOffset);
			}
		} catch (Exception ignored) {
		}
		// ADS code
		if (adView != null) {
			try {
				adView.resume();
			} catch (Exception ignored) {
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Logger.logDebug("RepositoryActivity", "soundmeter", "onSaveInstanceState()");
		super.onSaveInstanceState(outState);
	}

	/**
	 * Wires the buttons and labels and starts ad setup each time the activity becomes visible.
	 */
	@Override
	public void onStart() {
		Logger.logDebug("RepositoryActivity", "soundmeter", "onStart()");
		super.onStart();

		// Delete button add
		ImageButton deleteButton = findViewById(R.id.btnRecordingsDelete);
		ImageButton refreshButton = findViewById(R.id.btnRecordingsRefresh);
		deleteButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);

		TextView recordingsPath = findViewById(R.id.tvReportsDirecotry);
		try {
			// Shows the directory path the list is read from.
			recordingsPath.setText(TestDevices.getCapturesDir(getApplicationContext()));
		} catch (Exception e) {
			Logger.logError("RepositoryActivity", "soundmeter", e);
		}
		recordingsPath.setOnClickListener(this);

		TextView versionInfo = findViewById(R.id.tvVersionInfo1);
		versionInfo.setOnClickListener(this);

		// ---------------------------------------------------------------
		// ADS code
		// ---------------------------------------------------------------
		// Initialize the Mobile Ads SDK. once
		MobileAds.initialize(getApplicationContext(), initializationStatus -> {});

		// Test such as placing ads on real devices.
		RequestConfiguration requestConfiguration
				= new RequestConfiguration.Builder().setTestDeviceIds(TestDevices.primaryTestDeviceId).build();
		// Applies the device id list from TestDevices to every later ad request.
		MobileAds.setRequestConfiguration(requestConfiguration);

		// ---------------------------------------------------------------
		// ADS code
		// ---------------------------------------------------------------

		adContainer = findViewById(R.id.ads_container);
		// Posting defers initAds until after layout, so getAdSize can read a nonzero container
		// width.
		adContainer.post(() -> {
			// Call this once space dimensions are calculated for the first time.
			initAds();
		});

	}

	@Override
	public void onStop() {
		Logger.logDebug("RepositoryActivity", "soundmeter", "onStop()");
		super.onStop();
	}

	// ADS code
	private void initAds() {
		// The container is made visible even when consent stops a banner from loading.
		adContainer.setVisibility(View.VISIBLE);
		try {
			Logger.logDebug(
					"RepositoryActivity", "soundmeter",
					"run() ADS UMP SDK:isGDPR()->" + consentManager.getGdprApplies(getApplicationContext()));
			Logger.logDebug(
					"RepositoryActivity", "soundmeter",
					"run() ADS UMP SDK:canRequestAds()->" + consentManager.canRequestAds());
			Logger.logDebug(
					"RepositoryActivity", "soundmeter",
					"run() ADS UMP SDK:isPrivacyOptionsRequired()->" + consentManager.isPrivacyOptionsRequired());
			// A banner is requested only when consent allows it; otherwise the container stays
			// empty.
			if (consentManager.canRequestAds()) {
				loadBanner();
			}
		} catch (Exception e) {
			Logger.logError("RepositoryActivity", "soundmeter", e);
		}
	}

	// ADS code
	private void loadBanner() {
		try {
			Logger.logDebug("RepositoryActivity", "soundmeter", "loadBanner() - ads started");
			// The banner of an earlier onStart is destroyed before it is replaced.
			if (adView != null) {
				adView.destroy();
			}
			// Create a new ad view.
			adView = new AdView(this.getApplicationContext());
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			// Clears any earlier banner so the container holds just one ad view.
			adContainer.removeAllViews();
			adContainer.addView(adView);

			// Must run after the container is laid out; see the post in onStart.
			AdSize adSize = getAdSize();
			// Set the adaptive ad size to the ad view.
			adView.setAdSize(adSize);
			AdRequest adRequest = new AdRequest.Builder().build();
			// Start loading the ad in the background.
			adView.loadAd(adRequest);
		} catch (Exception ignored) {
		}
	}

	/**
	 * The directory and version labels also send clicks here but match neither id, so nothing
	 * happens for them.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnRecordingsDelete) {
			try {
				confirmDelete();
			} catch (Exception e) {
				Logger.logError("RepositoryActivity", "soundmeter", e);
			}
		} else if (id == R.id.btnRecordingsRefresh) {
			// Calls onResume directly, which rebuilds the list, clears the selection and resumes
			// the ad view again.
			this.onResume();
		}
	}

	// ADS code
	private AdSize getAdSize() {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float density = outMetrics.density;

		float adWidthPixels = adContainer.getWidth();

		// If the ad hasn't been laid out, default to the full screen width.
		if (adWidthPixels == 0) {
			adWidthPixels = outMetrics.widthPixels;
		}

		// Converts pixels to density-independent width; e.g. 1080 px at density 2.75 gives 392.
		int adWidth = (int) (adWidthPixels / density);

		// Get adaptive ad size and return for setting on the ad view.
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth);
	}

	/**
	 * Shows a toast and stops when nothing is selected; otherwise asks for confirmation before
	 * deleteSelected runs.
	 */
	private void confirmDelete() {
		if (selectedItems == null || selectedItems.isEmpty()) {
			Toast.makeText(this, R.string.msg_no_item_selected, Toast.LENGTH_SHORT).show();
			return;
		}

		// Captures the current list so the dialog's OK handler receives it.
		final ArrayList items = selectedItems;
		DialogInterface.OnClickListener positiveListener = (dialog, id) -> deleteSelected(items, dialog, id);

		AlertDialog alertBuilder = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.warning_title))
				.setMessage(getString(R.string.prompt_confirm_delete))
				.setPositiveButton(android.R.string.ok, positiveListener)
				.setNegativeButton(android.R.string.cancel, null)
				.create();
		alertBuilder.show();
	}

	/**
	 * Reads each selected position from selectedItems, maps it through fileNames to a path in the
	 * captures directory and deletes it; success is ANDed over the deletions, so one failed delete
	 * shows the failure toast, and a thrown exception is logged and leaves success unchanged.
	 */
	private void deleteSelected(ArrayList items, DialogInterface dialog, int id) {
		boolean success = true;
		int size = items.size();
		for (int i = 0; i < size; ++i) {
			try {
				int itemPosition = (int) selectedItems.get(i);
				Logger.logWarning(
						"RepositoryActivity", "RepositoryActivity",
						"itemPosition : " + itemPosition);
				String fileName = fileNames[itemPosition];
				Logger.logWarning(
						"RepositoryActivity", "RepositoryActivity",
						"fileName : " + fileName);
				String filePath = TestDevices.getCapturesDir(getApplicationContext()) + "/" + fileName;
				File file = new File(filePath);
				// File.delete returns false rather than throwing when the file is missing or
				// cannot be removed.
				success &= file.delete();
			} catch (Exception e) {
				Logger.logError("RepositoryActivity", "soundmeter", e);
			}
		}
		if (success) {
			Toast.makeText(this, getString(R.string.msg_delete_file_success),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, getString(R.string.msg_delete_file_failure),
					Toast.LENGTH_SHORT).show();
		}
		// Rebuilds the list from disk, which also resets the selection through the new adapter.
		onResume();
	}

	/**
	 * Returns null when external storage is not mounted or listFiles fails; the filter lower-cases
	 * names, so "a.JPG" is listed but "a.jpeg" is not.
	 */
	public File[] listImageFiles() {
		if (Environment.getExternalStorageState().contentEquals(Environment.MEDIA_MOUNTED)) {
			storagePath = TestDevices.getCapturesDir(getApplicationContext());
			File f = new File(storagePath);
			return f.listFiles((dir, name) -> name.toLowerCase().endsWith(".jpg"));
		}
		return null;
	}

	/**
	 * Display the size
	 * Returns the size with a unit (Byte, KB, MB, GB, TB, etc), or null on failure.
	 * @param size size
	 */
	private String formatSize(long size) {
		String strSize = null;
		try {
			// formatFileSize turns the byte count into a localized size string with a unit.
			strSize = Formatter.formatFileSize(this, size);
		} catch (Exception e) {
			Logger.logError("RepositoryActivity", "soundmeter", e);
		}
		return strSize;
	}

	/**
	 * Immutable data for one list row; title and flag are stored but have no getters.
	 */
	static class FileItem {
		private final String title;
		private final String fileName;
		private final String size;
		private final String date;
		private final Drawable thumbnail;
		private final String permissions;
		private final String flag;

		public FileItem(String title, String fileName, String size, Drawable thumbnail,
						String date, String permissions, String flag) {
			super();

			this.title = title;
			this.fileName = fileName;
			this.size = size;
			this.date = date;
			this.thumbnail = thumbnail;
			this.permissions = permissions;
			this.flag = flag;
		}

		public String getFileName() {
			return fileName;
		}

		public String getSize() {
			return size;
		}

		public String getDate() {
			return date;
		}

		public Drawable getThumbnail() {
			return thumbnail;
		}

		public String getPermissions() {
			return permissions;
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Shows or hides the bottom button panel with an animation
	public void setButtonPanelState(int interfaceStat) {
		Logger.logDebug("RepositoryActivity", "soundmeter", "buttonPanelSelect(s) : " + interfaceStat);
		// 1 hides the panel with slide_out_down and 2 shows it with slide_in_up; the visibility
		// checks stop an animation replaying when the state already matches, and other values do
		// nothing.
		if (interfaceStat == 1) {
			LinearLayout buttonPanel = findViewById(R.id.llButtonPanelRepo);
			if (buttonPanel.getVisibility() != LinearLayout.GONE) {
				buttonPanel.setVisibility(View.GONE);
				Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_out_down);
				buttonPanel.startAnimation(slideIn);
			}
		} else if (interfaceStat == 2) {
			LinearLayout buttonPanel = findViewById(R.id.llButtonPanelRepo);
			if (buttonPanel.getVisibility() == LinearLayout.GONE) {
				buttonPanel.setVisibility(View.VISIBLE);
				Animation slideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_up);
				buttonPanel.startAnimation(slideIn);
			}
		}
	}

	// ---------------------------------------------------------------------------------------------
	// ListView adapter
	private class FileAdapter extends ArrayAdapter {
		/**
		 * The same FileItem list given to the superclass, read back by getView.
		 */
		private final ArrayList items;

		public FileAdapter(Context context, int textViewResourceId,
						   ArrayList<FileItem> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			// Each adapter starts a new empty selection, which is how a list rebuild clears
			// checked rows.
			selectedItems = new ArrayList<Integer>();
		}

		/**
		 * Keeps selectedItems free of duplicates, then shows the button panel if anything is
		 * selected or hides it if nothing is.
		 */
		private void onItemCheckedChanged(final int position, CompoundButton buttonView, boolean isChecked) {
			if (!isChecked) {
				for (int i = 0; i < selectedItems.size(); i++) {
					if ((int) selectedItems.get(i) == position) {
						// Removal is by index, and only the first match is removed since positions
						// appear at most once.
						selectedItems.remove(i);
						break;
					}
				}

			} else {
				int size = selectedItems.size();
				for (int i = 0; i < size; i++) {
					// Already selected
					if ((int) selectedItems.get(i) == position) {
						// Returning here also skips the logging and panel update, since the
						// selection did not change.
						return;
					}
				}
				selectedItems.add(position);
			}
			Logger.logDebug("RepositoryActivity", "soundmeter", "items.size() : " + selectedItems.size());
			for (int i = 0; i < selectedItems.size(); i++) {
				Logger.logWarning(
						"RepositoryActivity", "RepositoryActivity",
						"i : " + selectedItems.get(i));
			}
			if (!selectedItems.isEmpty()) {
				setButtonPanelState(2);
			} else {
				setButtonPanelState(1);
			}
		}

		/**
		 * Rows may be recycled views, so every field and the checkbox state are set again for the
		 * new position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			rowView = convertView;
			if (rowView == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = vi.inflate(R.layout.activity_recordings_item, null);
			}

			FileItem item = (FileItem) items.get(position);
			if (item != null) {
				// (1-1) Get TextViews
				TextView tvTitleList = rowView.findViewById(R.id.tvTitleList);
				TextView tvSizeList = rowView.findViewById(R.id.tvSizeList);
				TextView tvDateList = rowView.findViewById(R.id.tvDateList);
				ImageView ivThumbnailList = rowView.findViewById(R.id.ivThumbnailList);
				TextView tvPermissionsList = rowView.findViewById(R.id.tvPermissionsList);
				CheckBox cbSelect = rowView.findViewById(R.id.cbSelect);

				// Add CheckBox
				if (cbSelect != null) {
					// The listener is replaced before setChecked, so setChecked calls it for this
					// position; because the state matches selectedItems, the add or remove there
					// changes nothing.
					cbSelect.setOnCheckedChangeListener((buttonView, isChecked) ->
							onItemCheckedChanged(position, buttonView, isChecked));
					// ------------------------------------------------------------------------
					boolean checked = false;
					for (int i = 0; i < selectedItems.size(); i++) {
						if ((int) selectedItems.get(i) == position) {
							checked = true;
							break;
						}
					}
					cbSelect.setChecked(checked);
				}
				// ------------------------------------------------------------------------
				try {
					// Fallback sizes used when CommonUtils.getTextSizes throws; index 0 is the
					// title size and index 1 the detail size, both applied as pixels.
					Float[] textSizes = new Float[]{14.0F, 10.0F};
					try {
						textSizes = CommonUtils.getTextSizes(RepositoryActivity.this, fontSize);
					} catch (Exception e) {
						Logger.logError("RepositoryActivity", "soundmeter", e);
					}
					tvTitleList.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizes[0]);
					tvSizeList.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizes[1]);
					tvDateList.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizes[1]);
					tvPermissionsList.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizes[1]);
				} catch (Exception e) {
					Logger.logError("RepositoryActivity", "soundmeter", e);
				}

				if (tvTitleList != null) {
					// The "NULL" marker row shows the no-items message as a scrolling single line
					// instead of a file name.
					if (Objects.equals(item.getFileName(), "NULL")) {
						tvTitleList.setText(getString(R.string.msg_noitems));
						tvTitleList.setSingleLine();
						tvTitleList.setEllipsize(TextUtils.TruncateAt.MARQUEE);
						tvTitleList.setSelected(true);

						ivThumbnailList.setVisibility(View.GONE);

						// Hide CheckBox
						try {
							// The marker row has no file to select, so its checkbox is hidden.
							cbSelect.setVisibility(View.GONE);
						} catch (Exception e) {
							Logger.logError("RepositoryActivity", "soundmeter", e);
						}
					} else {
						tvTitleList.setText(item.getFileName());
					}
				}
				if (tvSizeList != null) {
					tvSizeList.setText(item.getSize());
				}

				if (tvDateList != null) {
					tvDateList.setText(item.getDate());
				}

				if (ivThumbnailList != null) {
					ivThumbnailList.setImageDrawable(item.getThumbnail());
				}
				if (tvPermissionsList != null) {
					tvPermissionsList.setText(item.getPermissions());
				}
			}
			// Returns the shared rowView field, which now holds this position's row.
			return rowView;
		}
	}
}
