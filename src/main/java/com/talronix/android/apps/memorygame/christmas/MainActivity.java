/*
 * Builds the home screen and routes its taps. onCreate loads the wildcards setting and stored
 * birth date, reads the screen size, splits its height into header, title and start-button bands,
 * and then lays them out. The header holds one row of menu tiles; each tile's view id (1000 plus
 * its index) picks both its icon and its action. Tile and start-button taps are ignored while any
 * popup is showing. The start button asks for a birth date once, stores it, configures ads by age
 * and opens the difficulty screen.
 */
package com.talronix.android.apps.memorygame.christmas;

import app.storage.PropertyStore;
import app.storage.SettingStore;
import app.util.DateUtil;
import app.util.ScaleMath;
import app.util.ScreenMetrics;
import app.model.BoardLayout;
import app.model.Property;
import app.model.Setting;
import dialogs.AgeScreenPopup;
import dialogs.HighScoresPopup;
import dialogs.MoreAppsPopup;
import dialogs.RateUsPopup;
import dialogs.SettingsPopup;
import dialogs.WildcardsPopup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import ads.AdsSdk;

import initialization.InitializationListener;
import initialization.InitializationStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.board.BoardLayoutCalculator;
import ui.WindowStyler;

/**
 * Displays the Home Screen of Christmas Memory Game
 */
@SuppressLint({"NewApi", "InflateParams"})
public class MainActivity extends Activity implements SettingsPopup.OnSaveListener, AgeScreenPopup.DateListener {

	// Parent view handed to every popup this activity opens.
	private LinearLayout mainLayout;

	// Pixel size from ScreenMetrics; it must be read before computeLayoutSizes runs.
	private int screenWidth;
	private int screenHeight;
	// The three band heights below are set by computeLayoutSizes and always add up to
	// screenHeight.
	private int headerHeight;
	private int startButtonHeight;
	private int titleHeight;
	// A single handler instance is shared by every menu tile.
	private ClickHandler clickHandler;
	private TableLayout boardTable;

	// Each popup is recreated on every show and kept only so noPopupShowing can check it; each
	// stays null until first shown.
	private RateUsPopup rateUsPopup;
	private HighScoresPopup highScoresPopup;
	private SettingsPopup settingsPopup;
	private MoreAppsPopup moreAppsPopup;
	private WildcardsPopup wildcardsPopup;
	private AgeScreenPopup ageScreenPopup;

	// Both values are set by loadSettings; tileCount must match the icon and action tables.
	private boolean wildcardsEnabled;
	private int tileCount;
	// Compact date string from DateUtil, or null until the user enters a birth date.
	private String birthDate;

	// Static, so one monitor serves tile clicks across all instances of this activity.
	private static final Object lock = new Object();

	private void showRateUs() {
		rateUsPopup =
				new RateUsPopup(this, screenWidth, screenHeight, mainLayout);
		rateUsPopup.show();
	}

	private void showSettings() {
		settingsPopup
				= new SettingsPopup(this, screenWidth, screenHeight, mainLayout);
		settingsPopup.show();
	}

