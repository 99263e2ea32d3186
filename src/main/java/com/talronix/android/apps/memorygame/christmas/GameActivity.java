/*
 * Runs one level of a card-matching memory game. onCreate reads the level, the running score and
 * the game id from the launching intent, loads settings, and sizes a header, a board and an ad
 * footer from the screen size. It then builds a rows-by-columns grid of ImageViews whose ids are
 * their cell indexes. Taps go through CardClickListener into firstSlot and secondSlot, and a 300
 * ms Timer then posts to UpdateHandler, which scores a match or turns the pair back; these slots
 * and checkPending are shared by the click, animation, timer and wildcard paths under the static
 * lock. In timed mode a CountDownTimer runs while the window has focus; once the board is cleared,
 * finishLevel saves the high score and shows GameInfoPopup, whose callbacks start the next level
 * or go home.
 */
package com.talronix.android.apps.memorygame.christmas;

import dialogs.GameInfoPopup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import app.model.BoardLayout;
import app.model.CardSlot;
import app.model.HighScore;
import app.model.Setting;

import app.storage.HighScoreStore;
import app.storage.SettingStore;

import app.board.BoardLayoutCalculator;
import app.storage.WildcardStore;
import ui.WindowStyler;

import app.util.AdSizeHelper;
import app.util.DateUtil;
import app.util.RandomUtil;
import app.util.ScreenMetrics;
import app.util.TextAutoSizeUtil;

import ads.AdError;
import ads.AdRequest;
import ads.AdSize;
import ads.AdView;
import ads.FullScreenContentCallback;
import ads.LoadAdError;
import interstitial.InterstitialAd;
import interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The lint suppression covers soundIds, a HashMap keyed by Integer.
 */
@SuppressLint("UseSparseArrays")
public class GameActivity extends Activity implements GameInfoPopup.GameInfoListener {

	/**
	 * Static monitor shared by every instance of this activity; the click listener, the Timer
	 * thread, UpdateHandler and useRotate take it before reading or changing firstSlot and
	 * secondSlot. Java monitors are reentrant, so useRotate can hold it while performClick
	 * re-enters CardClickListener.onClick.
	 */
	private static final Object lock = new Object();	
	private int screenWidth;
	private int screenHeight;

	/**
	 * level and score come from the intent; score is the running total for the whole game and is
	 * handed on to the next level.
	 */
	private int level;
	private int score;
	private String difficulty;
	private int headerHeight;
	private int footerHeight;
	private int boardHeight;
	private LinearLayout gameLayout;
	private LinearLayout boardLayout;
	
	private boolean soundEnabled;	
	private SoundPool soundPool;	
	private AudioManager audioManager;	
	private float maxVolume;
	/**
	 * Key 1 is the match sound, 2 the miss sound and 3 the completion sound; maxVolume turns the
	 * music stream level into a 0 to 1 play volume.
	 */
	private Map<Integer, Integer> soundIds;
	
	private FrameLayout adContainer;
	private AdView adView;

	/**
	 * -1 until setupDifficulty runs, 0 when the game is untimed or the countdown has ended,
	 * otherwise milliseconds left; the timer callbacks keep it current, so a cancelled countdown
	 * can restart from where it stopped.
	 */
	private long timeRemainingMs = -1;
	private String gameId;
	/**
	 * Best stored score at game start: read from the table on level 1 and carried forward through
	 * intent extras, so finishLevel compares against the table as it stood before this game.
	 */
	private int currentHighestScore;
	private CountDownTimer timer;	
	
	/**
	 * View ids (cell indexes) of cards not yet matched; empty means the board is cleared, which
	 * onWindowFocusChanged and both wildcards test.
	 */
	private List<Integer> remainingIds;

	private boolean timedMode;
	private boolean wildcardsEnabled;
	private RelativeLayout addTimeContainer;
	private RelativeLayout rotateContainer;
	private boolean animatedFlip;
	private int wildcardHeight;
	private int addTimeWidth;
	private int rotateWidth;
	private Typeface typeface;
	private int cardBack;
	private TextView levelText;
	private TextView scoreText;
	private TextView timeText;
	/**
	 * Wildcard counts loaded from WildcardStore and written back after each use; both stay 0 when
	 * wildcards are off.
	 */
	private int addTimeCount;
	private int rotateCount;
	/**
	 * startSeconds is the whole seconds left when the last pair was matched, and countedSeconds
	 * how many of them the fast count has already added to score.
	 */
	private long startSeconds;
	private long countedSeconds;
	/**
	 * Set by onBackPressed so finishLevel does nothing while leaving.
	 */
	private boolean exiting;
	private Intent intent;
	/**
	 * Add-time uses in this level, capped at 3; each level is a new activity, so it starts again
	 * at 0.
	 */
	private int addTimeUsed;
	private AppCompatTextView addTimeText;
	private AppCompatTextView rotateText;
	
	/**
	 * cardGrid[row][col] holds an index into frontImages; after loadCards each index sits in
	 * exactly two cells on every board setupDifficulty builds.
	 */
	private int[][] cardGrid;
	private List<Integer> frontImages;
	private List<Integer> backImages;
	private int rows;
	private int columns;
	private int totalCells;
	/**
	 * matchesNeeded is half the cells; matchedPairs counts pairs found so far.
	 */
	private int matchesNeeded;
	private int matchedPairs;	
    private InterstitialAd interstitialAd;	
    
    /**
     * Cards picked in the current turn; both non-null means a pair is being checked or turned
     * back, and further taps are dropped.
     */
    private CardSlot firstSlot;
    private CardSlot secondSlot;
    /**
     * Set on the second pick and cleared when UpdateHandler finds a miss; the end of
     * secondFromMiddle reads it to tell a reveal (schedule a check) from a turn-back (clear the
     * slots).
     */
    private boolean checkPending;
    
	private UpdateHandler updateHandler;
	private CardClickListener cardClickListener;
	/**
	 * Each card has its own instances of both halves, so both cards can animate at once and
	 * onAnimationEnd can tell by identity which half of which card ended.
	 */
	private Animation firstToMiddle;
	private Animation secondToMiddle;
	private Animation firstFromMiddle;
	private Animation secondFromMiddle;

