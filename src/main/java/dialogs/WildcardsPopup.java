/*
 * Shows a popup with a message, two cards with the current rotate and add-time wildcard counts,
 * and a button that loads and plays a rewarded ad. Earning the reward adds 10 rotate and 3
 * add-time wildcards, replaces the message and rebuilds the cards from WildcardStore. show() must
 * run first: it inflates popupView, computeSizes fills the size fields, layoutContent finds
 * contentLayout and trims the content size, and only then does setupCards fill that space.
 * rewardedAd and rewardedAdLoading are shared by the button handler, the load callbacks and the
 * show callbacks, which together allow one request at a time.
 */
package dialogs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.talronix.android.apps.memorygame.christmas.R;

import app.board.BoardLayoutCalculator;
import app.storage.WildcardStore;
import app.model.BoardLayout;
import app.util.ButtonFactory;
import app.util.TextAutoSizeUtil;
import ads.AdError;
import ads.AdRequest;
import ads.FullScreenContentCallback;
import ads.LoadAdError;
import ads.OnUserEarnedRewardListener;
import rewarded.RewardItem;
import rewarded.RewardedAd;
import rewarded.RewardedAdLoadCallback;

public class WildcardsPopup {
  private final Context context;
  /**
   * Used only to present the rewarded ad; context serves inflation, resources and the wildcard
   * store.
   */
  private final Activity activity;
  private final int screenWidth;
  private final int screenHeight;
  private final LinearLayout parentLayout;
  private final String message;
  private final String adUnitId;

  private PopupWindow popupWindow;

  private View popupView;
  private LinearLayout contentLayout;
  private TextView messageView;
  private Button rewardButton;
  private Typeface typeface;
  /**
   * Non-null from a successful load until the ad is dismissed or fails to show; while it is set,
   * taps start no new request.
   */
  private RewardedAd rewardedAd;
  /**
   * True only between starting a load and either load callback.
   */
  private boolean rewardedAdLoading;

  /**
   * Pixel sizes set by computeSizes and layoutContent at each show(); contentHeight is then
   * reduced in place, so computeSizes must run first.
   */
  private int popupWidth;
  private int popupHeight;
  private int headerHeight;
  private int messageHeight;
  private int buttonHeight;
  private int contentWidth;
  private int contentHeight;

  public WildcardsPopup(Context context, Activity activity, int screenWidth, int screenHeight, LinearLayout parentLayout, String message, String adUnitId) {
    this.context = context;
    this.activity = activity;
    this.screenWidth = screenWidth;
    this.screenHeight = screenHeight;
    this.parentLayout = parentLayout;
    this.message = message;
    this.adUnitId = adUnitId;
  }