	private void shareApp() {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, getText(R.string.share_subject));
		sendIntent.putExtra(Intent.EXTRA_TEXT
				, String.format(getResources().getString(R.string.share_body),
						getPackageName()));
		startActivity(Intent.createChooser(sendIntent, getText(R.string.share_via)));
	}

	private void openDifficultyLevel() {
		startActivity(new Intent(this, DifficultyLevelActivity.class));
	}

	// The description text and rewarded ad unit id both come from string resources.
	private void showWildcards() {
		String message =
				getResources().getString(R.string.wildcards_description_message);
		String adUnitId =
				getText(R.string.home_rewarded_ad_unit_id).toString();
		wildcardsPopup = new WildcardsPopup(this, this, screenWidth, screenHeight,
				mainLayout, message, adUnitId);

		wildcardsPopup.show();
	}

	// Fixes the header height, asks BoardLayoutCalculator for tile geometry, then adds a one-row
	// table of tileCount tiles to the header.
	private void buildBoard() {
		LinearLayout header = findViewById(R.id.main_header);
		LinearLayout.LayoutParams headerLayoutParams
				= (LinearLayout.LayoutParams)header.getLayoutParams();
		headerLayoutParams.height = headerHeight;
		header.setLayoutParams(headerLayoutParams);

		boardTable = new TableLayout(this);

		// Side margins shrink from 0.15 to 0.08 when the seventh, wildcards tile is shown.
		double marginLeftRatio = this.wildcardsEnabled ? 0.08 : 0.15;
		double marginRightRatio = this.wildcardsEnabled ? 0.08 : 0.15;
		double headerHeightRatio = 0.17;
		double titleToPlayAreaHeightRatio = 0.12;
		BoardLayout layout = BoardLayoutCalculator.calculate(
				this.screenWidth, this.headerHeight, this.tileCount, 1,
				marginLeftRatio, marginRightRatio,
				headerHeightRatio, titleToPlayAreaHeightRatio);

		// Tile ids are pictureIdBase + row*columns + col, so with one row they run from 1000 to
		// 1000+tileCount-1; iconForMenuItem and ClickHandler decode them by dividing by 1000.
		int pictureIdBase = 1000;
		for (int row = 0; row < 1; row++) {

			// Only the first row gets half the free height above it.
			int marginTop = row == 0 ? layout.getFreeHeight() / 2 + layout.getMarginTop()
					: layout.getMarginTop();
			TableRow tableRow = createRow(
					pictureIdBase, this.tileCount, row, layout.getTileSize(),
					layout.getMarginLeft(), marginTop,
					layout.getMarginRight(), layout.getMarginBottom());
			boardTable.addView(tableRow);
		}
		header.addView(boardTable);

	}

	// Example: with startButtonHeight 1140, the top margin is (int)(1140*0.57)=649, the bottom
	// margin is 171 and the button height is 1140-649-171=320; the width is half the screen width.
	private void setupStartButton() {
		RelativeLayout startButtonHolder
				= findViewById(R.id.main_start_button);
		LinearLayout.LayoutParams layoutParams
				= (LinearLayout.LayoutParams)startButtonHolder.getLayoutParams();
		layoutParams.height = this.startButtonHeight;
		startButtonHolder.setLayoutParams(layoutParams);

		Typeface startButtonFont =
				Typeface.createFromAsset(getAssets(), "fonts/maiandra.ttf");

		Button startButton = findViewById(R.id.start_button);
		double topMarginFactor = 0.57d;
		double bottomMarginFactor = 0.15d;
		int topMargin = (int)(startButtonHeight * topMarginFactor);
		int bottomMargin = (int)(startButtonHeight * bottomMarginFactor);
		RelativeLayout.LayoutParams startButtonLayoutParams =
				(RelativeLayout.LayoutParams)startButton.getLayoutParams();
		startButtonLayoutParams.topMargin = topMargin;
		startButtonLayoutParams.bottomMargin = bottomMargin;
		double buttonWidthFactor = 0.5d;
		startButtonLayoutParams.width = (int)(this.screenWidth * buttonWidthFactor);
		startButtonLayoutParams.height =
				this.startButtonHeight - topMargin - bottomMargin;
		startButton.setLayoutParams(startButtonLayoutParams);
		startButton.setTypeface(startButtonFont);
		// Taps go through onStartClicked, which does nothing while a popup is open.
		startButton.setOnClickListener(view -> {
			onStartClicked(MainActivity.this, view);
		});
	}

	// Sizes the title band, then scales the title background drawable to fit 92% of the screen
	// width and titleHeight.
	private void setupTitle() {
		LinearLayout titleParent =
				findViewById(R.id.main_title_container);
		LinearLayout.LayoutParams layoutParams
				= (LinearLayout.LayoutParams)titleParent.getLayoutParams();
		layoutParams.height = this.titleHeight;
		titleParent.setLayoutParams(layoutParams);

		Drawable backgroundImage =
				getResources().getDrawable(R.drawable.title_background);
		int backgroundImageWidth = backgroundImage.getIntrinsicWidth();
		int backgroundImageHeight = backgroundImage.getIntrinsicHeight();

		double titleWidthFactor = 0.92d;
		double scalingFactor = ScaleMath.computeFitScale(
				backgroundImageWidth, backgroundImageHeight,
				(int)(this.screenWidth * titleWidthFactor), this.titleHeight);
		// One factor is applied to both intrinsic dimensions, so the image keeps its aspect ratio;
		// the text layer gets the same size as the background layer.
		int scaledWidth = (int)(backgroundImageWidth * scalingFactor);
		int scaledHeight = (int)(backgroundImageHeight * scalingFactor);

		LinearLayout titleImageBackground =
				findViewById(R.id.main_title_background);
		LinearLayout.LayoutParams titleImageBackgroundLayoutParams =
				(LinearLayout.LayoutParams)titleImageBackground.getLayoutParams();
		titleImageBackgroundLayoutParams.height = scaledHeight;
		titleImageBackgroundLayoutParams.width = scaledWidth;
		titleImageBackground.setLayoutParams(titleImageBackgroundLayoutParams);
		titleImageBackground.setBackgroundResource(R.drawable.title_background);

		LinearLayout titleImage =
				findViewById(R.id.main_title_text);
		LinearLayout.LayoutParams titleImageLayoutParams =
				(LinearLayout.LayoutParams)titleImage.getLayoutParams();
		titleImageLayoutParams.height = scaledHeight;
		titleImageLayoutParams.width = scaledWidth;
		titleImage.setLayoutParams(titleImageLayoutParams);
		titleImage.setBackgroundResource(R.drawable.title_text);
	}

	private void computeLayoutSizes() {
		// Integer percentages truncate, and the start button takes the remainder so nothing is
		// lost; for a height of 2000 this gives 220, 640 and 1140.
		this.headerHeight = this.screenHeight * 11 / 100;
		this.titleHeight = this.screenHeight * 32 / 100;
		this.startButtonHeight =
				this.screenHeight - this.headerHeight - this.titleHeight;
	}

	private View createTile(
			int pictureIdBase, int columns, int row, int col, int tileSize,
			int marginLeft, int marginTop, int marginRight, int marginBottom) {

		ImageView imageView = new ImageView(this);
		TableRow.LayoutParams tableRowLayoutParams =
				new TableRow.LayoutParams();
		tableRowLayoutParams.leftMargin = marginLeft;
		tableRowLayoutParams.topMargin = marginTop;
		tableRowLayoutParams.rightMargin = marginRight;
		tableRowLayoutParams.bottomMargin = marginBottom;
		imageView.setLayoutParams(tableRowLayoutParams);
		// This id drives both the icon choice and the click dispatch.
		int id = pictureIdBase + (row * columns + col);
		imageView.setId(id);

		imageView.getLayoutParams().height = tileSize;
		imageView.getLayoutParams().width = tileSize;
		// The size is changed on the existing params object rather than set through
		// setLayoutParams, so a layout pass is requested explicitly.
		imageView.requestLayout();
		imageView.setImageResource(iconForMenuItem(id));
		imageView.setOnClickListener(clickHandler);

		return imageView;
	}

	private TableRow createRow(int pictureIdBase, int columns, int row
			, int tileSize, int marginLeft, int marginTop, int marginRight
			, int marginBottom) {
		TableRow tableRow = new TableRow(this);
		tableRow.setHorizontalGravity(Gravity.CENTER);

		for (int col = 0; col < columns; col++) {
			tableRow.addView(createTile(pictureIdBase, columns, row, col, tileSize
					, marginLeft, marginTop, marginRight, marginBottom));
		}

		return tableRow;
	}

	private void exitApp() {
		// Calls the superclass back handling directly, which makes the close tile act like the
		// system back action.
		super.onBackPressed();
	}

	// Thresholds are checked from the oldest down: 12 gives "PG" and 13 gives "T".
	private String ratingForAge(int age) {
		if (age >= 18) return "MA";
		if (age >= 13) return "T";
		if (age >= 6) return "PG";
		return "G";
	}

	// Any id whose thousands part is not 1 gives 0. With wildcards on, the wildcards icon sits at
	// index 4 and shifts more_apps and close up by one; this order must match onMenuItemSelected.
	private int iconForMenuItem(int id) {
		if (id/1000 != 1) return 0;
		if (wildcardsEnabled) {
			switch (id - 1000) {
				case 0: return R.drawable.rate;
				case 1: return R.drawable.share;
				case 2: return R.drawable.high_scores;
				case 3: return R.drawable.settings;
				case 4: return R.drawable.wildcards;
				case 5: return R.drawable.more_apps;
				case 6: return R.drawable.close;
				default: return 0;
			}
		} else {
			if (id == 1000) return R.drawable.rate;
			else if (id == 1001) return R.drawable.share;
			else if (id == 1002) return R.drawable.high_scores;
			else if (id == 1003) return R.drawable.settings;
			else if (id == 1004) return R.drawable.more_apps;
			else if (id == 1005) return R.drawable.close;
		}
		return 0;
	}

	private void readScreenSize() {
		ScreenMetrics screen = new ScreenMetrics(this);
		screenWidth = screen.getWidth();
		screenHeight = screen.getHeight();
	}

	private int tagForChildAge(int age) {
		// Returns 1 under age 13 and 0 otherwise; it is passed as the ad child-directed tag.
		return age < 13 ? 1 : 0;
	}

	private static int ageInYears(Calendar dob) {
		Calendar now = Calendar.getInstance();
		// The plain year difference is reduced by one if this year's birthday is still ahead. For
		// example, a birthday on day 20 of the current month, checked on day 10, lowers the result
		// by one.
		int years = now.get(Calendar.YEAR) - dob.get(Calendar.YEAR);

		if (dob.get(Calendar.MONTH) > now.get(Calendar.MONTH)
				|| (dob.get(Calendar.MONTH) == now.get(Calendar.MONTH)
				&& dob.get(Calendar.DAY_OF_MONTH) > now.get(Calendar.DAY_OF_MONTH))) {
			years--;
		}

		return years;
	}

	// id is the tile index, already stripped of the 1000 base; both tables must keep the same
	// order as iconForMenuItem.
	private void onMenuItemSelected(int id) {
		if (wildcardsEnabled) {
			switch (id)
			{
				case 0: showRateUs(); break;
				case 1: shareApp(); break;
				case 2: showHighScores(); break;
				case 3: showSettings(); break;
				case 4: showWildcards(); break;
				case 5: showMoreApps(); break;
				case 6: exitApp(); break;
				default: break;
			}
		} else {
			switch (id) {
				case 0: showRateUs(); break;
				case 1: shareApp(); break;
				case 2: showHighScores(); break;
				case 3: showSettings(); break;
				case 4: showMoreApps(); break;
				case 5: exitApp(); break;
			}
		}
	}

	// Clicks are dropped while any popup is showing, and only ids in the 1000–1999 range are
	// dispatched.
	class ClickHandler implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			synchronized (lock) {
				if (!noPopupShowing()) return;
				int id = v.getId();
				if (id / 1000 == 1) {
					onMenuItemSelected(id - 1000);
				}
			}
		}
	};

	private void showHighScores() {
		highScoresPopup =
				new HighScoresPopup(this, screenWidth, screenHeight, mainLayout);
		highScoresPopup.show();
	}

	// The ad content rating and child tag are derived from age through ratingForAge and
	// tagForChildAge. Any exception is swallowed, so a failed ad setup does not interrupt the
	// screen.
	private void requestAds(int age) {
		try {
			List<String> testDeviceIds = new ArrayList<>();
			testDeviceIds.add("YOUR_TEST_DEVICE_ID");
			testDeviceIds.add(getString(R.string.test_device_id_1));
			testDeviceIds.add(getString(R.string.test_device_id_2));

			// The age-based configuration is set before initialize so that it already applies when
			// the SDK starts.
			AdsSdk.setConfiguration(
					AdsSdk.getConfiguration().toBuilder()
							.setMaxContentRating(ratingForAge(age))
							.setChildDirectedTag(tagForChildAge(age))
							.setTestDeviceIds(testDeviceIds)
							.build());

			AdsSdk.initialize(this, new InitializationListener() {
				@Override
				public void onInitialized(InitializationStatus initializationStatus) {
				}
			});
		} catch (Exception e) {
		}
	}

	// A null field means that popup was never opened, which counts as not showing.
	private boolean noPopupShowing() {
		if (rateUsPopup != null && rateUsPopup.isShowing()) return false;
		if (highScoresPopup != null && highScoresPopup.isShowing()) return false;
		if (settingsPopup != null && settingsPopup.isShowing()) return false;
		if (moreAppsPopup != null && moreAppsPopup.isShowing()) return false;
		if (wildcardsPopup != null && wildcardsPopup.isShowing()) return false;
		if (ageScreenPopup != null && ageScreenPopup.isShowing()) return false;

		return true;
	}

	private void onStartClicked(Context context, View v) {
		if (!noPopupShowing()) return;
		// Only the first start asks for a birth date; onDateSelected then continues to the
		// difficulty screen.
		if (birthDate == null) {
			ageScreenPopup = new AgeScreenPopup(
					context, screenWidth, screenHeight, mainLayout);
			ageScreenPopup.show();
		} else {
			openDifficultyLevel();
		}
	}

	private void showMoreApps() {
		this.moreAppsPopup
				= new MoreAppsPopup(this, screenWidth, screenHeight, mainLayout);
		moreAppsPopup.show();
	}

	// Reads setting id 3 to decide whether the wildcards tile is shown.
	private void loadSettings() {
		SettingStore store = new SettingStore(this);
		store.open();
		Setting s = store.findById(3);
		if (null != s) {
			// wildcardsEnabled becomes true only if setting 3 exists and its value equals 1. If the
			// setting is missing, the previous value is kept, which is false on first load.
			wildcardsEnabled = 0 == s.getValue().compareTo(1);
		}
		store.close();
		// tileCount is the number of menu tiles, so it must agree with the number of entries in
		// iconForMenuItem.
		tileCount = wildcardsEnabled ? 7 : 6;
	}

	private String loadBirthDate() {
		PropertyStore store = new PropertyStore(this);
		store.open();
		Property property = store.findById("date_of_birth");
		store.close();
		// Returns null when no birth date has been stored, which makes the start button show the
		// age popup.
		return property != null ? property.getValue() : null;
	}

	@Override
	public void onSave() {
		// A saved setting can switch the wildcards tile on or off, so the tile count is reloaded
		// and the tiles are rebuilt.
		loadSettings();
		boardTable.removeAllViews();
		buildBoard();
	}

	@Override
	public void onDateSelected(Calendar date) {
		String dateStr = DateUtil.formatCompact(date);
		Property property = new Property();
		property.setId("date_of_birth");
		property.setValue(dateStr);
		// Setting the field as well as storing it means later start taps skip the age popup
		// without reading the store again.
		birthDate = dateStr;
		PropertyStore store = new PropertyStore(this);
		store.open();
		store.insert(property);
		store.close();
		// Ads are configured for the new age before the game flow continues.
		requestAds(MainActivity.ageInYears(date));
		openDifficultyLevel();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		WindowStyler.applyImmersive(this.getWindow());
		WindowStyler.applyLayoutFlags(this.getWindow());

		this.clickHandler = new ClickHandler();

		this.mainLayout = this.findViewById(R.id.main_layout);
		this.birthDate = loadBirthDate();

		// Settings must be loaded before buildBoard, because buildBoard reads wildcardsEnabled and
		// tileCount. The screen size must also be read before computeLayoutSizes, which feeds all
		// three layout steps.
		loadSettings();
		// Settings must be loaded before buildBoard, because buildBoard reads wildcardsEnabled and
		// tileCount. The screen size must also be read before computeLayoutSizes, which feeds all
		// three layout steps.
		readScreenSize();
		computeLayoutSizes();
		buildBoard();
		setupTitle();
		setupStartButton();
		// Without a stored birth date, ads are set up only later, in onDateSelected.
		if (this.birthDate != null) {
			Calendar dob = Calendar.getInstance();
			dob.setTime(DateUtil.parseCompact(birthDate));
			requestAds(ageInYears(dob));
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Immersive mode is applied again whenever the window regains focus, for example after a
		// popup or another activity has covered it.
		if (hasFocus) {
			WindowStyler.applyImmersive(this.getWindow());
		}
	}
}
