/*
 * Drives the difficulty screen under Robolectric: its six buttons start a level-1 game, the back
 * button finishes the screen, the rewarded ad button adds wildcards or reports a failed load, and
 * banners load here and on the game screen. GameActivityTest holds the shared helpers for
 * settings, looper time and building a game.
 */
package com.talronix.android.apps.memorygame.christmas;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ads.AdView;
import app.storage.WildcardStore;

@RunWith(RobolectricTestRunner.class)
public class DifficultyLevelActivityTest {

    static DifficultyLevelActivity open() {
        // setup takes the activity through create, start and resume; idle(0) then runs main-looper
        // work that is already due, without moving the clock.
        DifficultyLevelActivity d = Robolectric.buildActivity(DifficultyLevelActivity.class).setup().get();
        GameActivityTest.idle(0);
        return d;
    }

    private static ViewGroup group(Activity a, int id) {
        return (ViewGroup) a.findViewById(id);
    }

    @Test
    public void buttonsStartGamesBackLeavesRewardedOnlyWithWildcards() {
        String[] names = {"beginner", "easy", "medium", "hard", "hardest", "master"};
        DifficultyLevelActivity d = open();
        assertEquals(6, group(d, R.id.difficulty_area).getChildCount());
        for (int b = 0; b < 6; b++) {
            group(d, R.id.difficulty_area).getChildAt(b).performClick();
            // Each call removes the intent it returns, so the next pass through the loop sees only
            // the next button's start.
            Intent i = shadowOf(d).getNextStartedActivity();
            assertEquals(GameActivity.class.getName(), i.getComponent().getClassName());
            assertEquals(names[b], i.getStringExtra("difficulty"));
            assertEquals(1, i.getIntExtra("level", 0));
            assertEquals(0, i.getIntExtra("score", -1));
            assertTrue(i.getStringExtra("gameId").matches("\\d{14}"));
        }
        // With the wildcards setting on, as it is by default, the rewarded area holds one button.
        assertEquals(1, group(d, R.id.rewarded_ad).getChildCount());
        group(d, R.id.back_button).getChildAt(0).performClick();
        assertTrue(d.isFinishing());
        // Setting 3 is setting_wildcards in the fresh rows; turning it off leaves a newly opened
        // screen with no rewarded button.
        GameActivityTest.set(3, 0);
        assertEquals(0, group(open(), R.id.rewarded_ad).getChildCount());
    }

    @Test
    public void rewardedAdAddsWildcardsOrSaysTheLoadFailed() {
        DifficultyLevelActivity d = open();
        Button button = (Button) group(d, R.id.rewarded_ad).getChildAt(0);
        // The label changes at once, before the load finishes.
        button.performClick();
        assertEquals(d.getString(R.string.rewarded_ad_button_loading), button.getText().toString());
        GameActivityTest.idle(0);
        // From the fresh counts of 10 each, the reward adds 10 rotate and 3 add-time wildcards,
        // giving 20 and 13.
        assertEquals(20, WildcardStore.getRotateWildcards(d));
        assertEquals(13, WildcardStore.getAddTimeWildcards(d));
        TextView message = shadowOf(d.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.message);
        assertEquals("You earned 10 rotate card and 3 add time wildcards!", message.getText().toString());
        // With no active network the next load fails, and the label says so.
        shadowOf((ConnectivityManager) d.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        button.performClick();
        GameActivityTest.idle(0);
        assertEquals(d.getString(R.string.rewarded_ad_button_load_failed), button.getText().toString());
    }

    @Test
    public void bannersLoadOnDifficultyAndGameScreens() {
        DifficultyLevelActivity d = open();
        assertTrue(((AdView) group(d, R.id.ad_view_container).getChildAt(0)).isLoaded());
        group(d, R.id.difficulty_area).getChildAt(0).performClick();
        // The started intent builds the game screen, whose banner is checked in the same way.
        GameActivity g = GameActivityTest.game(shadowOf(d).getNextStartedActivity());
        assertTrue(((AdView) group(g, R.id.ad_view_container).getChildAt(0)).isLoaded());
    }
}
