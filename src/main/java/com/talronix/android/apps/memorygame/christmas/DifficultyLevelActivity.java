/*
 * Builds the difficulty selection screen in code, sizing a header, a title, a button area and a
 * banner slot from the screen size, then starts GameActivity with the chosen difficulty. onCreate
 * runs a fixed sequence: read the rewarded-ad setting, read the screen size, compute section
 * heights, lay out header, title and difficulty area, then set up the banner. The size fields
 * carry values between these steps, so their order matters, and layoutDifficultyArea shrinks
 * difficultyAreaHeight before the buttons read it. When enabled, a rewarded ad is loaded on a tap,
 * shown as soon as it loads, and adds wildcards stored through WildcardStore.
 */
package com.talronix.android.apps.memorygame.christmas;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import app.storage.SettingStore;
import app.util.AdSizeHelper;
import app.util.ButtonFactory;
import app.util.DateUtil;
import app.util.ScaleMath;
import app.util.ScreenMetrics;
import app.util.TextAutoSizeUtil;

import app.model.Setting;

import dialogs.WildcardsPopup;

import ads.AdError;
import ads.AdRequest;
import ads.AdSize;
import ads.AdView;
import ads.FullScreenContentCallback;
import ads.LoadAdError;
import ads.OnUserEarnedRewardListener;

import rewarded.RewardItem;
import rewarded.RewardedAd;
import rewarded.RewardedAdLoadCallback;

import app.storage.WildcardStore;
import ui.WindowStyler;

public class DifficultyLevelActivity extends Activity {
    private int screenWidth;
    private int screenHeight;
    private int headerHeight;
    private int titleHeight;
    /**
     * Height shared by the six difficulty buttons: set in computeLayoutSizes, then replaced by its
     * inner height in layoutDifficultyArea before createDifficultyButton divides it by six.
     */
    private int difficultyAreaHeight;
    private LinearLayout rootLayout ;
    /**
     * Set from setting 3 in checkRewardedUnlocked and left false when that setting is absent; the
     * rewarded button is created only when it is true.
     */
    private boolean rewardedAdEnabled;
    /**
     * Holds this activity; the reward handler and the popup message use it to read resources and
     * wildcard counts.
     */
    private Context activityContext;
    private AdView bannerAd;
    /**
     * Banner row height in pixels, 9% of the screen height.
     */
    private int adHeight;
    private FrameLayout adContainer;
    /**
     * The loaded rewarded ad, or null when none is held; a null value lets loadRewardedAd start a
     * new load.
     */
    private RewardedAd rewardedAd;
    /**
     * True from the start of a rewarded load until its success or failure callback, so repeated
     * taps during loading start no parallel loads.
     */
    private boolean rewardedAdLoading;
    private Button rewardedButton;

    /**
     * Gives the ad row its computed height, then defers loadBannerAd with post so it runs after
     * the container is laid out, because AdSizeHelper reads the container width and uses the
     * screen width only when that width is still zero.
     */
    private void setupBannerContainer() {
        LinearLayout advertisingLayout = findViewById(R.id.difficulty_ads);
        LinearLayout.LayoutParams advertisingLp  = (LinearLayout.LayoutParams)
                advertisingLayout.getLayoutParams();
        advertisingLp.height = adHeight;
        advertisingLayout.setLayoutParams(advertisingLp);
        adContainer = findViewById(R.id.ad_view_container);
        adContainer.post(
                new Runnable() {
                    public void run() {
                        loadBannerAd();
                    }
                }
        );
    }

