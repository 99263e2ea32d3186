/*
 * Shows a 2x2 grid of cards, each opening a store link for another app, in a centered popup over a
 * dimmed parent. show() computes the sizes, loads the shared typeface, then builds the header and
 * the content. The order matters because setupHeader and setupContent read the size fields and
 * typeface set just before them. Each card's view id is its grid position, 0 to 3, and cardImage,
 * cardTitle and getLinkStringRes all map that id to resources. A card click tries the link in the
 * store app, falls back to any handler, then dismisses the popup.
 */
package dialogs;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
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

import androidx.appcompat.widget.AppCompatTextView;

import app.util.TextAutoSizeUtil;

import app.model.BoardLayout;

import com.talronix.android.apps.memorygame.christmas.R;

import app.board.BoardLayoutCalculator;

public class MoreAppsPopup {
    private PopupWindow popup;
    private final Context context;
    private final Resources resources;
    private final LinearLayout parentLayout;
    private final int width, height;
    private final AppLinkClickListener linkClickListener;
    /**
     * Because the lock is static, click handling is serialized across all instances of this class.
     */
    private static final Object lock = new Object(); // synchronized on object
    /**
     * Set in show() before setupHeader and createCard use it.
     */
    private Typeface typeface;
    /**
     * computeSize() writes these fields. setupContent then shrinks contentHeight by its vertical
     * borders, and the next computeSize() restores it.
     */
    private int popupWidth, popupHeight, headerHeight, contentHeight;

    /**
     * A single instance is shared by all four cards and told apart by view id.
     */
    class AppLinkClickListener implements View.OnClickListener{

        /**
         * Ids 0, 1 and 2 map to their own links; any other id, including card 3, falls to the
         * default link. The initial value is always overwritten by the switch.
         */
        private int getLinkStringRes(int cardId){
            int id = R.string.flags_memory_game_link;
            switch (cardId){
                case 0:
                    id = R.string.animals_memory_game_link;
                    break;
                case 1:
                    id = R.string.dogs_memory_game_link;
                    break;
                case 2:
                    id = R.string.flags_memory_game_link;
                    break;
                default:
                    id = R.string.pop_the_balloons_link;
            }
            return id;
        }
        /**
         * A new intent is built for each attempt, so the fallback does not carry the package
         * restriction of the first attempt.
         */
        private Intent buildLinkIntent(int stringResId){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(resources.getString(stringResId)));
            setIntentFlags(intent);
            return intent;
        }
        private void setIntentFlags(Intent intent){
            // NEW_TASK lets startActivity run from a non-Activity Context, and NO_HISTORY keeps
            // the opened screen out of the back stack. NEW_DOCUMENT together with MULTIPLE_TASK
            // starts it in a separate task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        @Override
        public void onClick(View v) {
            Intent intent;
            synchronized (lock){
                // v.getId() is the card's grid position, set in createCard.
                int linkId = getLinkStringRes(v.getId());
                try{
                    // try the Play Store app first, then any app that can open the link
                    intent = buildLinkIntent(linkId);
                    // With the package set, startActivity throws when that app is absent, which
                    // sends control to the fallback below.
                    intent.setPackage("com.android.vending");
                    context.startActivity(intent);
                }catch (Exception e){
                    try{
                        // The second attempt has no package, so any app that handles the link can
                        // open it; if this also throws, nothing opens.
                        intent = buildLinkIntent(linkId);
                        context.startActivity(intent);
                    }catch (Exception ex){
                    }
                }
                // The popup is dismissed whether or not either launch succeeded.
                popup.dismiss();
                parentLayout.setAlpha(1.0f);
            }
        }
    }
    public MoreAppsPopup(Context context, int width, int height, LinearLayout parentLayout){
        this.context = context;
        this.resources = context.getResources();
        this.width = width;
        this.height = height;
        this.parentLayout = parentLayout;
        this.linkClickListener = new AppLinkClickListener();
    }
    public boolean isShowing(){
        return (popup != null) && popup.isShowing();
    }
    private void setupHeader(View popupView){
        LinearLayout header = popupView.findViewById(R.id.more_apps_header);
        LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) header.getLayoutParams();
        headerParams.height = headerHeight;
        header.setLayoutParams(headerParams);

        ImageView iconClose = popupView.findViewById(R.id.close);
        int iconCloseSize = (int)(headerHeight*0.7);
        iconClose.getLayoutParams().width = iconCloseSize;
        iconClose.getLayoutParams().height = iconCloseSize;

        TextView txt = popupView.findViewById(R.id.title);
        txt.getLayoutParams().height = headerHeight;
        txt.setTypeface(typeface);

        iconClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                parentLayout.setAlpha(1.0f);
            }
        });
    }
    private void setupContent(View popupView){
        // The fixed 2x2 grid produces card ids 0 to 3.
        final int NUM_ROWS = 2, NUM_COLS = 2;
        // The borders are 2% of the width on each side and 2.5% of the content height at top and
        // bottom. For example, contentHeight 946 gives a border of 23 and a new height of 900.
        int contentBorderLeft = (int)(popupWidth*0.02), contentBorderVert = (int)(contentHeight*0.025);
        // This changes the field itself, so it relies on computeSize() having run just before in
        // the same show().
        contentHeight -= 2*contentBorderVert;
        int contentWidth = popupWidth - 2*contentBorderLeft;
        LinearLayout content = popupView.findViewById(R.id.more_apps_content);
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) content.getLayoutParams();
        contentParams.height = contentHeight;
        contentParams.width = contentWidth;
        contentParams.leftMargin = contentBorderLeft;
        contentParams.rightMargin = contentBorderLeft;
        contentParams.topMargin = contentBorderVert;
        contentParams.bottomMargin = contentBorderVert;
        content.setLayoutParams(contentParams);

        // table of app cards
        TableLayout cardTable = new TableLayout(this.context);
        // The calculator returns the tile size, the margins and the leftover free height for the
        // grid inside the bordered area.
        BoardLayout boardLayout = BoardLayoutCalculator.calculate(contentWidth, contentHeight, NUM_ROWS, NUM_COLS, 0.025, 0.025, 0.05, 0.05);
        int rowSpacing = 0;
        TableRow row;
        for(int i=0; i < NUM_ROWS; ++i) {
            // Only the first row adds freeHeight/NUM_ROWS to its top margin. Later rows use the
            // plain top margin.
            rowSpacing = (i == 0)?boardLayout.getFreeHeight()/NUM_ROWS + boardLayout.getMarginTop():boardLayout.getMarginTop();
            row = createCardRow(NUM_COLS, i, boardLayout.getTileSize(),
                    boardLayout.getMarginLeft(), rowSpacing, boardLayout.getMarginRight(), boardLayout.getMarginBottom());
            cardTable.addView(row);
        }
        content.addView(cardTable);
    }
    /**
     * Must run before setupHeader and setupContent, which read these fields.
     */
    private void computeSize(){

        popupWidth = (int)(this.width * 0.9); // set popup width
        popupHeight = (int)(this.height * 0.55); // set popup height

        // The header is 14% of the popup height and the content the rest. For example, a height of
        // 2000 gives a 1100 popup, a 154 header and 946 of content.
        headerHeight = (popupHeight*14)/100;

        contentHeight = popupHeight - headerHeight;
    }
    private View createCard(int numColumns,
                            int currentRowIndex, int currentColumnIndex,
                            int cardDimension, int leftMargin,
                            int topMargin, int rightMargin, int bottomMargin){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated against parentLayout without attaching, so the card can be added to a row
        // later.
        View cardView = inflater.inflate(R.layout.card,
                parentLayout,
                false); // resource id and parent view

        LinearLayout card = cardView.findViewById(R.id.card_layout);
        ImageView cardImage = cardView.findViewById(R.id.card_image);
        AppCompatTextView cardText = cardView.findViewById(R.id.card_text);

        TableRow.LayoutParams cardParams = new TableRow.LayoutParams();
        cardParams.leftMargin = leftMargin;
        cardParams.topMargin = topMargin;
        cardParams.rightMargin = rightMargin;
        cardParams.bottomMargin = bottomMargin;

        // Row-major index: with two columns, row 1 column 0 gives id 2.
        int cardId = (numColumns*currentRowIndex + currentColumnIndex);
        card.setLayoutParams(cardParams);
        card.setId(cardId);
        // The card is square, cardDimension on each side. The image takes 72% of that height, and
        // the rest is left for the title.
        card.getLayoutParams().height = cardDimension;
        card.getLayoutParams().width = cardDimension;
        card.requestLayout();
        card.setOnClickListener(this.linkClickListener);

        cardImage.getLayoutParams().width = cardDimension;
        cardImage.getLayoutParams().height = (int)(cardDimension*0.72);
        // The same id drives the image, the title and, on click, the link.
        cardImage.setImageResource(cardImage(cardId));
        cardText.setText(cardTitle(cardId));
        // set typeface
        cardText.setTypeface(typeface, Typeface.BOLD); // set typeface
        // auto size text
        TextAutoSizeUtil.setAutoSizeRange(cardText, 5, 16);

        return card;
    }
    private TableRow createCardRow(int numColumns, int currentRowIndex, int cardDimension,
                                   int leftMargin, int topMargin, int rightMargin, int bottomMargin){
        TableRow row = new TableRow(this.context);
        row.setHorizontalGravity(Gravity.CENTER);

        // for each col
        for(int i=0; i < numColumns; ++i){
            View card = createCard(numColumns, currentRowIndex, i, cardDimension,
                    leftMargin, topMargin, rightMargin, bottomMargin);
            row.addView(card);
        }
        return row;
    }
    /**
     * Ids 0 to 2 pick their own images; id 3 and any other id keep the initial image.
     */
    private int cardImage(int cardId){
        int imageId = R.drawable.pop_the_balloons;
        switch (cardId){
            case 0:
                imageId = R.drawable.animals_memory_game;
                break;
            case 1:
                imageId = R.drawable.dogs_memory_game;
                break;
            case 2:
                imageId = R.drawable.flags_memory_game;
                break;
            default:
        }
        return imageId;
    }
    /**
     * The default branch always reassigns the value, so the initial value is never returned.
     */
    private int cardTitle(int cardId){
        int stringId = R.string.flags_memory_game;
        switch (cardId){
            case 0:
                stringId = R.string.animals_memory_game;
                break;
            case 1:
                stringId = R.string.dogs_memory_game;
                break;
            case 2:
                stringId = R.string.flags_memory_game;
                break;
            default:
                stringId = R.string.pop_the_balloons;
        }
        return stringId;
    }
    public void show(){
        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.more_apps_popup,
                parentLayout,
                false); // resource id and parent view

        this.computeSize();

        // The last argument makes the window not focusable.
        popup = new PopupWindow(popupView, popupWidth, popupHeight, false);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            this.popup.setElevation(5.0f);
        this.parentLayout.setAlpha(0.25f);

        typeface = Typeface.createFromAsset(this.context.getAssets(), GameInfoPopup.TYPEFACE_PATH);

        // The header is set up before the content; both read the fields set by computeSize().
        this.setupHeader(popupView);
        this.setupContent(popupView);

        // dismiss listener
        this.popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                parentLayout.setAlpha(1.0f);
            }
        });

        // There is no try/catch here, so a failure to attach reaches the caller.
        this.popup.showAtLocation(this.parentLayout, Gravity.CENTER,0,0);
    }
}
