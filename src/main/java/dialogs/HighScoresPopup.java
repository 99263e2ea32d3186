/*
 * Shows a read-only table of stored high scores in a centered popup over a dimmed parent. show()
 * sizes a header band and a content band, then loads every record from HighScoreStore in one open,
 * getAll, close pass. It then builds a TableLayout with a red bold header row and one gray row per
 * record, numbered from 1 in the order the store returns them. The close icon and any other
 * dismissal both restore the parent's full opacity.
 */
package dialogs;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.storage.HighScoreStore;
import app.util.DateUtil;

import app.model.HighScore;

import com.talronix.android.apps.memorygame.christmas.R;

import java.util.List;

/**
 *
 * Show high scores tabular layout data;
 */
public class HighScoresPopup {
    /**
     * Null until show() runs; each call to show() replaces it.
     */
    private PopupWindow popup;
    private final Context context;
    private final Resources resources;
    private final LinearLayout parentLayout;
    private final int width, height;
    public HighScoresPopup(Context context, int width, int height, LinearLayout parentLayout){
        this.context = context;
        this.resources = context.getResources();
        this.width = width;
        this.height = height;
        this.parentLayout = parentLayout;
    }
    /**
     * Returns false before the first show(), and true only while the current window is on screen.
     */
    public boolean isShowing(){
        return (popup != null) && popup.isShowing();
    }
    public void show(){
        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.high_scores_popup,this.parentLayout,
                false); // resource id and parent view
        // The popup is 90% of the width and 34% of the height; for example, 1000x2000 gives
        // 900x680.
        int pw = (int)(this.width*0.9), ph = (int)(this.height*0.34);
        popup = new PopupWindow(popupView, pw,ph,false);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            popup.setElevation(5.0f);
        this.parentLayout.setAlpha(0.25f);

        // The header takes 21% and the content band the rest, so ph 680 gives 142 and 538.
        int headerHeight = (ph*21)/100, contentHeight = ph-headerHeight;