    /**
     * Sizes each button to the inner width less a 12% margin on each side, and links each one to
     * startGame with its difficulty key. Example: innerWidth 800 gives margins 96 and buttonWidth
     * 800 - 192 = 608. Buttons are added beginner first and master last.
     */
    private void addDifficultyButtons(LinearLayout difficultyArea, int innerWidth) {
        int margins = (int)(innerWidth * 0.12) ;
        int buttonWidth = innerWidth - margins * 2;

        Button beginnerButton = createDifficultyButton(buttonWidth, R.string.beginner);
        Button easyButton = createDifficultyButton(buttonWidth, R.string.easy);
        Button mediumButton = createDifficultyButton(buttonWidth, R.string.medium);
        Button hardButton = createDifficultyButton(buttonWidth, R.string.hard);
        Button hardestButton = createDifficultyButton(buttonWidth, R.string.hardest);
        Button masterButton = createDifficultyButton(buttonWidth, R.string.master);

        difficultyArea.addView(beginnerButton);
        difficultyArea.addView(easyButton);
        difficultyArea.addView(mediumButton);
        difficultyArea.addView(hardButton);
        difficultyArea.addView(hardestButton);
        difficultyArea.addView(masterButton);

        beginnerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This key is passed to GameActivity as the difficulty extra; the other buttons
                // differ only in their key.
                startGame("beginner");
            }
        });

        easyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startGame("easy");
            }
        });

        mediumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startGame("medium");
            }
        });

        hardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startGame("hard");
            }
        });

        hardestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startGame("hardest");
            }
        });

        masterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startGame("master");
            }
        });
    }

    /**
     * Sets the difficulty area margins from 5% spacing and passes its inner width to
     * addDifficultyButtons. The side margin is twice 5% of the screen width, so screenWidth 1000
     * gives spacingSide 100 and innerWidth 800.
     */
    private void layoutDifficultyArea() {
        double spacingPercentage = 0.05;

        LinearLayout difficultyArea = findViewById(R.id.difficulty_area);
        LinearLayout.LayoutParams areaLp  = (LinearLayout.LayoutParams)
                difficultyArea.getLayoutParams();
        //set horizontal spacing
        int spacingSide = (int)(screenWidth * spacingPercentage * 2);
        int innerWidth = screenWidth - spacingSide * 2;

        //set vertical spacing
        int spacingTopButton = (int)(difficultyAreaHeight * spacingPercentage);
        // Example: difficultyAreaHeight 1160 gives top and bottom margins of 58 and innerHeight
        // 1160 - 116 = 1044.
        int innerHeight = difficultyAreaHeight - spacingTopButton * 2;
        // Must happen before addDifficultyButtons, since createDifficultyButton divides this field
        // by six to get each button's slot height.
        difficultyAreaHeight = innerHeight;

        areaLp.height = innerHeight;
        areaLp.leftMargin = spacingSide;
        areaLp.rightMargin = spacingSide;
        areaLp.topMargin = spacingTopButton;
        areaLp.bottomMargin = spacingTopButton;
        difficultyArea.setLayoutParams(areaLp);

        addDifficultyButtons(difficultyArea, innerWidth);

    }

    /**
     * Sets the header margins and size, then splits its inner width between the back button, the
     * rewarded button slot and an empty spacer.
     */
    private void layoutHeader() {
        LinearLayout headerLayout = findViewById(R.id.difficulty_header);
        LinearLayout.LayoutParams headerLp  =
                (LinearLayout.LayoutParams)headerLayout.getLayoutParams();

        int spacingLeft = (int)(screenWidth * 0.013);
        headerLp.leftMargin = spacingLeft;

        int headerVerticalSpacing =  (int)(headerHeight * 0.04);
        headerLp.topMargin = headerVerticalSpacing;

        int spacingRight = (int)(screenWidth * 0.013);
        headerLp.rightMargin = spacingRight;

        headerLp.bottomMargin = headerVerticalSpacing;

        // Example: headerHeight 180 gives margins of (int)(7.2) = 7 at top and bottom, so
        // headerInnerHeight is 180 - 14 = 166.
        int headerInnerHeight = headerHeight - headerVerticalSpacing * 2;
        headerLp.height = headerInnerHeight;


        // Example: screenWidth 1000 gives 13 on each side, so headerInnerWidth is 974.
        int headerInnerWidth = screenWidth - spacingLeft - spacingRight;
        headerLp.width = headerInnerWidth;

        headerLayout.setLayoutParams(headerLp);

        //backButtonLayout and the empty space each take 11.5% of the header width,
        //rewardedButtonLayout takes the rest
        int backButtonLayoutWidth = (int)(headerInnerWidth * 0.115);
        int emptySpaceWidth = (int)(headerInnerWidth * 0.115);
        // Example: 974 gives 112 for the back slot, 112 for the spacer and 750 for the rewarded
        // slot; taking the remainder keeps the three widths summing to the inner width despite
        // rounding down.
        int rewardedButtonLayoutWidth = headerInnerWidth - backButtonLayoutWidth - emptySpaceWidth;
        //make back buttons

        LinearLayout backButtonLayout = findViewById(R.id.back_button);
        LinearLayout.LayoutParams  backButtonLayoutLp =
                (LinearLayout.LayoutParams)backButtonLayout.getLayoutParams();


        backButtonLayoutLp.width = backButtonLayoutWidth;
        backButtonLayout.setLayoutParams(backButtonLayoutLp);
        

        ImageView back = new ImageView(this);
        back.requestLayout();
        back.setImageResource(R.drawable.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back image closes this screen through the normal back handling.
                onBackPressed();
            }
        });
        backButtonLayout.addView(back);


        //==============================================================================
        //make rewarded button
        LinearLayout rewardedButtonLayout = findViewById(R.id.rewarded_ad);

        LinearLayout.LayoutParams  rewardedButtonLayoutLp =
                (LinearLayout.LayoutParams)rewardedButtonLayout.getLayoutParams();

        rewardedButtonLayoutLp.width = rewardedButtonLayoutWidth;
        rewardedButtonLayout.setLayoutParams(rewardedButtonLayoutLp);

        // When the setting is off, the slot keeps its width but no rewarded button is created.
        if(rewardedAdEnabled) {
            int buttonWidth = (int)(rewardedButtonLayoutWidth * 0.9);
             // Reads the header inner height just set on headerLp; with 750 and 166 the button is
             // 675 by 132 pixels.
             int buttonHeight = (int)(headerLp.height * 0.8);
            rewardedButton = ButtonFactory.createStyledButton(this, buttonWidth, buttonHeight);
            rewardedButton.setOnClickListener(new Button.OnClickListener() {
                public void onClick(View view) {
                    loadRewardedAd();
                    // The load runs asynchronously, so the loading label appears at once. The
                    // callbacks later replace it: the failure text on a failed load or show, or
                    // the see-ad text once the ad is on screen.
                    rewardedButton.setText(R.string.rewarded_ad_button_loading);
                }
            });
            rewardedButtonLayout.addView(rewardedButton);
        }
        //==============================================================================
        //make empty space
        LinearLayout emptyButtonLayout = findViewById(R.id.empty);
        LinearLayout.LayoutParams  emptyButtonLayoutLp =
                (LinearLayout.LayoutParams)emptyButtonLayout.getLayoutParams();
        emptyButtonLayoutLp.width = emptySpaceWidth;
        emptyButtonLayout.setLayoutParams(emptyButtonLayoutLp);
    }



    /**
     * Fits the title background drawable's intrinsic size inside the screen width and the title
     * height, keeping its aspect ratio, and gives the background and text layouts that same scaled
     * size.
     */
    private void layoutTitle() {
        LinearLayout titleContainer = findViewById(R.id.difficulty_title_container);
        LinearLayout.LayoutParams containerLp  =
                (LinearLayout.LayoutParams)titleContainer.getLayoutParams();
        containerLp.height = titleHeight;
        titleContainer.setLayoutParams(containerLp);
        Drawable titleBackgroundImage = getResources().getDrawable(R.drawable.title_background);
        int width = titleBackgroundImage.getIntrinsicWidth();
        int height = titleBackgroundImage.getIntrinsicHeight();
        double scale =ScaleMath.computeFitScale(
                width,
                height,
                screenWidth,
                titleHeight
        );
        // Example: an 800 by 400 image in a 1000 by 480 box gives scales 1.25 and 1.2; the
        // smaller, 1.2, yields 960 by 480.
        int scaledWidth = (int)(width * scale);
        int scaledHeight = (int)(height * scale);

        LinearLayout titleBackground = findViewById(R.id.difficulty_title_background);
        LinearLayout.LayoutParams backgroundLp  =
                (LinearLayout.LayoutParams)titleBackground.getLayoutParams();
        backgroundLp.height = scaledHeight;
        backgroundLp.width = scaledWidth;
        titleBackground.setLayoutParams(backgroundLp);
        titleBackground.setBackgroundResource(R.drawable.title_background);

        LinearLayout titleText = findViewById(R.id.difficulty_title_text);
        LinearLayout.LayoutParams titleTextLp  =
                (LinearLayout.LayoutParams)titleText.getLayoutParams();
        titleTextLp.height = scaledHeight;
        titleTextLp.width = scaledWidth;
        titleText.setLayoutParams(titleTextLp);
        // The text drawable sits on a layout the same size as the background, so both images share
        // one scale.
        titleText.setBackgroundResource(R.drawable.title_text);
    }

    /**
     * Each size is an integer percentage of the screen height, multiplied before dividing so the
     * integer division loses less. Example: screenHeight 2000 gives header 180, title 480, a
     * banner share of 180, and difficultyAreaHeight 2000 - 180 - 480 - 180 = 1160.
     */
    private void computeLayoutSizes() {
        //make layout sized according to the device screen factor by the given percentages
        int headerHeightPercentage = 9;
        headerHeight = (headerHeightPercentage  * screenHeight ) / 100;
        int titlePercentage =24 ;
        titleHeight = (titlePercentage  * screenHeight ) / 100;
        int bannerPercentage = 9;
        difficultyAreaHeight =
                screenHeight - headerHeight - titleHeight - ((bannerPercentage  * screenHeight ) / 100);
        int adHeightPercentage = 9;
        // Uses the same 9% as the banner share subtracted above, so the ad row gets exactly the
        // height reserved for it.
        adHeight = (adHeightPercentage  * screenHeight ) / 100;
    }

    /**
     * Each button gets a sixth of the difficulty area height, with 12% of that slot as its top and
     * bottom margins. Example: difficultyAreaHeight 1044 gives slot 174, margins (int)(20.88) =
     * 20, and a button height of 134.
     */
    private Button createDifficultyButton(int buttonWidth, int textResId) {
        int buttonHeight = (difficultyAreaHeight) / 6;

        int topBottomSpacing = (int)(buttonHeight * 0.12);
        int childHeight = buttonHeight - topBottomSpacing * 2;

        LinearLayout.LayoutParams layoutParameters = new LinearLayout.LayoutParams(
                buttonWidth,
                childHeight);
        layoutParameters.topMargin = topBottomSpacing;
        layoutParameters.bottomMargin = topBottomSpacing;
        Typeface theFont = Typeface.createFromAsset(getAssets(), "fonts/maiandra.ttf");

        AppCompatButton difficultyButton = new AppCompatButton(this);

        difficultyButton.setBackgroundResource(R.drawable.white_button);

        difficultyButton.setLayoutParams(layoutParameters);
        difficultyButton.setText(textResId);
        // Text shrinks or grows between 12 and 24 sp to fit the computed button size.
        TextAutoSizeUtil.setAutoSizeRange(difficultyButton, 12, 24);
        difficultyButton.setTextColor(getResources().getColor(R.color.red));
        difficultyButton.setTypeface(theFont, Typeface.NORMAL);
        difficultyButton.setGravity(Gravity.CENTER);
        difficultyButton.setShadowLayer(1.0f, 1.0f, 1.0f, getResources().getColor(R.color.red));


        return difficultyButton;
    }



    /**
     * Supplies the width and height that every later sizing step reads; it must run before
     * computeLayoutSizes.
     */
    private void readScreenSize() {
        ScreenMetrics screenMetrics = new ScreenMetrics(this);
        screenWidth = screenMetrics.getWidth();
        screenHeight = screenMetrics.getHeight();
    }



    /**
     * Creates the banner, puts it in the emptied container, sizes it from the container width and
     * requests an ad. Any exception is caught here, so a banner problem stops only the banner
     * setup and not the activity.
     */
    private void loadBannerAd() {

        try {
            bannerAd = new AdView(this);
            bannerAd.setAdUnitId(getText(R.string.level_banner_ad_unit_id).toString());
            // Clearing first keeps a single banner in the container if this runs again.
            adContainer.removeAllViews();
            adContainer.addView(bannerAd);
            // The size is computed after the view is added, from the container width converted to
            // density-independent units.
            AdSize bannerSize = AdSizeHelper.getAdaptiveBannerSize(this, adContainer);
            bannerAd.setAdSize(bannerSize);

            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            bannerAd.loadAd(adRequest);
        } catch (Exception ex) {
            //no-op
        }
    }

    private void loadRewardedAd() {
        // A load starts only when no ad is held or loading, and a loaded ad is shown straight away.
        if (rewardedAd == null && !rewardedAdLoading) {
            // Set before the asynchronous load starts, so taps made while loading do nothing more.
            rewardedAdLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();

            RewardedAd.load(
                    this,
                    getText(R.string.level_rewarded_ad_unit_id).toString(),
                    adRequest,
                    new RewardedAdLoadCallback(){
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Clearing both values lets the next tap try a fresh load, while the
                            // button shows the failure text.
                            rewardedAdLoading = false;
                            rewardedAd = null;
                            rewardedButton.setText(R.string.rewarded_ad_button_load_failed);
                        }

                        @Override
                        public void onAdLoaded(RewardedAd ad) {
                            rewardedAdLoading = false;
                            rewardedAd = ad;
                            // The ad is shown as soon as it arrives, with no second tap.
                            showRewardedAd();
                        }
                    });
        }
    }


    /**
     * Reads setting 3 from SettingStore and enables rewarded ads only when its value compares
     * equal to 1; the store is opened for the read and closed afterwards. Must run before
     * layoutHeader, which decides from the flag whether to create the rewarded button.
     */
    private void checkRewardedUnlocked() {
        SettingStore settingStore = new SettingStore(this);
        settingStore.open();
        Setting setting = settingStore.findById(3);
        if(setting != null) {
            rewardedAdEnabled = setting.getValue().compareTo(1) == 0;
        }
        settingStore.close();
    }
    /**
     * Registers the full-screen callbacks, then shows the ad with a reward listener; returns at
     * once when no ad is held.
     */
    private void showRewardedAd() {
        if (rewardedAd == null) {
            return;
        }

        // rewardedAd is cleared when the ad is dismissed and when it fails to show, so the next tap
        // loads a new ad.
        rewardedAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        rewardedAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when ad fails to show.
                        rewardedButton.setText(R.string.rewarded_ad_button_load_failed);
                        rewardedAd = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Restores the original label once the ad is on screen, so the button
                        // reads correctly after it closes.
                        rewardedButton.setText(R.string.rewarded_ad_button_see_ad);
                    }
                });
        rewardedAd.show(
                this,
                new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(RewardItem rewardItem) {
                        // Handle the reward.
                        int addTimeWildcards = WildcardStore.getAddTimeWildcards(activityContext) + 3;
                        int rotateWildcards = WildcardStore.getRotateWildcards(activityContext) + 10;
                        // Writes back 3 more add-time and 10 more rotate wildcards than were
                        // stored (counts of 2 and 5 become 5 and 15) before the popup reports
                        // them.
                        WildcardStore.setAddTimeWildcards(activityContext, addTimeWildcards);
                        WildcardStore.setRotateWildcards(activityContext, rotateWildcards);
                        showWildcardsEarned();
                    }
                });
    }

    /**
     * Formats the reward message with the same 3 and 10 the reward handler adds, fixed here rather
     * than read back from the store. Then opens a WildcardsPopup over rootLayout with the screen
     * size and the rewarded ad unit ID.
     */
    private void showWildcardsEarned() {
        int addTimeReward = 3;
        int rotateReward = 10;
        String messageFormat = activityContext.getResources().getString(R.string.wildcards_earned_message);
        // The string resource takes the rotate-card count first and the add-time count second.
        String message = String.format(messageFormat,
                String.valueOf(rotateReward),
                String.valueOf(addTimeReward)
        );


        String rewardAdUnitId = getText(R.string.level_rewarded_ad_unit_id).toString();


        WildcardsPopup popup = new WildcardsPopup(
                this,
                this,
                screenWidth,
                screenHeight,
                rootLayout,
                message,
                rewardAdUnitId
        );
        popup.show();
    }

    /**
     * Starts GameActivity at level 1 with score 0. The gameId is the current time in compact
     * yyyyMMddHHmmss form, so IDs have one-second resolution.
     */
    private void startGame(String difficulty) {
        Intent intent = new Intent(DifficultyLevelActivity.this, GameActivity.class);
        intent.putExtra("difficulty", difficulty);
        intent.putExtra("level", 1);
        intent.putExtra("score", 0);
        String gameId = DateUtil.currentCompactTimestamp();
        intent.putExtra("gameId", gameId);

        startActivity(intent);
    }

    /**
     * After setContentView the steps run in a fixed order: the rewarded flag before layoutHeader,
     * the screen size before computeLayoutSizes, and the computed sizes before every layout
     * method.
     */
    @Override
    @SuppressLint("NewApi")
    protected void onCreate (Bundle bundle){
        super.onCreate (bundle);
        setContentView(R.layout.activity_difficulty_level);
        WindowStyler.applyFullscreen(getWindow());
        WindowStyler.applyTransparentBars(getWindow());
        // Must be set before any reward callback, which reads resources and wildcard counts
        // through it.
        activityContext = this;
        rootLayout = findViewById(R.id.difficulty_level_layout);
        checkRewardedUnlocked();
        readScreenSize();
        computeLayoutSizes();
        layoutHeader();
        layoutTitle();
        layoutDifficultyArea();
        // Runs last, so the banner row uses the computed adHeight and the posted load waits for
        // layout.
        setupBannerContainer();

    }


    @Override
    public void onDestroy() {
        // The banner field is set only once the posted load runs, so it may still be null; the
        // same check guards onPause and onResume.
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause () {
        if (bannerAd != null) {
            // The banner is paused before the superclass call here and resumed after it in
            // onResume.
            bannerAd.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume () {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Fullscreen styling is applied again each time the window regains focus, not only once in
        // onCreate.
        if(hasFocus){
            WindowStyler.applyFullscreen(getWindow());
        }
    }

}
