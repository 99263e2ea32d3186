/*
 * Shows a centered, non-focusable date-of-birth picker over a dimmed parent layout and passes the
 * chosen day to the hosting Context, which must implement DateListener. show() inflates the
 * layout, splits the popup height into four stacked bands, limits the picker to the last 120 years
 * and wires the save button. onSaveClicked() builds the Calendar, notifies the listener, dismisses
 * the popup and restores the parent's opacity.
 */
package dialogs;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talronix.android.apps.memorygame.christmas.R;

import java.util.Calendar;

/**
 *
 * Age screen popup with a date picker.
 *
 * EVENTS:
 *      1. Save the selected date and send it to the DateListener;
 */
public class AgeScreenPopup {
    private final Context context;
    /**
     * Null until show() runs; each call to show() replaces it with a new window.
     */
    private PopupWindow popup;
    private final LinearLayout parentLayout;
    private final int width, height;
    private final DateListener dateListener;

    public interface DateListener {
        void onDateSelected(Calendar date);
    }

    public AgeScreenPopup(Context context, int width, int height,
                          LinearLayout parentLayout){
        this.context = context;
        this.width = width;
        this.height = height;
        this.parentLayout = parentLayout;
        // The host Context is cast to the listener here, so a Context that does not implement
        // DateListener fails at construction with a ClassCastException.
        this.dateListener = (DateListener)context;
    }
    /**
     * Returns false before the first show(), so callers can check it without a null guard.
     */
    public boolean isShowing(){
        return (popup != null) && popup.isShowing();
    }
    private void onSaveClicked(DatePicker dp, View clickedView){
        Calendar date = Calendar.getInstance();
        // DatePicker months are zero-based, the same convention Calendar.set expects, so the month
        // passes through unchanged.
        int year = dp.getYear(), month = dp.getMonth(), day = dp.getDayOfMonth();
        // Hour, minute and second are zeroed so the value marks the start of the chosen day.
        date.set(year, month, day, 0, 0, 0);
        this.dateListener.onDateSelected(date);
        popup.dismiss();
        // Undoes the 0.25 alpha dimming applied in show().
        parentLayout.setAlpha(1.0f);
    }
    public void show(){
        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.neutral_age_screen_popup,this.parentLayout,
                false); // resource id and parent view
        // The popup is 95% of the given width and 72% of the given height; for example, 1000x1000
        // gives 950x720.
        int pw = (int)(this.width*0.95), ph = (int)(this.height*0.72);
        popup = new PopupWindow(popupView, pw, ph, false);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            popup.setElevation(5.0f);
        this.parentLayout.setAlpha(0.25f);

        // With ph 720 the first three bands are 129, 172 and 288 pixels. The bottom band takes the
        // rest, 131, so integer-division remainders never leave a gap. The bottom band is also
        // half the popup width.
        int headerHeight = (ph*18)/100, contentHeight = (ph*24)/100, dateHeight = (ph*40)/100,
                bottomHeight = ph - headerHeight - contentHeight - dateHeight, bottomWidth = (int)(pw*0.5);

        // layout the header of the popup
        LinearLayout header = popupView.findViewById(R.id.neutral_age_screen_header);
        LinearLayout.LayoutParams headerParams = (LinearLayout.LayoutParams) header.getLayoutParams();
        headerParams.height = headerHeight;
        header.setLayoutParams(headerParams);

        // layout the content of the popup
        LinearLayout content = popupView.findViewById(R.id.neutral_age_screen_content);
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) content.getLayoutParams();
        contentParams.height = contentHeight;
        content.setLayoutParams(contentParams);

        // layout the date picker area of the popup
        LinearLayout datePicker = popupView.findViewById(R.id.neutral_age_screen_date_picker);
        LinearLayout.LayoutParams datePickerParams = (LinearLayout.LayoutParams) datePicker.getLayoutParams();
        datePickerParams.height = dateHeight;
        datePicker.setLayoutParams(datePickerParams);

        // layout the bottom of the popup
        LinearLayout bottom = popupView.findViewById(R.id.neutral_age_screen_bottom);
        LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) bottom.getLayoutParams();
        bottomParams.height = bottomHeight;
        bottomParams.width = bottomWidth;
        bottom.setLayoutParams(bottomParams);

        Typeface typeface = Typeface.createFromAsset(this.context.getAssets(), GameInfoPopup.TYPEFACE_PATH);

        // title area
        TextView txt = popupView.findViewById(R.id.title);
        txt.getLayoutParams().height = headerHeight;
        txt.setTypeface(typeface);

        // content area
        txt = popupView.findViewById(R.id.content);
        txt.getLayoutParams().height = contentHeight;
        txt.setTypeface(typeface);

        DatePicker dp = popupView.findViewById(R.id.datePicker);

        // The upper bound is the current moment, so no future date can be picked.
        dp.setMaxDate(Calendar.getInstance().getTimeInMillis());

        // set min date to 120 years in past
        Calendar startDate = Calendar.getInstance();
        // The lower bound is the same moment 120 years earlier, which keeps the picker range
        // finite.
        startDate.add(Calendar.YEAR, -120);
        dp.setMinDate(startDate.getTimeInMillis());

        txt = (Button)popupView.findViewById(R.id.save);
        txt.setTypeface(typeface);

        // The lambda reads the picker's values at click time, not when show() ran.
        txt.setOnClickListener(view -> onSaveClicked(dp, view));

        // If the window cannot be attached, the error is swallowed and no popup appears.
        try {
            popup.showAtLocation(this.parentLayout, Gravity.CENTER,0,0);
        } catch (Throwable e) {
            // do nothing -> no popup show
        }
    }
}