        // layout the header of the popup
        LinearLayout header = popupView.findViewById(R.id.high_scores_header);
        LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) header.getLayoutParams();
        headerParams.height = headerHeight;
        header.setLayoutParams(headerParams);

        // layout the content of the popup
        LinearLayout content = popupView.findViewById(R.id.high_scores_content);
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) content.getLayoutParams();
        contentParams.height = contentHeight;
        content.setLayoutParams(contentParams);

        ImageView iconClose = popupView.findViewById(R.id.close);
        // The close icon is a square whose side is 70% of the header height.
        int iconCloseSize = (int)(headerHeight*0.7);
        iconClose.getLayoutParams().width = iconCloseSize;
        iconClose.getLayoutParams().height = iconCloseSize;

        Typeface typeface = Typeface.createFromAsset(this.context.getAssets(), GameInfoPopup.TYPEFACE_PATH);

        // title area
        TextView txt = popupView.findViewById(R.id.title);
        txt.getLayoutParams().height = headerHeight;
        txt.setTypeface(typeface);

        // fetch high score data
        HighScoreStore highScoreStore = new HighScoreStore(this.context);
        // The store is open only for the read; the table is built after close() from the returned
        // list.
        highScoreStore.open();
        List<HighScore> highScores = highScoreStore.getAll();
        highScoreStore.close();

        // display high scores tabular data layout
        TableLayout scoreTable = new TableLayout(this.context);
        // The three widths plus two spacing gaps add up to pw. With pw 900 the spacing is 27, rank
        // 135 and score 315, so date is 900-27-135-315-27 = 396.
        int colSpacing = (int)(pw*0.03), rankColWidth = (int)(pw*0.15), scoreColWidth = (int)(pw*0.35),
                dateColWidth = pw - colSpacing - rankColWidth - scoreColWidth - colSpacing;
        // This is the bottom margin under every row, 3% of the content height.
        int rowSpacing = (int)(contentHeight*0.03);

        // display header
        TableRow row= new TableRow(this.context);
        // The header row spans the table width and centers its cells horizontally.
        TableLayout.LayoutParams lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0,0,0,rowSpacing);
        row.setLayoutParams(lp);
        row.setHorizontalGravity(Gravity.CENTER);
        TextView rankColHeader = new TextView(this.context);
        rankColHeader.setText(R.string.rank);
        rankColHeader.setTypeface(typeface, Typeface.BOLD);
        rankColHeader.setTextColor(Color.WHITE);
        // setTextSize values are scaled pixels; header cells use 18 and data cells 17.
        rankColHeader.setTextSize(18);
        rankColHeader.setWidth(rankColWidth);
        rankColHeader.setBackgroundColor(resources.getColor(R.color.red));
        rankColHeader.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView scoreColHeader = new TextView(this.context);
        scoreColHeader.setText(R.string.score);
        scoreColHeader.setTypeface(typeface, Typeface.BOLD);
        scoreColHeader.setTextColor(Color.WHITE);
        scoreColHeader.setTextSize(18);
        scoreColHeader.setWidth(scoreColWidth);
        scoreColHeader.setBackgroundColor(resources.getColor(R.color.red));
        scoreColHeader.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView dateColHeader = new TextView(this.context);
        dateColHeader.setText(R.string.date);
        dateColHeader.setTypeface(typeface, Typeface.BOLD);
        dateColHeader.setTextColor(Color.WHITE);
        dateColHeader.setTextSize(18);
        dateColHeader.setWidth(dateColWidth);
        dateColHeader.setBackgroundColor(resources.getColor(R.color.red));
        dateColHeader.setGravity(Gravity.CENTER_HORIZONTAL);
        row.addView(rankColHeader);
        row.addView(scoreColHeader);
        row.addView(dateColHeader);
        scoreTable.addView(row);

        // Ranks count from 1 and follow list order. An empty list leaves only the header row.
        int rank = 1;
        for (HighScore highScore: highScores){

            // for each row
            row = new TableRow(this.context);
            // Each data row gets new layout params with the same bottom spacing as the header.
            lp = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0,0,0,rowSpacing);
            row.setLayoutParams(lp);
            row.setHorizontalGravity(Gravity.CENTER);

            TextView rankCol = new TextView(this.context);
            rankCol.setText(String.valueOf(rank++));
            rankCol.setTypeface(typeface, Typeface.NORMAL);
            rankCol.setTextColor(Color.BLACK);
            rankCol.setTextSize(17);
            rankCol.setWidth(rankColWidth);
            rankCol.setBackgroundColor(resources.getColor(R.color.gray));
            rankCol.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView scoreCol = new TextView(this.context);
            scoreCol.setText(String.valueOf(highScore.getScore()));
            scoreCol.setTypeface(typeface, Typeface.NORMAL);
            scoreCol.setTextColor(Color.BLACK);
            scoreCol.setTextSize(17);
            scoreCol.setWidth(scoreColWidth);
            scoreCol.setBackgroundColor(resources.getColor(R.color.gray));
            scoreCol.setGravity(Gravity.CENTER_HORIZONTAL);

            TextView dateCol = new TextView(this.context);
            // The date text comes from DateUtil's display format for the stored date.
            dateCol.setText(DateUtil.formatForDisplay(highScore.getDate()));
            dateCol.setTypeface(typeface, Typeface.NORMAL);
            dateCol.setTextColor(Color.BLACK);
            dateCol.setTextSize(17);
            dateCol.setWidth(dateColWidth);
            dateCol.setBackgroundColor(resources.getColor(R.color.gray));
            dateCol.setGravity(Gravity.CENTER_HORIZONTAL);

            row.addView(rankCol);
            row.addView(scoreCol);
            row.addView(dateCol);
            scoreTable.addView(row);
        }
        // The table is added to the content band in one step, after all rows are built.
        content.addView(scoreTable);

        // set up click listener for close button
        iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() also triggers the dismiss listener set below, which resets the alpha
                // as well.
                popup.dismiss();
                parentLayout.setAlpha(1.0f);
            }
        });

        // dismiss listener
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                parentLayout.setAlpha(1.0f);
            }
        });

        // Unlike GameInfoPopup and AgeScreenPopup, this call has no try/catch, so a failure to
        // attach reaches the caller.
        popup.showAtLocation(this.parentLayout, Gravity.CENTER,0,0);
    }
}