  private void setupHeader() {
    LinearLayout header = popupView.findViewById(R.id.wildcards_header);
    LinearLayout.LayoutParams headerLayoutParams = (LinearLayout.LayoutParams)header.getLayoutParams();
    headerLayoutParams.height = headerHeight;
    header.setLayoutParams(headerLayoutParams);

    ImageView close = popupView.findViewById(R.id.close);
    // The icon is 70% of the header band: a 137 header gives a 95 icon.
    int closeIconSize = (int) (headerHeight * 0.7);
    close.getLayoutParams().width = closeIconSize;
    close.getLayoutParams().height = closeIconSize;

    TextView title = popupView.findViewById(R.id.title);
    title.getLayoutParams().height = headerHeight;
    title.setTypeface(typeface);

    close.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View v) {
        popupWindow.dismiss();
        parentLayout.setAlpha(1.0f);
      }
    });
  }

  private void setupMessage(String message) {
    LinearLayout messageLayout = popupView.findViewById(R.id.wildcards_message);
    LinearLayout.LayoutParams messageLayoutParams = (LinearLayout.LayoutParams)messageLayout.getLayoutParams();
    messageLayoutParams.height = messageHeight;
    messageLayout.setLayoutParams(messageLayoutParams);

    // Kept as a field so the reward listener can replace the text after the ad.
    messageView = popupView.findViewById(R.id.message);
    messageView.getLayoutParams().height = messageHeight;
    messageView.setTypeface(typeface);
    messageView.setText(message);
  }

  private void setupRewardButton() {
    LinearLayout rewardedAdButtonLayout = popupView.findViewById(R.id.wildcards_rewarded_ad_button);
    LinearLayout.LayoutParams rewardedAdButtonLayoutParams = (LinearLayout.LayoutParams)rewardedAdButtonLayout.getLayoutParams();
    rewardedAdButtonLayoutParams.height = buttonHeight;
    rewardedAdButtonLayout.setLayoutParams(rewardedAdButtonLayoutParams);

    // The button is 70% of the popup width and of its band: 1058 and 190 give 740 by 133.
    int width = (int)(popupWidth * 0.7);
    int height = (int)(buttonHeight * 0.7);
    rewardButton = ButtonFactory.createStyledButton(context, width, height);
    // Each tap shows the loading label, even when loadRewardedAd skips the request because an ad
    // is already held or loading.
    rewardButton.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View v) {
        WildcardsPopup.this.loadRewardedAd();
        WildcardsPopup.this.rewardButton.setText(R.string.rewarded_ad_button_loading);
      }
    });

    rewardedAdButtonLayout.addView(rewardButton);
  }

  private void setupCards() {
    // Lays out one row of two cards inside contentWidth by contentHeight, using the tile size and
    // margins the calculator returns, so layoutContent must have set both first.
    BoardLayout layout = BoardLayoutCalculator.calculate(this.contentWidth, this.contentHeight, 2, 1, 1 / 400.0, 1 / 400.0, 1 / 200.0, 1 / 200.0);
    TableLayout tableLayout = new TableLayout(context);
    for (int row = 0; row < 1; row++) {
      int paddingTop;
      // The first row also takes half of the free height, centering the cards vertically
      if (row == 0) {
        paddingTop = (layout.getFreeHeight() / 2) + layout.getMarginTop();
      } else {
        paddingTop = layout.getMarginTop();
      }
      TableRow tableRow = buildRow(2, row, layout.getTileSize(), layout.getMarginLeft(), paddingTop, layout.getMarginRight(), layout.getMarginBottom());
      tableLayout.addView(tableRow);
    }

    contentLayout.addView(tableLayout);
  }

  private void computeSizes() {
    // Worked example for 1080x1920: the popup is 1058 by 1056, the header 137, the message 359 and
    // the button 190, and the content takes the remainder of 370, so the bands always add up to
    // the popup height.
    int width = (int) (screenWidth * 0.98);
    int height = (int) (screenHeight * 0.55);

    this.popupWidth = width;
    this.popupHeight = height;

    this.headerHeight = height * 13 / 100;
    this.messageHeight = height * 34 / 100;
    this.buttonHeight = height * 18 / 100;
    this.contentHeight = height - this.headerHeight - this.messageHeight - this.buttonHeight;
  }


  private void layoutContent() {
    // Continuing the example, a horizontal padding of 21 and a vertical padding of 9 leave content
    // 1016 wide and 352 high. The subtraction is in place, so calling this again without
    // computeSizes would shrink the content again.
    int paddingHorizontal = (int)(this.popupWidth * 0.02);
    int paddingVertical = (int)(this.contentHeight * 0.025);
    this.contentHeight -= (paddingVertical * 2);
    this.contentWidth = this.popupWidth - (paddingHorizontal * 2);
    contentLayout = popupView.findViewById(R.id.wildcards_content);
    LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
    contentLayoutParams.height = this.contentHeight;
    contentLayoutParams.width = this.contentWidth;
    contentLayoutParams.leftMargin = paddingHorizontal;
    contentLayoutParams.rightMargin = paddingHorizontal;
    contentLayoutParams.topMargin = paddingVertical;
    contentLayoutParams.bottomMargin = paddingVertical;
    contentLayout.setLayoutParams(contentLayoutParams);
  }

  private TableRow buildRow(int columns, int row, int size, int marginLeft, int marginTop, int marginRight, int marginBottom) {
    TableRow tableRow = new TableRow(context);
    tableRow.setHorizontalGravity(Gravity.CENTER);
    for (int col = 0; col < columns; col++) {
      View card = buildCard(columns, row, col, size, marginLeft, marginTop, marginRight, marginBottom);
      tableRow.addView(card);
    }

    return tableRow;
  }

  private View buildCard(int columns, int row, int col, int size, int marginLeft, int marginTop, int marginRight, int marginBottom) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated against parentLayout only for its layout parameters and not attached; the view
    // returned to the row is cardLayout.
    View card = inflater.inflate(R.layout.card, parentLayout, false);

    LinearLayout cardLayout = card.findViewById(R.id.card_layout);
    ImageView cardImage = card.findViewById(R.id.card_image);
    AppCompatTextView cardText = card.findViewById(R.id.card_text);

    // Set up the view layout
    TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams();
    tableRowParams.leftMargin = marginLeft;
    tableRowParams.topMargin = marginTop;
    tableRowParams.rightMargin = marginRight;
    tableRowParams.bottomMargin = marginBottom;
    // Row-major index: row 0, column 1 gives card 1, which selects both the image and the count
    // shown.
    int cardNumber = columns * row + col;

    cardLayout.setLayoutParams(tableRowParams);
    cardLayout.setId(cardNumber);

    cardLayout.getLayoutParams().height = size;
    cardLayout.getLayoutParams().width = size;
    cardLayout.requestLayout();

    cardImage.getLayoutParams().width = size;
    // The image takes 72% of the square card's height and leaves the rest for the count text: a
    // size of 300 gives 216.
    cardImage.getLayoutParams().height = (int)(size * 0.72);
    cardImage.setImageResource(this.cardImageRes(cardNumber));

    cardText.setText(this.cardText(cardNumber));
    cardText.setTypeface(typeface, Typeface.BOLD);
    TextAutoSizeUtil.setAutoSizeRange(cardText, 5, 20);

    return cardLayout;
  }

  private int cardImageRes(int cardNumber) {
    // Card 0 is the rotate wildcard; any other number falls through to add-time, matching
    // cardText.
    switch (cardNumber) {
      case 0:
        return R.drawable.rotate_card_wildcard;
      case 1:
      default:
        return R.drawable.add_time_wildcard;
    }
  }

  private String cardText(int cardNumber) {
    // Counts are read from WildcardStore on every build, so rebuilding the cards shows the updated
    // values.
    switch (cardNumber) {
      case 0:
        return String.valueOf(WildcardStore.getRotateWildcards(context));
      case 1:
      default:
        return String.valueOf(WildcardStore.getAddTimeWildcards(context));
    }
  }

  private void loadRewardedAd() {
    // Does nothing while rewardedAd is still held or a request is loading. The callbacks below
    // clear both, so a later tap can start a new request.
    if (rewardedAd == null && !rewardedAdLoading) {
      rewardedAdLoading = true;
      AdRequest adRequest = new AdRequest.Builder().build();
      RewardedAd.load(
          context, 
          adUnitId,
          adRequest, 
          new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
              rewardedAdLoading = false;
              rewardedAd = null;
              rewardButton.setText(R.string.rewarded_ad_button_load_failed);
            }

            @Override
            public void onAdLoaded(RewardedAd ad) {
              rewardedAdLoading = false;
              rewardedAd = ad;
              // Shows the ad as soon as it loads, so one tap both loads and plays it.
              showRewardedAd();
            }
      });
    }
  }

  private void showRewardedAd() {
    if (rewardedAd == null) {
      return;
    }

    // Dismissal and a failed show clear rewardedAd so the next tap starts over. Showing restores the
    // button label.
    rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
      @Override
      public void onAdDismissedFullScreenContent() {
        rewardedAd = null;
      }

      @Override
      public void onAdFailedToShowFullScreenContent(AdError adError) {
        rewardButton.setText(R.string.rewarded_ad_button_load_failed);
        rewardedAd = null;
      }

      @Override
      public void onAdShowedFullScreenContent() {
        rewardButton.setText(R.string.rewarded_ad_button_see_ad);
      }
    });

    rewardedAd.show(this.activity, new OnUserEarnedRewardListener() {
      @Override
      public void onUserEarnedReward(RewardItem rewardItem) {
        // Read-modify-write of both counts: 5 add-time and 2 rotate become 8 and 12.
        int addTimeWildcards = WildcardStore.getAddTimeWildcards(context);
        addTimeWildcards += 3;
        int rotateWildcards = WildcardStore.getRotateWildcards(context);
        rotateWildcards += 10;
        WildcardStore.setAddTimeWildcards(context, addTimeWildcards);
        WildcardStore.setRotateWildcards(context, rotateWildcards);
        String rewardText = context.getResources().getString(R.string.wildcards_earned_message);
        // The literals 10 and 3 repeat the amounts added above and must change with them; the
        // rotate amount is passed first and the add-time amount second.
        String message = String.format(rewardText, String.valueOf(10), String.valueOf(3));
        messageView.setText(message);
        // Clearing first keeps a second table from being stacked under the old one; the stored
        // content sizes are reused, so the cards keep their layout.
        contentLayout.removeAllViews();
        setupCards();
      }});
  }

  public boolean isShowing() {
    return popupWindow != null && popupWindow.isShowing();
  }

  public void show() {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    popupView = inflater.inflate(R.layout.wildcards_popup, parentLayout, false);
    computeSizes();
    popupWindow = new PopupWindow(
        popupView,
        popupWidth,
        popupHeight,
        false
    );

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      popupWindow.setElevation(5.0f);
    }

    parentLayout.setAlpha(0.25f);
    typeface = Typeface.createFromAsset(context.getAssets(), "fonts/maiandra.ttf");
    // setupHeader and setupMessage need typeface set first, and layoutContent must precede
    // setupCards, which reads contentLayout and contentWidth.
    setupHeader();
    setupMessage(this.message);
    layoutContent();
    setupCards();
    setupRewardButton();
    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        parentLayout.setAlpha(1.0f);
      }
    });

    popupWindow.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
  }
}
