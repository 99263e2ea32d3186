/*
 * Shows an end-of-level summary over a dimmed parent. It has a title that depends on whether more
 * levels remain, the score, an optional new-high-score line and one image button. show() picks
 * either the next-level or the home image and stores the matching flag as that button's view id.
 * ButtonListener later reads the id back, dismisses the popup, finishes the host Activity and
 * calls the matching GameInfoListener method. The host Context must be an Activity that implements
 * GameInfoListener.
 */
package dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.util.ScaleMath;

import com.talronix.android.apps.memorygame.christmas.R;

/**
 *
 * Presents basic game information in a popup window, such as level number,
 * game points/score, game completed, and sets up the popup's events:
 * launch the next level or go to the Home page.
 *
 */
public class GameInfoPopup {
    /**
     * One instance serves the single action button; the id set in show() decides which callback
     * fires.
     */
    public class ButtonListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            // Dismissal and the alpha restore happen before finish(), so the parent is back at
            // full opacity while the Activity closes.
            popup.dismiss();
            parentLayout.setAlpha(1.0f);
            int id = v.getId();
            ((Activity)context).finish();
            if (id == NEXT_LEVEL_FLAG)
                listener.onNextLevel();
            else if (id == HOME_FLAG)
                listener.onHome();
        }
    }
    private final int level, width, height, totalLevels, score;
    private final boolean newHighScore;
    private PopupWindow popup;
    private final Context context;
    private final Resources resources;
    private final LinearLayout parentLayout;
    /**
     * These values become view ids of the generated button, so they must differ from each other.
     */
    private final int NEXT_LEVEL_FLAG = 0, HOME_FLAG = 1;
    private final ButtonListener clickListener;
    private final GameInfoListener listener;
    /**
     * Asset path read by every popup in this package to build its typeface.
     */
    final static String TYPEFACE_PATH = "fonts/maiandra.ttf";
    public interface GameInfoListener {
        void onNextLevel();
        void onHome();
    }
    public GameInfoPopup(Context context, int width, int height, int level, int totalLevels, int score, boolean newHighScore, LinearLayout parentLayout){
        this.context = context;
        this.resources = context.getResources();
        this.width = width;
        this.height = height;
        this.level = level;
        this.totalLevels = totalLevels;
        this.score = score;
        this.newHighScore = newHighScore;
        this.parentLayout = parentLayout;
        this.clickListener = new ButtonListener();
        // The cast happens at construction, so a Context that does not implement GameInfoListener
        // throws a ClassCastException here. The click handler also casts the same Context to
        // Activity.
        listener = (GameInfoListener)context;
    }
    public void show(){
        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.game_info_popup,this.parentLayout,
                false); // resource id and parent view
        // The popup is 80% of the width and 45% of the height.
        int pw = (int)(this.width*0.8), ph = (int)(this.height*0.45);
        popup = new PopupWindow(popupView, pw, ph, false);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            this.popup.setElevation(5.0f);
        this.parentLayout.setAlpha(0.25f);

        // layout heights
        int headerHeight = (ph*40)/100, contentHeight = (ph*30)/100, bottomHeight = ph - headerHeight - contentHeight;

        // layout the header of the popup
        LinearLayout header = popupView.findViewById(R.id.game_info_header);
        LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) header.getLayoutParams();
        headerParams.height = headerHeight;
        header.setLayoutParams(headerParams);

        // layout the content of the popup
        LinearLayout content = popupView.findViewById(R.id.game_info_content);
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) content.getLayoutParams();
        contentParams.height = contentHeight;
        content.setLayoutParams(contentParams);

        // layout the bottom of the popup
        LinearLayout bottom = popupView.findViewById(R.id.game_info_bottom);
        LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) bottom.getLayoutParams();
        bottomParams.height = bottomHeight;
        bottom.setLayoutParams(bottomParams);

        Typeface typeface = Typeface.createFromAsset(this.context.getAssets(), TYPEFACE_PATH);

        // title area
        String resString; int imageRes, buttonId;
        TextView txt = popupView.findViewById(R.id.title);
        // A level below totalLevels means another level follows. The last level, or any higher
        // value, shows the game-complete text with the home button.
        if(this.level < this.totalLevels){
            resString = String.format(resources.getString(R.string.level_complete),String.valueOf(this.level));
            imageRes = R.drawable.next_level;
            buttonId = NEXT_LEVEL_FLAG;
        }
        else{
            resString = resources.getString(R.string.game_complete);
            imageRes = R.drawable.home;
            buttonId = HOME_FLAG;
        }
        txt.setText(resString);
        txt.setTypeface(typeface);

        // content area
        String sPoints = String.format(resources.getString(R.string.level_score),String.valueOf(score));
        txt = popupView.findViewById(R.id.content);
        txt.setText(sPoints);
        txt.setTypeface(typeface);

        // hightlight
        if(newHighScore){
            txt = popupView.findViewById(R.id.highlight);
            txt.setText(resources.getString(R.string.new_highest_score));
            txt.setTypeface(typeface);
        }

        // button setup
        LinearLayout.LayoutParams buttonParams;
        Drawable buttonImage = resources.getDrawable(imageRes);
        int imageWidth = buttonImage.getIntrinsicWidth(), imageHeight = buttonImage.getIntrinsicHeight();
        // The scale fits the image inside the popup width and 89% of the bottom band's height. It
        // is applied to both image sides below, so the aspect ratio is kept.
        double scale = ScaleMath.computeFitScale(imageWidth,imageHeight,pw, (int)(bottomHeight*0.89));
        buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Leaves a gap of 5% of the popup width to the right of the button.
        int rightMarg = (int)(pw*0.05);
        buttonParams.rightMargin = rightMarg;
        ImageView actionButton = new ImageView(this.context);
        // The flag stored as the id is what ButtonListener compares against on click.
        actionButton.setId(buttonId);
        actionButton.setLayoutParams(buttonParams);
        actionButton.getLayoutParams().width = (int)(scale*imageWidth);
        actionButton.getLayoutParams().height = (int)(scale*imageHeight);
        actionButton.requestLayout();
        actionButton.setImageResource(imageRes);
        actionButton.setOnClickListener(this.clickListener);
        bottom.addView(actionButton);

        // A failure to attach the window is swallowed, and no popup is shown.
        try {
            this.popup.showAtLocation(this.parentLayout, Gravity.CENTER,0,0);
        } catch (Throwable e) {
            // do nothing -> no popup show
        }
    }
}