	/**
	 * Created in onCreate on the UI thread, so handleMessage runs there although the message comes
	 * from a Timer thread; it settles the pair held in firstSlot and secondSlot.
	 */
	@SuppressLint("HandlerLeak")
	class UpdateHandler extends Handler 
	{	
	    @Override
        public void handleMessage(Message msg) 
	    {
	        synchronized(lock)
	        {
	        	 // Play volume is the music stream level as a fraction of its maximum, e.g. 6 of
	        	 // 15 gives 0.4; it stays 0 when sound is off.
	        	 float actualVolume = 0f;
	        	
	        	 if (soundEnabled)
	        	 {        		
		        	 float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);        	
		        	
		        	 actualVolume = currentVolume / maxVolume;
	        	 }
	        	
		         // A match means both cells hold the same frontImages index.
		         if (cardGrid[firstSlot.getRow()][firstSlot.getCol()] == cardGrid[secondSlot.getRow()][secondSlot.getCol()])
		         {
		        	 matchedPairs ++;
		        	 
		        	 // Integer.valueOf makes these calls use List.remove(Object), removing the id
		        	 // by value; a plain int would call remove(int) and drop an element by
		        	 // position.
		        	 remainingIds.remove(Integer.valueOf(cellId(firstSlot.getRow(), firstSlot.getCol())));
		        	 remainingIds.remove(Integer.valueOf(cellId(secondSlot.getRow(), secondSlot.getCol())));
					
		        	 if (soundEnabled)
		        	 {
		        		 //-> Correct
		        		 if (matchedPairs == matchesNeeded)
		        		 {
		        			 // The last pair plays key 3 and any other match key 1; a missing
		        			 // entry is skipped.
		        			 Integer soundId = soundIds.get(3);

		        			 if (soundId != null)
		        			 {
		        				 soundPool.play(soundId, actualVolume, actualVolume, 1, 0, 1f);
		        			 }
		        		 } else {		        		
							 Integer soundId = soundIds.get(1);
							
							 if (soundId != null)
							 {
								 soundPool.play(soundId, actualVolume, actualVolume, 1, 0, 1f);
							 }
		        		 }
		        	 }

		        	 // Matched cards are hidden rather than removed, so the table keeps its grid
		        	 // positions and the view ids stay valid.
		        	 firstSlot.getView().setVisibility(ImageView.INVISIBLE);
		        	 secondSlot.getView().setVisibility(ImageView.INVISIBLE);
		        	
		        	 // Clearing both slots reopens the board for taps; checkPending is left as it
		        	 // is.
		        	 firstSlot = null;
		        	 secondSlot = null;
		          
		        	 // Each pair is worth 20 points, e.g. a 4 by 3 board has 6 pairs and gives 120
		        	 // before any time bonus.
		        	 score += 20;
		        	 
		        	 scoreText.setText(String.valueOf(score));
		          
		        	  if (matchedPairs == matchesNeeded)
		        	  {
		        		  if (timedMode)
		        		  {
		        			  // The countdown stops; if seconds remain, resumeTimer counts them
		        			  // into the score and its onFinish calls finishLevel, so the return
		        			  // keeps finishLevel from running twice.
		        			  cancelTimer();
				        	 
		        			  if (timeRemainingMs > 0)
		        			  {
		        				  startSeconds = timeRemainingMs / 1000;
				        			 
		        				  resumeTimer();				        			 
				        			 
		        				  return;
		        			  }
		        		  }
		        		 
		        		  // Reached in untimed mode, or in timed mode with no time left.
		        		  finishLevel();
		        	  }
		          }
		          else
		          {		        	 		        		        	 
		        	 if (soundEnabled)
		        	 {		        		
		        		 //-> Incorrect	
			        	 Integer soundId = soundIds.get(2);

			        	 if (soundId != null)
			        	 {
			        		 soundPool.play(soundId, actualVolume, actualVolume, 1, 0, 1f);
			        	 }
		        	 }
		        	 
		        	 // Cleared before the turn-back so that, on the animated path, the end of
		        	 // secondFromMiddle clears the slots instead of scheduling another check.
		        	 setCheckPending(false);
		        	 
		        	 // In the animated path the slots stay set until the turn-back ends, which
		        	 // keeps taps blocked meanwhile; resetMismatch clears them at once.
		        	 if (animatedFlip)
		        	 {
		        		 animateMismatchBack();		        		 
		        	 }
		        	 else
		        	 {
		        		 resetMismatch();
		        	 }
		        }
	        }
        }
	}

	/**
	 * One instance serves every tile; it maps the tapped view's id back to row and column and
	 * records the pick under lock, so a tap cannot interleave with the pair check.
	 */
	class CardClickListener implements View.OnClickListener
	{        
		@Override
		public void onClick(View v)
		{
			synchronized(lock)
			{				
				// Two cards already picked: a check or turn-back is running, so the tap is
				// ignored.
				if ((firstSlot != null) && (secondSlot != null))
				{
					return;
				}
				
				// View ids are cell indexes, so row and column come straight from the id.
				int id = v.getId();			
				int row = rowOf(id);
				int col = colOf(id);
        	
				if (animatedFlip)
				{					
		        	flipAnimated((ImageView) v, row, col);
				}
				else
				{
					flipImmediate((ImageView) v, row, col);
				}
			}
        }
        
		/**
		 * Starts the first half of a flip on the tapped card. A new FlipAnimationListener bound to
		 * the new slot is attached to that card's two halves, so the same listener swaps this
		 * card's image and still sees this slot when the halves are replayed to turn the card
		 * back.
		 */
		private void flipAnimated(ImageView imageView, int row, int col)
		{
			Animation animation = null;
			
        	if (firstSlot == null)
        	{        		
        		//-> First card picked
				firstSlot = new CardSlot(row, col, imageView);
				
				FlipAnimationListener animationListener = new FlipAnimationListener();
				
				animationListener.setSlot(firstSlot);
				
    			firstToMiddle.setAnimationListener(animationListener);
    			firstFromMiddle.setAnimationListener(animationListener);
    			
    			// clearAnimation drops any earlier animation on this view before the to-middle
    			// half is set and started.
    			imageView.clearAnimation();
    		
    			imageView.setAnimation(firstToMiddle);
    			
    			animation = firstToMiddle;
        	}
        	else
        	{        		
        		//-> Check is not first card i.e. the same position
        		if ((firstSlot.getRow() == row) && (firstSlot.getCol() == col))
        		{
        			// Tapping the first card again is not a second pick.
        			return;
        		}
        				        				
        		//-> Second card picked
        		secondSlot = new CardSlot(row, col, imageView);
				
				FlipAnimationListener animationListener = new FlipAnimationListener();
				
				animationListener.setSlot(secondSlot);
				
    			// Set before the animation starts, because the end of secondFromMiddle reads it to
    			// decide whether to schedule the pair check.
    			setCheckPending(true);
    			
    			secondToMiddle.setAnimationListener(animationListener);
    			secondFromMiddle.setAnimationListener(animationListener);
    			
    			imageView.clearAnimation();
    		
    			imageView.setAnimation(secondToMiddle);
    			
    			animation = secondToMiddle;        		
        	}
        	
        	imageView.startAnimation(animation);
		}
		        
        /**
         * Non-animated pick: the card's front is shown at once from cardGrid and frontImages, and
         * after the second pick the check follows 300 ms later through scheduleUpdateCards.
         */
        private void flipImmediate(ImageView imageView, int row, int col)
        {
        	if (firstSlot == null)
        	{
        		//-> First card picked
        		firstSlot = new CardSlot(row, col, imageView);

				// cardGrid gives the pair index and frontImages maps it to this level's shuffled
				// picture.
				Integer imageId = frontImages.get(cardGrid[row][col]);

        		imageView.setImageResource(imageId);
        	}
        	else
        	{        		
        		//-> Check is not first card i.e. the same position
        		if ((firstSlot.getRow() == row) && (firstSlot.getCol() == col))
        		{
        			return;
        		}
        		
        		//-> Second card picked
        		secondSlot = new CardSlot(row, col, imageView);

        		Integer imageId = frontImages.get(cardGrid[row][col]);

        		imageView.setImageResource(imageId);
        		
        		setCheckPending(true);
        		
        		//-> Check the pair after a short delay
    			scheduleUpdateCards();    			
        	}

        }        
	}
		
	/**
	 * Runs a flip as two halves: when a to-middle half ends, swapFace changes the image and starts
	 * the matching from-middle half; when a from-middle half ends, the slot's faceUp flag is
	 * toggled. The face shown follows isFaceUp at the midpoint and the flag changes only
	 * afterwards, so the next flip of the same slot, the turn-back after a miss, shows the other
	 * face.
	 */
	class FlipAnimationListener implements Animation.AnimationListener
	{	
		private CardSlot slot;
		
		private void setSlot(CardSlot slot)
		{
			this.slot = slot;
		}

		@Override
		public void onAnimationEnd(Animation anim)
		{
			int id = slot.getView().getId();
			
			int row = rowOf(id);
		
			int col = colOf(id);
			
			// The view is looked up again by the id of the slot's view; ids equal cell indexes
			// from cellId.
			ImageView imageView = findViewById(id);
			
			// Animations are compared by identity, which is why loadAnimations loads four separate
			// instances.
			if (anim == firstToMiddle)
			{
				swapFace(firstFromMiddle, imageView, row, col);
				
				return;
			}
			
			if (anim == secondToMiddle)
			{
				swapFace(secondFromMiddle, imageView, row, col);
			}
			else
			if (anim == firstFromMiddle)
			{
				slot.setFaceUp(!slot.isFaceUp());								
			}
			else
			if (anim == secondFromMiddle)
			{
				slot.setFaceUp(!slot.isFaceUp());
				
				// The second card has finished a half: either it was just revealed and the pair
				// must be checked, or it was turned back after a miss and the turn is over.
				if (isCheckPending())
				{
					scheduleUpdateCards();
				}
				else
				{
					firstSlot = null;
		        	secondSlot = null;
				}
    		}    	
		}	
		
		/**
		 * Chooses the front from frontImages by the cell's pair index when slot.isFaceUp() is
		 * true, otherwise cardBack, then runs the given from-middle half on the view.
		 */
		private void swapFace(Animation animation, ImageView imageView, int row, int col)
		{
			Integer faceId = cardBack;

			if (slot.isFaceUp())
			{
				faceId = frontImages.get(cardGrid[row][col]);
			}
			
			imageView.setImageResource(faceId);
			
			imageView.clearAnimation();
			
			imageView.setAnimation(animation);
			
			imageView.startAnimation(animation);
		}

		@Override
		public void onAnimationRepeat(Animation animation)
		{
		}

		@Override
		public void onAnimationStart(Animation animation)
		{
		}		
	}
	
    /**
     * Loaded only in animated mode; the fields stay null otherwise, and only the animated path
     * uses them.
     */
    private void loadAnimations()
	{
		if (animatedFlip)
		{
			firstToMiddle = AnimationUtils.loadAnimation(this, R.anim.to_middle);
			
			secondToMiddle = AnimationUtils.loadAnimation(this, R.anim.to_middle);
	
			firstFromMiddle = AnimationUtils.loadAnimation(this, R.anim.from_middle); 
	
			secondFromMiddle = AnimationUtils.loadAnimation(this, R.anim.from_middle);
		}    
	}

	public void setCheckPending(boolean checkPending)
	{
		this.checkPending = checkPending;
	}

	public boolean isCheckPending()
	{	
		return checkPending;
	}
	
    /**
     * Replays the card's to-middle half; its listener is still bound to this slot, and the toggled
     * faceUp makes swapFace show cardBack this time.
     */
    private void backToSecond()
    {
    	ImageView imageView = findViewById(secondSlot.getView().getId());
    	imageView.clearAnimation();
		imageView.setAnimation(secondToMiddle);
		imageView.startAnimation(secondToMiddle);
    }
    
    private void backToFirst()
    {
    	ImageView imageView = findViewById(firstSlot.getView().getId());		        		
    	imageView.clearAnimation();		        		
		imageView.setAnimation(firstToMiddle);		    						
		imageView.startAnimation(firstToMiddle);	
    }
    
    /**
     * Both cards start turning back together; the end of secondFromMiddle, seeing checkPending
     * false, clears both slots.
     */
    private void animateMismatchBack()
	{
    	backToFirst();
    	backToSecond();
	}

	/**
	 * Non-animated turn-back: both tiles show cardBack again and the slots are cleared at once.
	 */
	private void resetMismatch()
	{
		firstSlot.getView().setImageResource(cardBack);
		secondSlot.getView().setImageResource(cardBack);
		firstSlot = null;
		secondSlot = null;
	}
	
	private void scheduleUpdateCards()
	{
	    // A new non-daemon Timer is created for each pair check and cancelled once it has run,
	    // which ends its thread.
	    final Timer timer = new Timer(false);
	    class RemindTask extends TimerTask
	    {
	    	@Override
			public void run()
	      	{		    		
	        	try
	    	    {		
	        		synchronized(lock)
	        		{	    	    		
	    	    		// The task only posts message 0; the pair itself is compared later by
	    	    		// UpdateHandler on the UI thread.
	    	    		updateHandler.sendEmptyMessage(0);
	        		}
	        		timer.cancel();
	        	}
	    	    catch(Exception ex)
	    	    {
	    	    	Log.e("updateCardsHandler -> ", ex.getMessage());		    	    	
	    	    }        		
	      	}
	    }
	    
	    // The 300 ms delay keeps the second card visible briefly before a miss turns it back.
	    timer.schedule(new RemindTask(), 300);
	}

	/**
	 * Only level 10 tries to show the interstitial, the same level at which setupAds loads one; a
	 * null interstitialAd, meaning not loaded, dismissed or failed, is skipped.
	 */
	private void maybeShowInterstitial()
	{
		if (level == 10)
		{
			if (interstitialAd != null)
			{
				interstitialAd.show(GameActivity.this);
			}
		}
	}
	
    /**
     * Stops whichever CountDownTimer was started last, the countdown or the fast score count,
     * since both are stored in timer.
     */
    private void cancelTimer()
	{
		if (timer != null)
		{
			timer.cancel();
		}
	}

	/**
	 * Counts the remaining seconds into the score at speed: the timer runs timeRemainingMs/250 ms
	 * with 4 ms ticks, each 4 ms standing for one second. With 20000 ms left it runs 80 ms;
	 * previousSeconds starts at 20, and a tick at 76 ms shows 19 and adds 1 to score.
	 */
	private void resumeTimer()
	{
		if (timeRemainingMs > 0)
		{
			//-> Fast count-down that adds the remaining seconds to the score
			long millisInFuture = (timeRemainingMs / 250);
			long countDownInterval = 4;
			
			timer = new CountDownTimer(millisInFuture, countDownInterval)
			{
				long previousSeconds = (timeRemainingMs / 1000);

				@Override
				public void onTick(long millisUntilFinished)
				{   
					// Each tick adds every second dropped since the last tick, so missed ticks
					// still count, and writes the rest back to timeRemainingMs so a restart after
					// focus loss continues from there.
					long seconds = millisUntilFinished / 4;
					
					timeText.setText(String.valueOf(seconds));
					
					long diff = previousSeconds - seconds;
					
					countedSeconds += diff;
					
					score += diff;
					
					scoreText.setText(String.valueOf(score));
					
					previousSeconds = seconds;
					
					timeRemainingMs = (seconds * 1000);
				}

				@Override
				public void onFinish()
				{
					timeRemainingMs = 0;
					
					timeText.setText(String.valueOf(timeRemainingMs));
					
					// Ticks can stop short of zero, so the seconds not yet counted are added here:
					// with startSeconds 20 and countedSeconds 18, score gains 2.
					long diff = startSeconds - countedSeconds;
					
					score += diff;
					
					scoreText.setText(String.valueOf(score));						
					
					finishLevel();
				}
			}.start();
		}
	}

	/**
	 * Saves the running score in a five-row high-score table keyed by game id, then shows
	 * GameInfoPopup with the level, the value 10, the score and whether it beats
	 * currentHighestScore, and may show the interstitial. Nothing happens once the player is
	 * leaving through back.
	 */
	private void finishLevel()
	{
		if (exiting)
		{
			return;
		}
		
		boolean isHighest = false;
		
		// Only a positive score touches the table or can be reported as highest.
		if (score > 0)
		{
			//-> Maybe update the score
			HighScoreStore highScoreStore = new HighScoreStore(GameActivity.this);
			
			highScoreStore.open();
			
			HighScore highScore = highScoreStore.findByGameId(gameId);
			
			// No row yet for this game; a row from an earlier level is instead updated in place
			// with the current running total.
			if (highScore == null)	
			{
				List<HighScore> highScores = highScoreStore.getAll();
				
				if (highScores.size() < 5)
				{
					highScore = new HighScore();
					
					highScore.setGameId(gameId);
					highScore.setDate(DateUtil.currentCompactTimestamp());
					highScore.setScore(score);
					
					highScoreStore.insert(highScore);
				}
				else
				{	
					//-> If bigger than smallest highscore				
					HighScore tail = highScores.get(4);
		
					// Entry 4 is the score to beat, the code treating the list as highest first,
					// as loadHighestScore does with entry 0. With 900, 800, 700, 600 and 500
					// stored, 550 deletes the 500 game's row and is inserted, leaving five rows.
					if (score > tail.getScore())
					{
						//-> Delete all except first four 
						for (int index = 4; index < highScores.size(); index++)
						{
							tail = highScores.get(index);
						
							highScoreStore.deleteByGameId(tail.getGameId());
						}	
						
						highScore = new HighScore();
						
						highScore.setGameId(gameId);
						highScore.setDate(DateUtil.currentCompactTimestamp());
						highScore.setScore(score);
						
						highScoreStore.insert(highScore);						
					}
				}
			}
			else
			{
				highScore.setDate(DateUtil.currentCompactTimestamp());
				highScore.setScore(score);
				
				highScoreStore.update(highScore);
			}
						
			highScoreStore.close();
			
			//-> Inform level achieved
			isHighest = (score > currentHighestScore);
		}		
			
        GameInfoPopup gameInfoPopup = new GameInfoPopup(this, screenWidth, screenHeight, level, 10, score, isHighest, gameLayout);

        gameInfoPopup.show();
        
		//-> Maybe show ads
		maybeShowInterstitial();
	}

	/**
	 * FLAG_ACTIVITY_CLEAR_TOP returns to an existing MainActivity in the task and closes the
	 * activities above it, this level and earlier ones included.
	 */
	private void goHome()
	{
		Intent intent = new Intent(this, MainActivity.class);
		
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	
		startActivity(intent);
	}

	/**
	 * Each level is a new GameActivity; the extras carry difficulty, the next level number, the
	 * running score, the game id and the starting best score, which readIntent and
	 * loadHighestScore read back.
	 */
	private void goToNextLevel()
	{
		Intent intent = new Intent(this, GameActivity.class);
		
		intent.putExtra("difficulty", difficulty);
		intent.putExtra("level", level + 1);
		intent.putExtra("currentHighestScore", currentHighestScore);
		intent.putExtra("score", score);
		intent.putExtra("gameId", gameId);
		
		startActivity(intent);
	}

	/**
	 * GameInfoPopup reports the player's choice through these two callbacks.
	 */
	@Override
	public void onNextLevel()
	{
		goToNextLevel();
	}

	@Override
	public void onHome()
	{
		goHome();
	}    
		
	@Override
	public void onBackPressed()
	{
		// Set before the timer is cancelled so a pending match result or fast-count onFinish
		// cannot open the popup while leaving.
		exiting = true;
		
		if (timedMode)
		{
			cancelTimer();
		}

		super.onBackPressed();
	}

    /**
     * Plain countdown in one-second ticks from timeRemainingMs; does nothing when that is 0 or
     * less, which covers untimed mode and a countdown that already ran out. Called on window focus
     * and after an add-time wildcard.
     */
    private void startCountdown()
	{
		if (timeRemainingMs > 0)
		{
			long millisInFuture = timeRemainingMs;
			long countDownInterval = 1000;
			
			timer = new CountDownTimer(millisInFuture, countDownInterval)
			{
				@Override
				public void onTick(long millisUntilFinished)
				{   
					long seconds = millisUntilFinished / 1000;
					
					timeText.setText(String.valueOf(seconds));

					// Keeping the exact milliseconds lets onWindowFocusChanged or useAddTime
					// cancel and restart without losing time.
					timeRemainingMs = millisUntilFinished;
				}

				@Override
				public void onFinish()
				{
					timeRemainingMs = 0;
					
					timeText.setText(String.valueOf(timeRemainingMs));
					
					if (wildcardsEnabled)
					{
						//-> Disable the add time wildcard button
						addTimeContainer.removeAllViews();
						
						// With the time at 0, the rebuilt button gets the disabled image and gray
						// text; it also replaces addTimeText, so updateAddTimeText must come after
						// it.
						addAddTimeButton();
						
						updateAddTimeText();
					}						
				}
			}.start();
		}
	}

	/**
	 * Counts above 99 show a fixed string resource instead of the number; the same rule holds in
	 * updateRotateText.
	 */
	private void updateAddTimeText()
	{
        addTimeText.setText(addTimeCount > 99 ? getText(R.string.wildcards_greater_than_99) : String.valueOf(addTimeCount));        
	}

	private void updateRotateText()
	{
        rotateText.setText(rotateCount > 99 ? getText(R.string.wildcards_greater_than_99) : String.valueOf(rotateCount));        
	}
    
	/**
	 * A SoundPool of up to 3 streams on the music stream; from level 10 on, key 3 loads
	 * game_completed instead of level_completed.
	 */
	private void loadSounds()
	{
		if (soundEnabled)
		{
			int priority = 1;
			soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
			
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				
	        soundIds = new HashMap<Integer, Integer>();			       	
	        soundIds.put(1, soundPool.load(this, R.raw.success, priority));
	        soundIds.put(2, soundPool.load(this, R.raw.failure, priority));
	        if (level < 10) {
	        	soundIds.put(3, soundPool.load(this, R.raw.level_completed, priority));
	        } else {
	        	soundIds.put(3, soundPool.load(this, R.raw.game_completed, priority));
	        }
	        
	        // Kept as a float so handleMessage gets a fractional volume from its division.
	        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		}
	}
	
	/**
	 * Builds the rotate wildcard as an image plus a count label: enabled art and red text while
	 * rotateCount is above 0, disabled art and gray otherwise. The click always reaches useRotate,
	 * which checks the count itself. It replaces rotateText, so it must run before
	 * updateRotateText.
	 */
	private void addRotateButton()
	{
		int rotateDrawable = R.drawable.rotate_card_wildcard_disabled;
		int rotateTextColor = (rotateCount > 0 ? getResources().getColor(R.color.red) : getResources().getColor(R.color.gray));
		
		if (rotateCount > 0)
		{
			rotateDrawable = R.drawable.rotate_card_wildcard;
		}
		
		ImageView imageView = new ImageView(GameActivity.this);
		
		imageView.requestLayout();
		
		imageView.setImageResource(rotateDrawable);

		imageView.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				useRotate();
			}
		});

		rotateContainer.addView(imageView);
		
		rotateText = new AppCompatTextView(GameActivity.this);
		
		rotateText.setWidth(rotateWidth);
		rotateText.setHeight(wildcardHeight);
		
		rotateText.setGravity(Gravity.CENTER);
		
		rotateText.setTypeface(typeface);
		rotateText.setLineSpacing(0, 0.4f);
		rotateText.setTextColor(rotateTextColor);
		TextAutoSizeUtil.setAutoSizeRange(rotateText, 5, 12);
		
		rotateContainer.addView(rotateText);		
	}

	/**
	 * Builds the add-time wildcard like addRotateButton, enabled only while wildcards remain, time
	 * has not run out and fewer than 3 were used this level. When layoutHeader calls it,
	 * setupDifficulty has not run yet and timeRemainingMs is still -1, which passes the != 0 test.
	 */
	private void addAddTimeButton()
	{
		int addTimeOverlayDrawable = R.drawable.add_time_wildcard_disabled;
		int addTimeTextOverlayColor = (addTimeCount > 0 && timeRemainingMs != 0 && addTimeUsed < 3) ? getResources().getColor(R.color.red) : getResources().getColor(R.color.gray);
		
		if (addTimeCount > 0 && timeRemainingMs != 0 && addTimeUsed < 3)
		{
			addTimeOverlayDrawable = R.drawable.add_time_wildcard;
		}
		
		ImageView imageView = new ImageView(GameActivity.this);
		
		imageView.requestLayout();
		
		imageView.setImageResource(addTimeOverlayDrawable);

		imageView.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				useAddTime();
			}
		});
		
		addTimeContainer.addView(imageView);

		addTimeText = new AppCompatTextView(GameActivity.this);
		
		addTimeText.setWidth(addTimeWidth);
		addTimeText.setHeight(wildcardHeight);
		
		addTimeText.setGravity(Gravity.CENTER);
		
		addTimeText.setTypeface(typeface);
		addTimeText.setLineSpacing(0, 0.4f);
		addTimeText.setTextColor(addTimeTextOverlayColor);
		TextAutoSizeUtil.setAutoSizeRange(addTimeText, 5, 12);		
		
		addTimeContainer.addView(addTimeText);
	}

	/**
	 * Spends one rotate wildcard to complete a pair with simulated taps: if a first card is picked
	 * its match is clicked, otherwise a random unmatched card is clicked and then its match.
	 * performClick runs CardClickListener.onClick synchronously, which sets firstSlot before
	 * findMatchingId reads it.
	 */
	private void useRotate() 
	{
		if (rotateCount > 0)
		{				
			if (remainingIds.isEmpty())
			{
				return;
			}
			
			synchronized(lock)
			{				
				// A pair is already being checked, so no card can be picked and no wildcard is
				// spent.
				if ((firstSlot != null) && (secondSlot != null))
				{
					return;
				}
				
				View cardView = null;
				
				if (firstSlot != null)
				{
					//-> Find the other card to auto-pick
					int id = findMatchingId(firstSlot);
					
					cardView = findViewById(id);
				}
				else
				{										
					//-> Find a random card to auto-pick and then find its match
					int idx = RandomUtil.randomInRange(0, remainingIds.size() - 1);

					int id = remainingIds.get(idx);
										
					// This click makes the random card firstSlot, which the next line relies on.
					findViewById(id).performClick();
					
					int matchId = findMatchingId(firstSlot);

					cardView = findViewById(matchId);
				}
				
				//-> Pick the matching card to the one already selected
				cardView.performClick();
		
				//-> Reduce available rotate wildcards		
				rotateCount--;
									
				// At 0 the button is rebuilt in its disabled look; updateRotateText then writes
				// into the new label.
				if (rotateCount == 0)
				{
					rotateContainer.removeAllViews();
					
					addRotateButton();
				}
				
				updateRotateText();
				
				// The new count is stored at once, so a spent wildcard stays spent in later games.
				WildcardStore.setRotateWildcards(this, rotateCount);
			}
		}
	}

	/**
	 * Adds 60 seconds to the countdown, at most 3 times per level and only while time and
	 * unmatched cards remain; e.g. 45000 ms left becomes 105000 ms. The running timer is cancelled
	 * first so a single CountDownTimer updates timeRemainingMs.
	 */
	private void useAddTime() 
	{
        if (addTimeCount > 0 && addTimeUsed < 3)
        { 
        	if (remainingIds.isEmpty())
			{
				return;
			}

			if (timeRemainingMs <= 0)
			{
				return;
			}
			
        	cancelTimer();
        	
        	timeRemainingMs += 60000L;
        		
        	startCountdown();
				        		
    		//-> Reduce available add times		
    		addTimeCount--;
    		
    		//-> Increase usage count up to maximum of 3
    		addTimeUsed++;
			
			// Rebuilt when no more can be used this level, so the button turns disabled.
			if ((addTimeCount == 0) || (addTimeUsed == 3))
        	{
        		addTimeContainer.removeAllViews();
    			
        		addAddTimeButton();
        	}
        	
			updateAddTimeText();
			
			WildcardStore.setAddTimeWildcards(this, addTimeCount);
        }
	}


	/**
	 * Scans the grid in row order, skipping the slot's own cell, and returns the cellId of the
	 * first cell with the same pair index, i.e. the other card of the pair; -1 when none is found.
	 */
	private int findMatchingId(CardSlot slot)
	{
    	for (int row = 0; row < rows; row ++)
    	{
    		for (int col = 0; col < columns; col ++)
    		{
    			if ((row == slot.getRow()) && (col == slot.getCol()))
    			{
    				//-> Just picked so continue to next card
    				continue;
    			}
    			    			
    			if (cardGrid[row][col] == cardGrid[slot.getRow()][slot.getCol()])
    			{
    				return cellId(row, col);
    			}
    		}
    	}
    	
    	return -1;
	}
	
	/**
	 * Applies the game font to the header, gives the caption views an auto-size range of 5 to 19,
	 * and keeps levelText, scoreText and timeText, which setupBoard and the timers write to.
	 */
	private void styleLabels()
	{
        AppCompatTextView levelLabelText = findViewById(R.id.levelText);

        levelLabelText.setTypeface(typeface);
        TextAutoSizeUtil.setAutoSizeRange(levelLabelText, 5, 19);
        
        AppCompatTextView scoreLabelText = findViewById(R.id.scoreText);
        
        scoreLabelText.setTypeface(typeface);
        TextAutoSizeUtil.setAutoSizeRange(scoreLabelText, 5, 19);
        
        AppCompatTextView timeLabelText = findViewById(R.id.timeText);
        
        timeLabelText.setTypeface(typeface);
        TextAutoSizeUtil.setAutoSizeRange(timeLabelText, 5, 19);
        
        levelText = findViewById(R.id.level);
        
        levelText.setTypeface(typeface);        
        
        scoreText = findViewById(R.id.score);
        
        scoreText.setTypeface(typeface);
        
        timeText = findViewById(R.id.time);
        
        timeText.setTypeface(typeface);
	}

	/**
	 * Level 1 reads the best score from the table, taking entry 0, or 0 for an empty table; later
	 * levels reuse the value carried in the intent, so the comparison stays against the score at
	 * game start.
	 */
	private void loadHighestScore()
	{
		if (level == 1)
		{
			//-> Get highest score from database
			HighScoreStore highScoreStore = new HighScoreStore(this);
			
			highScoreStore.open();
			
			List<HighScore> highScores = highScoreStore.getAll();
			
			if ((highScores != null) && !highScores.isEmpty())
			{
				currentHighestScore = highScores.get(0).getScore();				
			}
			else
			{
				currentHighestScore = 0;
			}
			
			highScoreStore.close();
		}
		else
		{
			currentHighestScore = intent.getIntExtra("currentHighestScore", 0);
		}
	}
		
	/**
	 * Sizes the header and splits its width: back button 12.5%, add-time 12.5% when wildcards and
	 * timed mode are both on, rotate 12.5% when wildcards are on, each with a 0.8% right margin,
	 * and the info area gets the rest. For a 1000-pixel header with all three: 1000 - 3 × (125 +
	 * 8) = 601.
	 */
	private void layoutHeader()
	{
		LinearLayout header= findViewById(R.id.game_header);

		LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) header.getLayoutParams();

		headerParams.leftMargin = (int) (screenWidth * 0.012);
		headerParams.topMargin = (int) (headerHeight * 0.08);
		headerParams.rightMargin = (int) (screenWidth * 0.012);
		headerParams.bottomMargin = (int) (headerHeight * 0.02);
		headerParams.height = headerHeight - headerParams.topMargin - headerParams.bottomMargin;
		headerParams.width = screenWidth - headerParams.leftMargin - headerParams.rightMargin;
		
		header.setLayoutParams(headerParams);			
		
		// Wildcard labels use the header's inner height.
		wildcardHeight = headerParams.height;
		
		final int headerWidth = headerParams.width;
		
		int backWidth = (int) (headerWidth * 0.125);
		int backRightMargin = (int) (headerWidth * 0.008);
		
		addTimeWidth = ((wildcardsEnabled && timedMode) ? (int) (headerWidth * 0.125) : 0);
		int addTimeWidthRightMargin = ((wildcardsEnabled && timedMode) ? (int) (headerWidth * 0.008) : 0);
		
		rotateWidth = (wildcardsEnabled ? (int) (headerWidth * 0.125) : 0);
		int rotateWidthRightMargin = (wildcardsEnabled ? (int) (headerWidth * 0.008) : 0);
		
        int infoWidth = headerWidth - backWidth - backRightMargin - addTimeWidth - addTimeWidthRightMargin - rotateWidth - rotateWidthRightMargin;
        		        		
        LinearLayout backButton = findViewById(R.id.back_button);
        
        LinearLayout.LayoutParams backParams = (LinearLayout.LayoutParams) backButton.getLayoutParams();
        
        backParams.width = backWidth;
        backParams.rightMargin = backRightMargin;
        
        backButton.setLayoutParams(backParams);
                
        ImageView backImageView = new ImageView(this);
        
        backImageView.requestLayout();
        
        backImageView.setImageResource(R.drawable.back);

		backImageView.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		
        backButton.addView(backImageView);
        
        LinearLayout gameInfo = findViewById(R.id.game_info);

        LinearLayout.LayoutParams infoParams = (LinearLayout.LayoutParams) gameInfo.getLayoutParams();
        
        infoParams.width = infoWidth;
        // The info area reuses the rotate margin, which is 0 without wildcards.
        infoParams.rightMargin = rotateWidthRightMargin;
        
        gameInfo.setLayoutParams(infoParams);

        LinearLayout gameInfoLevel = findViewById(R.id.game_info_level);

        LinearLayout.LayoutParams levelParams = (LinearLayout.LayoutParams) gameInfoLevel.getLayoutParams();
                
        // Level and score take thirds when a time column is shown, or halves without one, and the
        // time column then gets width 0.
        levelParams.width = ((timedMode == true) ? infoWidth/3 : infoWidth/2);
        
        gameInfoLevel.setLayoutParams(levelParams);

        LinearLayout gameInfoScore = findViewById(R.id.game_info_score);

        LinearLayout.LayoutParams scoreParams = (LinearLayout.LayoutParams) gameInfoScore.getLayoutParams();
                
        scoreParams.width = ((timedMode == true) ? infoWidth/3 : infoWidth/2);
        
        gameInfoScore.setLayoutParams(scoreParams);
                
        LinearLayout gameInfoTime = findViewById(R.id.game_info_time);

        LinearLayout.LayoutParams timeParams = (LinearLayout.LayoutParams) gameInfoTime.getLayoutParams();
                
        timeParams.width = ((timedMode == true) ? (infoWidth/3) : 0);
        
        gameInfoTime.setLayoutParams(timeParams);
                
        // The add-time container is set up only in timed mode with wildcards, the rotate container
        // whenever wildcards are on.
        if (timedMode)
		{
        	if (wildcardsEnabled)
        	{
        		addTimeContainer = findViewById(R.id.add_time_wildcard);

            	LinearLayout.LayoutParams addTimeParams = (LinearLayout.LayoutParams) addTimeContainer.getLayoutParams();
                    
            	addTimeParams.width = addTimeWidth;
            	addTimeParams.rightMargin = addTimeWidthRightMargin;
            	
            	addTimeContainer.setLayoutParams(addTimeParams);
            	
        		addAddTimeButton();					
        	}
                  
        }
                
        if (wildcardsEnabled)
		{
        	rotateContainer = findViewById(R.id.rotate_card_wildcard);

        	LinearLayout.LayoutParams rotateParams = (LinearLayout.LayoutParams) rotateContainer.getLayoutParams();
                
        	rotateParams.width = rotateWidth;
        	
        	rotateContainer.setLayoutParams(rotateParams);
        	
    		addRotateButton();          
		}
	}

	/**
	 * Maps difficulty to board size and, in timed mode, to a time limit of a base number of
	 * seconds minus 10 per level after the first; untimed mode gets 0, so startCountdown does
	 * nothing. E.g. medium on level 3: (150 - 20) × 1000 = 130000 ms on a 5 by 4 board.
	 */
	private void setupDifficulty()
	{
        if ("beginner".equalsIgnoreCase(difficulty))
        {
        	timeRemainingMs = (timedMode == true) ? (110 - ((level - 1) * 10)) * 1000 : 0;
        	
        	setupBoard(3, 2);
        }
        else
        if ("easy".equalsIgnoreCase(difficulty))
        {
        	timeRemainingMs = (timedMode == true) ? (130 - ((level - 1) * 10)) * 1000 : 0;
        	
        	setupBoard(4, 3);
        }
        else
        if ("medium".equalsIgnoreCase(difficulty))
        {
        	timeRemainingMs = (timedMode == true) ? (150 - ((level - 1) * 10)) * 1000 : 0;
        	
        	setupBoard(5, 4);
        }
        else
        if ("hard".equalsIgnoreCase(difficulty))
        {
        	timeRemainingMs = (timedMode == true) ? (170 - ((level - 1) * 10)) * 1000 : 0;

        	setupBoard(6, 4);
        }
        else
        if ("hardest".equalsIgnoreCase(difficulty))
        {
        	timeRemainingMs = (timedMode == true) ? (200 - ((level - 1) * 10)) * 1000 : 0;
        	
        	setupBoard(8, 4);
        }
        else
        if ("master".equalsIgnoreCase(difficulty))
        {
        	timeRemainingMs = (timedMode == true) ? (240 - ((level - 1) * 10)) * 1000 : 0;

        	// Every board here has an even cell count; the largest, 8 by 5, needs 20 of the 27
        	// front images.
        	setupBoard(8, 5);
        }
	}

	/**
	 * Stores the board container in the boardLayout field, which setupBoard later fills, and gives
	 * it the height left between header and footer.
	 */
	private void sizeBoardLayout()
	{				
		boardLayout = findViewById(R.id.game_board);

		LinearLayout.LayoutParams boardParams = (LinearLayout.LayoutParams) boardLayout.getLayoutParams();
		
		boardParams.height = boardHeight;
		
		boardLayout.setLayoutParams(boardParams);
	}

	/**
	 * Gives the ad bar footerHeight and queues the banner load with post, so it runs on the UI
	 * thread after onCreate returns, when the container can report the width the adaptive size is
	 * based on.
	 */
	private void setupAds()
	{
        LinearLayout adsBar = findViewById(R.id.game_ads);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adsBar.getLayoutParams();
        
        params.height = footerHeight;
        
        adsBar.setLayoutParams(params);
        
        adContainer = findViewById(R.id.ad_view_container);

        adContainer.post(new Runnable()
        {    	
    	    @Override
    	    public void run()
    	    {
            	loadBannerAd();	   	
    	    }
    	});

        // The interstitial is requested only on level 10, the level where maybeShowInterstitial
        // tries to show it; load errors are swallowed.
        if (level == 10)
        {
        	try
        	{
        		AdRequest adRequest = new AdRequest.Builder().build();

        		InterstitialAd.load(this,
        				getString(R.string.game_interstitial_ad_unit_id),
        				adRequest,
        				new InterstitialAdLoadCallback()
        				{
        					@Override
        					public void onAdLoaded(InterstitialAd ad)
        					{
        						interstitialAd = ad;

        						// Dismissal and a failed show clear interstitialAd, so maybeShowInterstitial
        						// only sees a reference set by the load callback and not yet
        						// cleared.
        						ad.setFullScreenContentCallback(new FullScreenContentCallback()
        						{
        							@Override
        							public void onAdShowedFullScreenContent()
        							{
        							}

        							@Override
        							public void onAdDismissedFullScreenContent()
        							{
        								interstitialAd = null;
        							}

        							@Override
        							public void onAdFailedToShowFullScreenContent(AdError adError)
        							{
        								interstitialAd = null;
        							}
        						});
        					}

        					@Override
        					public void onAdFailedToLoad(LoadAdError loadAdError)
        					{
        						interstitialAd = null;
        					}
        				});
        	}
        	catch (Exception ignored)
        	{
        	}
        }
	}

	/**
	 * Load banner ad.
	 */
	private void loadBannerAd()
	{
		try
		{
			adView = new AdView(this);

			adView.setAdUnitId(getText(R.string.game_banner_ad_unit_id).toString());

			// Clearing the container first leaves a single AdView in it.
			adContainer.removeAllViews();

			adContainer.addView(adView);

			// The adaptive size is computed for the container after the AdView has been added to
			// it.
			AdSize adSize = AdSizeHelper.getAdaptiveBannerSize(this, adContainer);

			adView.setAdSize(adSize);

			AdRequest adRequest = new AdRequest.Builder().build();

			adView.loadAd(adRequest);

		} catch (Exception ignored) {

		}
	}

	/**
	 * Header and footer each get 9% of the screen height and the board the rest; e.g. 1920 gives
	 * 172, 172 and 1576 with integer division.
	 */
	private void computeLayoutSizes() 
	{
        headerHeight = screenHeight * 9 / 100;
        footerHeight = screenHeight * 9 / 100;
        boardHeight = ((screenHeight - headerHeight) - footerHeight);
	}
	
    private void readScreenSize()
	{
        ScreenMetrics screenMetrics = new ScreenMetrics(this);
        screenWidth = screenMetrics.getWidth();
        screenHeight = screenMetrics.getHeight();
	}

	/**
	 * Without extras, level defaults to 1 and score to 0, while difficulty and gameId are null.
	 */
	private void readIntent()
	{
		intent = getIntent();
		difficulty = intent.getStringExtra("difficulty");
		level = intent.getIntExtra("level", 1);
		score = intent.getIntExtra("score", 0);
		gameId = intent.getStringExtra("gameId");
	}

	private void loadSettings()
	{
		SettingStore settingStore = new SettingStore(this);
		
		// Ids 1 to 4 hold sound, timed mode, wildcards and animated flips in that order; a missing
		// row leaves its flag false.
		settingStore.open();
		
		Integer value;
		
		//-> Settings are looked up by id; a value of 1 means enabled
		Setting setting = settingStore.findById(1);

        if (setting != null)
        {
        	value = setting.getValue();
        	
        	soundEnabled = (value.compareTo(1) == 0);
        }
        
		setting = settingStore.findById(2);

        if (setting != null)
        {
        	value = setting.getValue();
        	
        	timedMode = (value.compareTo(1) == 0);        	
        }

		setting = settingStore.findById(3);

        if (setting != null)
        {
        	value = setting.getValue();
        	
        	wildcardsEnabled = (value.compareTo(1) == 0);
        }
        
		setting = settingStore.findById(4);

        if (setting != null)
        {
        	value = setting.getValue();
        	
        	animatedFlip = (value.compareTo(1) == 0);
        }
        
        settingStore.close(); 
	}

	private void loadWildcardCounts()
	{
		if (wildcardsEnabled)
		{
			addTimeCount = WildcardStore.getAddTimeWildcards(this);
			rotateCount = WildcardStore.getRotateWildcards(this);
		}
	}
	
	/**
	 * The call order matters: level must be read before loadSounds and cardBack; cardBack, the
	 * labels made by layoutHeader and styleLabels, and the board container from sizeBoardLayout
	 * must all exist before setupDifficulty builds the tiles.
	 */
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);

	    WindowStyler.applyFullscreen(getWindow());
	    WindowStyler.applyScreenFlags(getWindow());
	    
	    cardClickListener = new CardClickListener();
	    updateHandler = new UpdateHandler();
	    typeface = Typeface.createFromAsset(getAssets(), "fonts/maiandra.ttf");
        
	    gameLayout = findViewById(R.id.game_layout);
	    
        gameLayout.setBackgroundResource(R.drawable.background);

        readIntent();
        
        loadSettings();
		
		loadWildcardCounts();
  
		loadSounds();
		
		loadAnimations();
		
        loadCardImages();        
        
        // level % 5 picks the card back, e.g. level 1 gets back02 and level 5 back01; it must be
        // set before the tiles are created, since they start out showing it.
        cardBack = backImages.get(level % backImages.size());
	    
        readScreenSize();

        computeLayoutSizes();

        layoutHeader();
        
        styleLabels();
        
        sizeBoardLayout();
        
        setupAds();
        
        loadHighestScore();

        // The countdown is not started here; onWindowFocusChanged starts it when the window gains
        // focus.
        setupDifficulty();
	}

	/**
	 * Five card backs; onCreate picks one per level.
	 */
	private void loadBackImages()
	{
		backImages = new ArrayList<Integer>();
		
		backImages.add(R.drawable.back01);
		backImages.add(R.drawable.back02);
		backImages.add(R.drawable.back03);
		backImages.add(R.drawable.back04);
		backImages.add(R.drawable.back05);
	}
	
	/**
	 * Twenty-seven fronts, more than the 20 pairs of the largest board.
	 */
	private void loadFrontImages()
	{
		frontImages = new ArrayList<Integer>();

        frontImages.add(R.drawable.card01);
        frontImages.add(R.drawable.card02);
        frontImages.add(R.drawable.card03);
        frontImages.add(R.drawable.card04);
        frontImages.add(R.drawable.card05);
        frontImages.add(R.drawable.card06);
        frontImages.add(R.drawable.card07);
        frontImages.add(R.drawable.card08);
        frontImages.add(R.drawable.card09);
        frontImages.add(R.drawable.card10);
        frontImages.add(R.drawable.card11);
        frontImages.add(R.drawable.card12);
        frontImages.add(R.drawable.card13);
        frontImages.add(R.drawable.card14);
        frontImages.add(R.drawable.card15);
        frontImages.add(R.drawable.card16);
        frontImages.add(R.drawable.card17);
        frontImages.add(R.drawable.card18);
        frontImages.add(R.drawable.card19);
        frontImages.add(R.drawable.card20);
        frontImages.add(R.drawable.card21);
        frontImages.add(R.drawable.card22);
        frontImages.add(R.drawable.card23);
        frontImages.add(R.drawable.card24);
        frontImages.add(R.drawable.card25);
        frontImages.add(R.drawable.card26);
        frontImages.add(R.drawable.card27);
	}

	/**
	 * Shuffling the fronts with a time-based seed maps pair indexes to different pictures on each
	 * level.
	 */
	private void loadCardImages()
	{
		loadFrontImages();
		loadBackImages();		

		long seed = System.nanoTime();
		
		Collections.shuffle(frontImages, new Random(seed));
	}

	/**
	 * Read by loadCards; valid only after computeMatchCounts.
	 */
	public int getTotalCells()
	{
		return totalCells;
	}
	
	public int getMatchesNeeded()
	{
		return matchesNeeded;
	}
	
	/**
	 * Builds the tile grid for rows by columns, resets the turn state, assigns pairs through
	 * loadCards and fills the level and score labels. rows and columns are set first because
	 * cellId, rowOf and colOf depend on columns.
	 */
	private void setupBoard(int boardRows, int boardColumns)
	{
		rows = boardRows;
		columns = boardColumns;
		
		computeMatchCounts();
		
		cardGrid = new int[rows][columns];
		
		TableLayout tableLayout = new TableLayout(this); 
		
    	// The calculator gets the board area, the grid size and four 0.03 fractions and returns
    	// tile size, margins and free height; this local shadows the boardLayout field.
    	BoardLayout boardLayout = BoardLayoutCalculator.calculate(screenWidth, boardHeight, columns, rows, 0.03, 0.03, 0.03, 0.03);

		for (int row = 0; row < rows; row ++)
		{
			int topMargin = 0;

			if (row == 0)
			{
				// The first row also gets half the free height above it.
				topMargin = (int) (((boardLayout.getFreeHeight() / 2)) + boardLayout.getMarginTop());
			}
			else
			{
				topMargin = boardLayout.getMarginTop();
			}

			TableRow tableRow = createRow(row, boardLayout.getTileSize(), boardLayout.getMarginLeft(), topMargin, boardLayout.getMarginRight(), boardLayout.getMarginBottom());

            tableLayout.addView(tableRow);						
		}
		
		// this.boardLayout is the LinearLayout field, not the local BoardLayout above.
		this.boardLayout.addView(tableLayout);  
		
		firstSlot = null;
		secondSlot = null;
		matchedPairs = 0;
		
		// Tiles already exist and show cardBack; cardGrid is only read when a card is flipped.
		loadCards();
		
		if (wildcardsEnabled)
		{
			updateRotateText();
			
			if (timedMode)
			{
				updateAddTimeText();
			}
		}
		
		levelText.setText(String.valueOf(level));
		scoreText.setText(String.valueOf(score));
	}

    /**
     * Boards from setupDifficulty have an even cell count, so matchesNeeded is exact, e.g. 5 by 4
     * gives 20 cells and 10 pairs.
     */
    private void computeMatchCounts()
	{
    	totalCells = rows * columns;
    	
		matchesNeeded = totalCells / 2;
	}
    
	/**
	 * rowOf and colOf invert cellId: with 4 columns, id 9 gives row 2 and column 1.
	 */
	private int rowOf(int index)
	{
		return (index / columns);
	}

	private int colOf(int index)
	{
		return (index % columns);
	}

	/**
	 * Every tile in a row gets the same size and margins; only the first row's top margin differs.
	 */
	private TableRow createRow(int row, int itemWidth, int leftMargin, int topMargin, int rightMargin, int bottomMargin)
	{
		TableRow tableRow = new TableRow(this); 
	
        tableRow.setHorizontalGravity(Gravity.CENTER);
        
		for (int col = 0; col < columns; col ++)
		{
			View tileView = createTile(row, col, itemWidth, leftMargin, topMargin, rightMargin, bottomMargin);
							
			tableRow.addView(tileView);
		}						

		return tableRow;
	}

	/**
	 * The id is set to cellId so clicks and lookups map back to the cell; width and height are
	 * written into the params after setLayoutParams, and each tile shares cardClickListener.
	 */
	private View createTile(int row, int col, int size, int leftMargin, int topMargin, int rightMargin, int bottomMargin)
	{
		ImageView imageView = new ImageView(this);
		
		TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams();
		tableRowParams.leftMargin = leftMargin;
		tableRowParams.topMargin = topMargin;
		tableRowParams.rightMargin = rightMargin;
		tableRowParams.bottomMargin = bottomMargin;

		imageView.setLayoutParams(tableRowParams);
		
        imageView.setId(cellId(row, col));  
        
        imageView.getLayoutParams().width = size;
        imageView.getLayoutParams().height = size;            
        
        imageView.requestLayout();
        
        imageView.setImageResource(cardBack);
        
		imageView.setOnClickListener(cardClickListener);

		return imageView;
	}
	
	private int cellId(int row, int col)
	{
		return (row * columns + col);
	}

	private void loadCards()
	{
		try
		{
			List<Integer> squares = new ArrayList<Integer>();
			
			//-> Keep a remaining list
			remainingIds = new ArrayList<Integer>();		
			
			// Cell indexes 0 to N-1 fill both the list to shuffle and remainingIds, whose ids
			// equal the tile view ids.
			for(int index = 0; index < getTotalCells(); index ++)
			{
				squares.add(index);
				
				//-> Keep a remaining list
				remainingIds.add(index);			
			}
			
			long seed = System.nanoTime();
			
			Collections.shuffle(squares, new Random(seed));

			for(int index = 0; index < squares.size(); index ++)
			{
				// Since 0 to N-1 with N = 2M holds each remainder mod M exactly twice, every pair
				// index lands in two cells; for 3 by 2, N = 6 and M = 3, giving 0, 1, 2, 0, 1, 2
				// in shuffled order.
				int imageIndex = squares.get(index) % getMatchesNeeded();
				
				cardGrid[rowOf(index)][colOf(index)] = imageIndex;
			}
		}
		catch (Exception ex)
		{
			Log.e("loadCards() -> ", ex.getMessage());
		}
	}

	/**
	 * Releases the banner and the SoundPool with the activity; both are null when never created.
	 */
	@Override
	public void onDestroy()
	{	
		if (adView != null)
		{
			adView.destroy();
		}

		if (soundPool != null)
		{
			soundPool.release();
		}

		super.onDestroy();
	}

	/**
	 * The banner is paused with the activity and resumed in onResume.
	 */
	@Override
	public void onPause()
	{	
		if (adView != null)
		{
			adView.pause();
		}

		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		if (adView != null)
		{
			adView.resume();
		}
	}

	/**
	 * Gaining focus restarts the countdown from timeRemainingMs while cards remain, or continues
	 * the fast score count once the board is cleared; losing focus cancels whichever timer runs,
	 * so time stops while the window lacks focus.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
	    super.onWindowFocusChanged(hasFocus);
    
	    if (hasFocus)
	    {
		    WindowStyler.applyFullscreen(getWindow());
	    }
	    
	    if (timedMode)
		{
			if (hasFocus)
			{			
				// With the board cleared and no time left, resumeTimer does nothing because
				// timeRemainingMs is 0.
				if (!remainingIds.isEmpty())
				{
					startCountdown();
				}
				else
				{
					resumeTimer();
				}
			}
			else
			{
				cancelTimer();
			}
		} 
	}
}
