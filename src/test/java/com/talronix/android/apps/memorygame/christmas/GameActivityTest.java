/*
 * Plays the game screen under Robolectric with a paused main looper, so the tests move time
 * forward by hand through idle. The static helpers build a game from the difficulty screen's
 * intent, find cards by their hidden value in the activity's cardGrid, tap cards and wait for the
 * work that follows, and clear a whole board; DifficultyLevelActivityTest reuses several of them.
 */
package com.talronix.android.apps.memorygame.christmas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

import app.model.HighScore;
import app.model.Setting;
import app.storage.HighScoreStore;
import app.storage.SettingStore;
import app.storage.WildcardStore;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Overwrites one setting's value by id; in the fresh rows, 1 is sound, 2 the timer, 3
     * wildcards and 4 the card-turn animation, and 0 turns a setting off.
     */
    static void set(int id, int value) {
        SettingStore store = new SettingStore(RuntimeEnvironment.getApplication());
        store.open();
        Setting setting = new Setting();
        setting.setId(id);
        setting.setValue(value);
        store.update(setting);
        store.close();
    }

    /**
     * The button index runs from 0 for beginner to 5 for master; the intent carries the
     * difficulty, level 1, score 0 and a new game id, and callers may put more extras on it.
     */
    static Intent start(int button) {
        DifficultyLevelActivity d = DifficultyLevelActivityTest.open();
        ((ViewGroup) d.findViewById(R.id.difficulty_area)).getChildAt(button).performClick();
        return shadowOf(d).getNextStartedActivity();
    }

    static GameActivity game(Intent intent) {
        // Window focus is delivered as well, as for a screen that is really shown; idle(0) then
        // runs whatever is already due.
        GameActivity a = Robolectric.buildActivity(GameActivity.class, intent).setup().windowFocusChanged(true).get();
        idle(0);
        return a;
    }

    static void idle(long ms) {
        // Moves the looper clock forward by ms and runs every task that falls due in that time,
        // such as the countdown ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass is not found.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static ImageView card(Activity a, int row, int col) {
        // The board's first child is the TableLayout; its children are the rows, and the rows'
        // children are the cards.
        TableLayout t = (TableLayout) ((ViewGroup) a.findViewById(R.id.game_board)).getChildAt(0);
        return (ImageView) ((TableRow) t.getChildAt(row)).getChildAt(col);
    }

    static ImageView cell(GameActivity a, int value, int nth) throws Exception {
        int[][] g = (int[][]) field(a, "cardGrid");
        for (int r = 0; r < g.length; r++)
            for (int c = 0; c < g[r].length; c++)
                if (g[r][c] == value && nth-- == 0) return card(a, r, c);
        return null;
    }

    static int face(View v) {
        // The resource id the drawable was created from, which tells a card's back from its face.
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    static void awaitCheck() throws InterruptedException {
        // Waits up to 40 times 25 ms, one second in all, for work from another thread to reach the
        // main looper, and stops as soon as something is queued.
        for (int n = 0; n < 40 && shadowOf(Looper.getMainLooper()).isIdle(); n++) Thread.sleep(25);
    }

    static void tap(View... views) throws InterruptedException {
        for (View v : views) v.performClick();
        // The first 400 ms let the clicks play out, the wait catches the posted check, and the
        // second 400 ms runs that check; dropping any step leaves the result unseen.
        idle(400);
        awaitCheck();
        idle(400);
    }

    static void clear(GameActivity a) throws Exception {
        // Matched cards turn invisible, so pairs already taken are skipped; the values run from 0
        // to getMatchesNeeded minus one, and taking the last pair ends the level.
        for (int v = 0; v < a.getMatchesNeeded(); v++)
            if (cell(a, v, 0).getVisibility() == View.VISIBLE) tap(cell(a, v, 0), cell(a, v, 1));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private String popup(int id) {
        return ((TextView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id)).getText().toString();
    }

    private void popupButton(int id) {
        // The popup's buttons use ids 0 and 1; in the tests, 0 starts the next level and 1 goes
        // home.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    @Test
    public void boardsHaveTheirSizeFaceDownWithEachValueOnTwoCards() throws Exception {
        // Rows and columns for each difficulty, from beginner to master; beginner's 3 by 2 gives
        // six cards, with each of the values 0 to 2 on two of them.
        int[][] sizes = {{3, 2}, {4, 3}, {5, 4}, {6, 4}, {8, 4}, {8, 5}};
        for (int b = 0; b < 6; b++) {
            GameActivity a = game(start(b));
            int rows = sizes[b][0], cols = sizes[b][1];
            int[][] g = (int[][]) field(a, "cardGrid");
            int[] count = new int[rows * cols / 2];
            assertEquals(rows, ((ViewGroup) card(a, 0, 0).getParent().getParent()).getChildCount());
            for (int r = 0; r < rows; r++) {
                assertEquals(cols, ((ViewGroup) card(a, r, 0).getParent()).getChildCount());
                for (int c = 0; c < cols; c++) {
                    // Card ids run in row-major order, so on a 2-column board row 1, column 1 has
                    // id 3.
                    assertEquals(r * cols + c, card(a, r, c).getId());
                    assertEquals(R.drawable.back02, face(card(a, r, c)));
                    count[g[r][c]]++;
                }
            }
            for (int n : count) assertEquals(2, n);
            tap(cell(a, 0, 0), cell(a, 0, 1));
            assertEquals(View.INVISIBLE, cell(a, 0, 1).getVisibility());
        }
        // At level 5 the card back is back01 instead of back02.
        assertEquals(R.drawable.back01, face(card(game(start(0).putExtra("level", 5)), 0, 0)));
    }

    @Test
    public void pairsHideAndScoreMismatchesTurnBackWithAndWithoutFlipAnimation() throws Exception {
        // Runs once with the flip animation setting off and once with it on, and both runs must
        // give the same outcome.
        for (int flip = 0; flip <= 1; flip++) {
            set(4, flip);
            GameActivity a = game(start(0));
            ImageView a0 = cell(a, 0, 0), a1 = cell(a, 0, 1), b0 = cell(a, 1, 0);
            a0.performClick();
            idle(400);
            assertNotEquals(R.drawable.back02, face(a0));
            // a0 and b0 hold different values, so after these clicks all three cards end face down
            // and visible, and the score stays 0.
            tap(a0, b0, a1);
            for (View v : new View[] {a0, a1, b0}) {
                assertEquals(R.drawable.back02, face(v));
                assertEquals(View.VISIBLE, v.getVisibility());
            }
            assertEquals("0", text(a, R.id.score));
            // a0 and a1 share value 0, so they disappear and give 20 points at beginner level 1,
            // while b0 stays.
            tap(a0, a1, b0);
            assertEquals(View.INVISIBLE, a0.getVisibility());
            assertEquals(View.INVISIBLE, a1.getVisibility());
            assertEquals(View.VISIBLE, b0.getVisibility());
            assertEquals("20", text(a, R.id.score));
        }
    }

    @Test
    public void soundsPlayForMatchMismatchAndLevelEndOnlyWhenOn() throws Exception {
        GameActivity a = game(start(0));
        ShadowSoundPool sounds = shadowOf((SoundPool) field(a, "soundPool"));
        // Values 0 and 1 do not match, so only the failure sound plays.
        tap(cell(a, 0, 0), cell(a, 1, 0));
        assertTrue(sounds.wasResourcePlayed(R.raw.failure));
        assertFalse(sounds.wasResourcePlayed(R.raw.success));
        tap(cell(a, 0, 0), cell(a, 0, 1));
        assertTrue(sounds.wasResourcePlayed(R.raw.success));
        assertFalse(sounds.wasResourcePlayed(R.raw.level_completed));
        clear(a);
        idle(1000);
        assertTrue(sounds.wasResourcePlayed(R.raw.level_completed));
        set(1, 0);
        // With sound off, no SoundPool is created at all.
        assertNull(field(game(start(0)), "soundPool"));
    }

    @Test
    public void timedLevelCountsDownAddsSecondsLeftAndDisablesAddTimeAtZero() throws Exception {
        set(4, 0);
        GameActivity a = game(start(0));
        idle(3000);
        // Beginner starts at 110 seconds, so three seconds later the clock shows 107.
        assertEquals("107", text(a, R.id.time));
        tap(cell(a, 0, 0), cell(a, 0, 1));
        tap(cell(a, 1, 0), cell(a, 1, 1));
        int left = Integer.parseInt(text(a, R.id.time));
        cell(a, 2, 0).performClick();
        cell(a, 2, 1).performClick();
        awaitCheck();
        idle(2000);
        // Three pairs give 60 points, and the seconds shown before the last pair are added to
        // them; with 104 left, for example, the score is 164.
        assertEquals(String.valueOf(60 + left), text(a, R.id.score));

        GameActivity b = game(start(0));
        // 111 seconds runs the 110-second clock out; it stops at 0, and the add-time wildcard
        // shows as disabled.
        idle(111000);
        assertEquals("0", text(b, R.id.time));
        assertEquals(R.drawable.add_time_wildcard_disabled, face(((ViewGroup) b.findViewById(R.id.add_time_wildcard)).getChildAt(0)));

        set(2, 0);
        GameActivity c = game(start(0));
        idle(3000);
        // With the timer off, the time box has zero width and no text.
        assertEquals(0, c.findViewById(R.id.game_info_time).getLayoutParams().width);
        assertEquals("", text(c, R.id.time));
    }

    @Test
    public void levelTimesStartByDifficultyAndFallTenSecondsALevel() {
        int[] seconds = {110, 130, 150, 170, 200, 240};
        for (int b = 0; b < 6; b++) assertEquals(String.valueOf(seconds[b]), text(game(start(b)), R.id.time));
        // Each level takes 10 seconds off, so beginner level 3 gets 110 minus 2 times 10, which is
        // 90.
        assertEquals("90", text(game(start(0).putExtra("level", 3)), R.id.time));
    }

    @Test
    public void wildcardsTurnUpAPairAndAddTimeUntilSpent() throws Exception {
        WildcardStore.setRotateWildcards(app, 1);
        GameActivity a = game(start(0));
        ViewGroup rotate = a.findViewById(R.id.rotate_card_wildcard), add = a.findViewById(R.id.add_time_wildcard);
        // The single rotate wildcard turns up a pair, which scores 20 and leaves none, so a later
        // press changes nothing.
        tap(rotate.getChildAt(0));
        assertEquals("20", text(a, R.id.score));
        assertEquals(0, WildcardStore.getRotateWildcards(app));
        assertEquals(R.drawable.rotate_card_wildcard_disabled, face(rotate.getChildAt(0)));
        tap(rotate.getChildAt(0));
        assertEquals("20", text(a, R.id.score));

        int time = Integer.parseInt(text(a, R.id.time));
        add.getChildAt(0).performClick();
        idle(0);
        // A press adds 60 seconds and spends one of the fresh 10 wildcards.
        assertEquals(String.valueOf(time + 60), text(a, R.id.time));
        assertEquals(9, WildcardStore.getAddTimeWildcards(app));
        add.getChildAt(0).performClick();
        add.getChildAt(0).performClick();
        assertEquals(R.drawable.add_time_wildcard_disabled, face(add.getChildAt(0)));
        add.getChildAt(0).performClick();
        // Four presses spend only three wildcards, leaving 7, and the button's label shows the
        // same count.
        assertEquals(7, WildcardStore.getAddTimeWildcards(app));
        assertEquals("7", ((TextView) add.getChildAt(1)).getText().toString());
    }

    @Test
    public void levelEndShowsPopupAndNextCarriesTheGame() throws Exception {
        set(2, 0);
        HighScoreStore store = new HighScoreStore(app);
        store.open();
        HighScore best = new HighScore();
        best.setGameId("best");
        best.setDate("20240101000000");
        best.setScore(50);
        // A stored best of 50 is below the 60 this game will reach, so the popup announces a new
        // highest score.
        store.insert(best);
        store.close();
        Intent i = start(0);
        GameActivity a = game(i);
        clear(a);
        assertEquals("Level 1 complete!", popup(R.id.title));
        assertEquals("Score: 60", popup(R.id.content));
        assertEquals("New highest score!", popup(R.id.highlight));
        popupButton(0);
        assertTrue(a.isFinishing());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("beginner", next.getStringExtra("difficulty"));
        assertEquals(2, next.getIntExtra("level", 0));
        assertEquals(60, next.getIntExtra("score", 0));
        // The next level gets the score so far, the stored best of 50 and the same game id.
        assertEquals(50, next.getIntExtra("currentHighestScore", 0));
        assertEquals(i.getStringExtra("gameId"), next.getStringExtra("gameId"));
    }

    @Test
    public void levelTenShowsInterstitialAndGameCompleteThenGoesHome() throws Exception {
        set(2, 0);
        // Only the level-10 game holds an interstitial here, and clearing that level sets the
        // field back to null.
        assertNull(field(game(start(0).putExtra("level", 9)), "interstitialAd"));
        GameActivity a = game(start(0).putExtra("level", 10).putExtra("currentHighestScore", 1000));
        assertNotNull(field(a, "interstitialAd"));
        clear(a);
        assertNull(field(a, "interstitialAd"));
        assertTrue(shadowOf((SoundPool) field(a, "soundPool")).wasResourcePlayed(R.raw.game_completed));
        assertEquals("Game complete! Well done!", popup(R.id.title));
        // The passed-in best of 1000 is above this score, so no new-best line appears.
        assertEquals("", popup(R.id.highlight));
        popupButton(1);
        Intent home = shadowOf(a).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // Going home clears the activities above MainActivity from the stack.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void highScoresKeepTheTopFiveUnderTheGameId() throws Exception {
        set(2, 0);
        Intent i = start(0);
        String id = i.getStringExtra("gameId");
        // Two levels of one game, the second started with score 60, share one row that ends at
        // 120.
        clear(game(i));
        clear(game(new Intent(i).putExtra("level", 2).putExtra("score", 60)));
        HighScoreStore store = new HighScoreStore(app);
        store.open();
        assertEquals(1, store.getAll().size());
        assertEquals(120, (int) store.findByGameId(id).getScore());
        for (int k = 1; k <= 4; k++) {
            HighScore h = new HighScore();
            h.setGameId("g" + k);
            h.setDate("20240101000000");
            h.setScore(100 * k);
            store.insert(h);
        }
        // high ends at 1060 and pushes out g1's 100, the lowest score; low ends at 60, below all
        // five kept scores, so it is not stored.
        clear(game(new Intent(i).putExtra("gameId", "high").putExtra("score", 1000)));
        clear(game(new Intent(i).putExtra("gameId", "low")));
        assertEquals(5, store.getAll().size());
        // getAll lists the highest score first.
        assertEquals(1060, (int) store.getAll().get(0).getScore());
        assertNull(store.findByGameId("g1"));
        assertNull(store.findByGameId("low"));
        store.close();
    }

    @Test
    public void backLeavesWithoutPopupAndStopsTheCountdown() throws Exception {
        GameActivity a = game(start(0));
        ((ViewGroup) a.findViewById(R.id.back_button)).getChildAt(0).performClick();
        assertTrue(a.isFinishing());
        String time = text(a, R.id.time);
        idle(5000);
        // The time shown must not change over five more seconds.
        assertEquals(time, text(a, R.id.time));
        clear(a);
        idle(2000);
        // Clearing the board after leaving must not bring up any popup.
        assertNull(shadowOf(app).getLatestPopupWindow());
    }
}
