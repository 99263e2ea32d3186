/*
 * Drives MainActivity under Robolectric and checks its home screen: a title, a start button and a
 * strip of tiles that each open a popup, start an intent or finish the activity. start() builds a
 * fresh activity into home, which every helper reads, so calling it again moves all later checks
 * to the new instance. Popups come from the application shadow, which keeps the latest one shown,
 * and intents come from the activity shadow, which hands each one out once. Tests seed and read
 * the app's stores directly.
 */
package com.talronix.android.apps.memorygame.christmas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import ads.AdsSdk;
import app.model.HighScore;
import app.model.Setting;
import app.storage.HighScoreStore;
import app.storage.PropertyStore;
import app.storage.SettingStore;
import app.storage.WildcardStore;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Tile icons in order when all seven tiles show; ACTIONS holds each tile's expected result at
	 * the same index.
	 */
	private static final int[] ICONS = {R.drawable.rate, R.drawable.share, R.drawable.high_scores,
			R.drawable.settings, R.drawable.wildcards, R.drawable.more_apps, R.drawable.close};
	/**
	 * An Integer is the id of the first child of the popup a tile opens, a String is the action of
	 * the intent it starts, and true means the activity finishes.
	 */
	private static final Object[] ACTIONS = {R.id.rate_us_header, Intent.ACTION_CHOOSER,
			R.id.high_scores_header, R.id.settings_header, R.id.wildcards_header, R.id.more_apps_header, true};

	private MainActivity home;

	private MainActivity start() {
		return home = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private TableRow tiles() {
		LinearLayout header = home.findViewById(R.id.main_header);
		// The tiles are the first row of the TableLayout that is main_header's last child.
		return (TableRow)((TableLayout)header.getChildAt(header.getChildCount() - 1)).getChildAt(0);
	}

	private PopupWindow popup() {
		// Still returns a popup after it is dismissed, until another is shown, so tests can
		// compare it before and after a click.
		return shadowOf(home.getApplication()).getLatestPopupWindow();
	}

	private View tap(int tile) {
		tiles().getChildAt(tile).performClick();
		return popup().getContentView();
	}

	private int icon(View v) {
		return shadowOf(((ImageView)v).getDrawable()).getCreatedFromResId();
	}

	private String started() {
		// Takes the next queued start off the list, so a second call sees a later intent or null.
		Intent intent = shadowOf(home).getNextStartedActivity();
		// An implicit intent such as a chooser has no component and would throw here.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private View cell(View table, int row, int col) {
		return ((TableRow)((TableLayout)table).getChildAt(row)).getChildAt(col);
	}

	private String text(View v) {
		return ((TextView)v).getText().toString();
	}

	private void assertDismissed() {
		assertFalse(popup().isShowing());
		// An open popup dims main_layout to 0.25, so alpha 1 shows that the dimming was undone
		// too.
		assertEquals(1f, home.findViewById(R.id.main_layout).getAlpha(), 0);
	}

	@Test
	public void startShowsHomeScreen() {
		start();
		assertEquals(7, tiles().getChildCount());
		for (int i = 0; i < 7; i++) {
			assertEquals(ICONS[i], icon(tiles().getChildAt(i)));
			assertTrue(tiles().getChildAt(i).getLayoutParams().width > 0);
		}
		assertEquals(R.drawable.title_background, shadowOf(home.findViewById(
				R.id.main_title_background).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.title_text,
				shadowOf(home.findViewById(R.id.main_title_text).getBackground()).getCreatedFromResId());
		View startButton = home.findViewById(R.id.start_button);
		assertTrue(startButton.isShown());
		assertEquals(home.getResources().getDisplayMetrics().widthPixels / 2, startButton.getLayoutParams().width);
	}

	@Test
	public void startAsksBirthDateOnceThenConfiguresAdsAndOpensDifficulty() {
		start().findViewById(R.id.start_button).performClick();
		View v = popup().getContentView();
		Calendar dob = Calendar.getInstance();
		// Ten years falls in the PG band with child-directed tag 1.
		dob.add(Calendar.YEAR, -10);
		((DatePicker)v.findViewById(R.id.datePicker)).updateDate(
				dob.get(Calendar.YEAR), dob.get(Calendar.MONTH), dob.get(Calendar.DAY_OF_MONTH));
		v.findViewById(R.id.save).performClick();
		assertDismissed();
		assertEquals("PG", AdsSdk.getConfiguration().getMaxContentRating());
		assertEquals(1, AdsSdk.getConfiguration().getChildDirectedTag());
		PropertyStore store = new PropertyStore(home);
		store.open();
		// Year, month and day digits followed by six zeros: a fourteen-digit stamp with the time
		// left at zero.
		assertEquals(String.format("%tY%<tm%<td000000", dob), store.findById("date_of_birth").getValue());
		store.close();
		assertEquals(DifficultyLevelActivity.class.getName(), started());
		PopupWindow agePopup = popup();
		home.findViewById(R.id.start_button).performClick();
		assertEquals(DifficultyLevelActivity.class.getName(), started());
		// A new activity skips the question too, so the date is read back from storage, not held
		// in memory.
		start().findViewById(R.id.start_button).performClick();
		assertEquals(DifficultyLevelActivity.class.getName(), started());
		assertSame(agePopup, popup());
	}

	@Test
	public void ratingAndTagFollowAgeAroundBirthday() {
		start();
		birthday(18, 0, "MA", 0);
		birthday(18, -1, "MA", 0);
		birthday(18, 1, "T", 0);
		birthday(13, -1, "T", 0);
		birthday(13, 1, "PG", 1);
		birthday(6, -1, "PG", 1);
		birthday(6, 1, "G", 1);
	}

	private void birthday(int years, int days, String rating, int tag) {
		Calendar dob = Calendar.getInstance();
		dob.add(Calendar.YEAR, -years);
		dob.add(Calendar.DAY_OF_MONTH, days);
		// Called directly, bypassing the picker and the popup, so only the age mapping is tested.
		home.onDateSelected(dob);
		assertEquals(rating, AdsSdk.getConfiguration().getMaxContentRating());
		assertEquals(tag, AdsSdk.getConfiguration().getChildDirectedTag());
	}

	@Test
	public void eachTileOpensWhatItsIconShows() {
		checkTiles(ICONS);
		SettingStore store = new SettingStore(home);
		store.open();
		Setting wildcards = new Setting();
		// Id 3 is Wildcards, the third settings checkbox; a value of 0 turns it off and drops its
		// tile.
		wildcards.setId(3);
		wildcards.setValue(0);
		store.update(wildcards);
		store.close();
		checkTiles(new int[] {ICONS[0], ICONS[1], ICONS[2], ICONS[3], ICONS[5], ICONS[6]});
	}

	private void checkTiles(int[] icons) {
		start();
		assertEquals(icons.length, tiles().getChildCount());
		for (int i = 0; i < icons.length; i++) {
			View tile = tiles().getChildAt(i);
			assertEquals(icons[i], icon(tile));
			PopupWindow before = popup();
			tile.performClick();
			Object action;
			// The popup is dismissed before the next tile because an open popup blocks every other
			// tile.
			if (popup() != before) {
				popup().dismiss();
				action = ((ViewGroup)popup().getContentView()).getChildAt(0).getId();
			} else {
				Intent intent = shadowOf(home).getNextStartedActivity();
				// Close starts nothing, so the Boolean from isFinishing() is what gets compared
				// with true.
				action = intent != null ? intent.getAction() : home.isFinishing();
			}
			int k = 0;
			while (ICONS[k] != icons[i]) k++;
			assertEquals(ACTIONS[k], action);
		}
	}

	@Test
	public void rateOpensStoreLinkAndEveryButtonDismisses() {
		start();
		View v = tap(0);
		assertEquals(0.25f, home.findViewById(R.id.main_layout).getAlpha(), 0);
		v.findViewById(R.id.rate).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=" + home.getPackageName(), intent.getDataString());
		assertEquals("com.android.vending", intent.getPackage());
		assertDismissed();
		for (int id : new int[] {R.id.later, R.id.close}) {
			// Later and close only dismiss; the popup is reopened for each.
			tap(0).findViewById(id).performClick();
			assertDismissed();
		}
	}

	@Test
	public void shareStartsChooserNamingPackage() {
		start();
		tiles().getChildAt(1).performClick();
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(home.getString(R.string.share_subject), send.getCharSequenceExtra(Intent.EXTRA_SUBJECT).toString());
		assertTrue(send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(home.getPackageName()));
	}

	@Test
	public void highScoresListHighestFirstWithDates() {
		start();
		// With no scores, only the header row is present.
		assertEquals(1, ((TableLayout)scores(tap(2))).getChildCount());
		popup().dismiss();
		HighScoreStore store = new HighScoreStore(home);
		store.open();
		store.insert(score("a", 50, "20241224183000"));
		store.insert(score("b", 90, "20250101090500"));
		store.close();
		View table = scores(tap(2));
		// Rows follow the header. The 90, inserted second, ranks first, and the fourteen-digit
		// stamp shows as day/month/year hours:minutes.
		String[][] rows = {{"1", "90", "01/01/2025 09:05"}, {"2", "50", "24/12/2024 18:30"}};
		assertEquals(3, ((TableLayout)table).getChildCount());
		for (int r = 0; r < 2; r++) {
			for (int c = 0; c < 3; c++) assertEquals(rows[r][c], text(cell(table, r + 1, c)));
		}
	}

	private View scores(View popupView) {
		return ((ViewGroup)popupView.findViewById(R.id.high_scores_content)).getChildAt(0);
	}

	private HighScore score(String gameId, int value, String date) {
		HighScore highScore = new HighScore();
		highScore.setGameId(gameId);
		highScore.setScore(value);
		highScore.setDate(date);
		return highScore;
	}

	@Test
	public void settingsSaveStoresChecksAndRebuildsBoard() {
		start();
		String[] labels = {"Sound", "Timer", "Wildcards", "Card flip animation"};
		// Cancel and close must discard the unchecked Wildcards box, as the all-checked asserts on
		// the next pass prove; only save, run last, keeps it.
		for (int button : new int[] {R.id.cancel, R.id.close, R.id.save}) {
			View table = ((ViewGroup)tap(3).findViewById(R.id.settings_content)).getChildAt(0);
			assertEquals(4, ((TableLayout)table).getChildCount());
			for (int i = 0; i < 4; i++) {
				assertEquals(labels[i], text(cell(table, i, 0)));
				assertTrue(((CheckBox)cell(table, i, 0)).isChecked());
			}
			((CheckBox)cell(table, 2, 0)).setChecked(false);
			popup().getContentView().findViewById(button).performClick();
			assertDismissed();
		}
		SettingStore store = new SettingStore(home);
		store.open();
		for (int id = 1; id <= 4; id++) assertEquals(id == 3 ? 0 : 1, (int)store.findById(id).getValue());
		store.close();
		// The tiles are rebuilt on save without restarting the activity.
		assertEquals(6, tiles().getChildCount());
	}

	@Test
	public void wildcardsTileShowsCountsAndRewardRaisesThem() {
		start();
		// Counts are read first so the test doesn't rely on their starting values.
		int rotate = WildcardStore.getRotateWildcards(home), addTime = WildcardStore.getAddTimeWildcards(home);
		View v = tap(4);
		assertEquals(home.getString(R.string.wildcards_description_message), text(v.findViewById(R.id.message)));
		assertCards(v, rotate, addTime);
		View reward = ((ViewGroup)v.findViewById(R.id.wildcards_rewarded_ad_button)).getChildAt(0);
		reward.performClick();
		reward.performClick();
		// The ad classes answer through the main looper, so nothing is credited before it is
		// idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(rotate + 10, WildcardStore.getRotateWildcards(home));
		assertEquals(addTime + 3, WildcardStore.getAddTimeWildcards(home));
		// The open popup shows the new counts in place.
		assertCards(v, rotate + 10, addTime + 3);
	}

	private void assertCards(View popupView, int rotate, int addTime) {
		View table = ((ViewGroup)popupView.findViewById(R.id.wildcards_content)).getChildAt(0);
		assertEquals(String.valueOf(rotate), text(cell(table, 0, 0).findViewById(R.id.card_text)));
		assertEquals(String.valueOf(addTime), text(cell(table, 0, 1).findViewById(R.id.card_text)));
	}

	@Test
	public void moreAppsCardsShowAppsAndOpenTheirLinks() {
		start();
		View table = ((ViewGroup)tap(5).findViewById(R.id.more_apps_content)).getChildAt(0);
		int[] images = {R.drawable.animals_memory_game, R.drawable.dogs_memory_game,
				R.drawable.flags_memory_game, R.drawable.pop_the_balloons};
		int[] titles = {R.string.animals_memory_game, R.string.dogs_memory_game,
				R.string.flags_memory_game, R.string.pop_the_balloons};
		for (int k = 0; k < 4; k++) {
			// Two columns: k=2, the flags game, lands in row 1 column 0, which is the cell clicked
			// below.
			View card = cell(table, k / 2, k % 2);
			assertEquals(images[k], icon(card.findViewById(R.id.card_image)));
			assertEquals(home.getString(titles[k]), text(card.findViewById(R.id.card_text)));
		}
		cell(table, 1, 0).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(home.getString(R.string.flags_memory_game_link), intent.getDataString());
		assertEquals("com.android.vending", intent.getPackage());
		assertDismissed();
	}

	@Test
	public void openPopupBlocksTilesAndStartUntilDismissed() {
		start();
		tap(0);
		PopupWindow rate = popup();
		// Share and close are among these, yet with the rate popup open none of them starts,
		// finishes or opens anything.
		for (int i = 1; i < 7; i++) tiles().getChildAt(i).performClick();
		home.findViewById(R.id.start_button).performClick();
		assertSame(rate, popup());
		assertNull(shadowOf(home).getNextStartedActivity());
		assertFalse(home.isFinishing());
		rate.dismiss();
		tiles().getChildAt(6).performClick();
		// Once the popup is dismissed, the close tile works again.
		assertTrue(home.isFinishing());
	}
}
