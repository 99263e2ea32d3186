/*
 * Shows a popup with one checkbox per stored setting, reading all settings from SettingStore each
 * time it opens and writing the checked states back when save is tapped. show() builds a
 * TableLayout of one-checkbox rows whose ids are the setting ids. The save handler walks those
 * rows in order, turns each checkbox into a Setting with only an id and a value, updates it, then
 * dismisses and calls the context's OnSaveListener. The parent layout is dimmed to 25% opacity
 * while the popup is open and restored by close, cancel, save and the dismiss listener.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.talronix.android.apps.memorygame.christmas.R;

import java.util.List;

import app.model.Setting;
import app.storage.SettingStore;

public class SettingsPopup {
  private final Context context;
  private final Resources resources;
  private final int screenWidth;
  private final int screenHeight;
  private final LinearLayout parentLayout;
  /**
   * This is the context itself, cast in the constructor; a context that does not implement
   * OnSaveListener makes construction throw ClassCastException.
   */
  private final SettingsPopup.OnSaveListener saveListener;

  private PopupWindow popupWindow;

  public SettingsPopup(Context context, int screenWidth, int screenHeight, LinearLayout parentLayout) {
    this.context = context;
    this.resources = context.getResources();
    this.screenWidth = screenWidth;
    this.screenHeight = screenHeight;
    this.parentLayout = parentLayout;

    this.saveListener = (SettingsPopup.OnSaveListener)context;
  }

  public boolean isShowing() {
    return popupWindow != null && popupWindow.isShowing();
  }

  public void show() {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View popupView = inflater.inflate(R.layout.settings_popup, parentLayout, false);

    int width = (int) (screenWidth * 0.9);
    // For a 1920-pixel-high screen the height is 768, giving a 153 header, a 414 content band and
    // a 201 bottom band that absorbs the truncated remainders.
    int height = (int) (screenHeight * 0.40);

    popupWindow = new PopupWindow(
        popupView, // Custom view to show in popup window
        width, // Width of popup window
        height, // Window height
        false
    );

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      popupWindow.setElevation(5.0f);
    }

    parentLayout.setAlpha(0.25f);

    int headerHeight = height * 20 / 100;
    int contentHeight = height * 54 / 100;
    int bottomHeight = height - headerHeight - contentHeight;

    LinearLayout headerLayout = popupView.findViewById(R.id.settings_header);
    LinearLayout.LayoutParams headerLayoutParams = (LinearLayout.LayoutParams)headerLayout.getLayoutParams();
    headerLayoutParams.height = headerHeight;
    headerLayout.setLayoutParams(headerLayoutParams);

    LinearLayout contentLayout = popupView.findViewById(R.id.settings_content);
    LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams)contentLayout.getLayoutParams();
    contentLayoutParams.height = contentHeight;
    contentLayout.setLayoutParams(contentLayoutParams);

    LinearLayout bottomLayout = popupView.findViewById(R.id.settings_bottom);
    LinearLayout.LayoutParams bottomLayoutParams = (LinearLayout.LayoutParams)bottomLayout.getLayoutParams();
    bottomLayoutParams.height = bottomHeight;
    bottomLayout.setLayoutParams(bottomLayoutParams);

    int closeIconSize = (int) (headerHeight * 0.7);
    ImageView close = popupView.findViewById(R.id.close);
    close.getLayoutParams().width = closeIconSize;
    close.getLayoutParams().height = closeIconSize;

    Typeface maiandra = Typeface.createFromAsset(context.getAssets(), "fonts/maiandra.ttf");

    TextView title = popupView.findViewById(R.id.title);
    title.getLayoutParams().height = headerHeight;
    title.setTypeface(maiandra);

    // The store is opened and closed around the single read, so the list is a snapshot taken at
    // each show().
    SettingStore settingStore = new SettingStore(context);
    settingStore.open();
    List<Setting> settings = settingStore.getAll();
    settingStore.close();

    final TableLayout tableLayout = new TableLayout(context);
    float currentDensity = resources.getDisplayMetrics().density;

    // An empty list leaves an empty table; save then updates nothing but still closes the popup
    // and notifies the listener.
    for (Setting setting: settings) {
      TableRow row = new TableRow(context);
      row.setHorizontalGravity(Gravity.CENTER);

      CheckBox checkBox = new CheckBox(context);
      // The checkbox id carries the setting id, and the save handler reads it back as the only
      // link between a row and its record.
      checkBox.setId(setting.getId());
      // The setting key must name a string resource in this package; otherwise getIdentifier
      // returns 0.
      checkBox.setText(resources.getIdentifier(setting.getKey(), "string", context.getPackageName()));
      checkBox.setTypeface(maiandra, Typeface.BOLD);
      checkBox.setTextColor(Color.BLACK);
      checkBox.setTextSize(21);
      checkBox.setLineSpacing(0, 0.75f);
      // The box is checked only when the stored value equals 1; any other value shows as unchecked
      // and is saved back as 0 if left unchanged.
      checkBox.setChecked(setting.getValue().compareTo(1) == 0);
      checkBox.setButtonDrawable(R.drawable.custom_checkbox);
      // Adds 10 dp of left padding, converted to pixels and rounded: at density 3.0, 30 + 0.5
      // truncates to 30.
      checkBox.setPadding(
          checkBox.getPaddingLeft() + (int) ((10 * currentDensity) + 0.5f),
          checkBox.getPaddingTop(),
          checkBox.getPaddingRight(),
          checkBox.getPaddingBottom()
      );

      row.addView(checkBox);
      tableLayout.addView(row);
    }

    contentLayout.addView(tableLayout);

    Button save = popupView.findViewById(R.id.save);
    save.setTypeface(maiandra);

    Button cancel = popupView.findViewById(R.id.cancel);
    cancel.setTypeface(maiandra);

    close.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View v) {
        popupWindow.dismiss();
        parentLayout.setAlpha(1.0f);
      }
    });

    save.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View v) {
        SettingStore settingStore = new SettingStore(context);
        settingStore.open();
        // Relies on each row holding its checkbox as child 0, as built in show().
        for(int x = 0; x < tableLayout.getChildCount(); x ++) {
          TableRow tableRow = (TableRow)tableLayout.getChildAt(x);
          CheckBox checkBox = (CheckBox)tableRow.getChildAt(0);
          Setting setting = new Setting();
          setting.setId(checkBox.getId());
          setting.setValue(checkBox.isChecked() ? 1 : 0);
          settingStore.update(setting);
        }
        // The store is closed before onSave runs, so the listener is only told after every update
        // has been issued.
        settingStore.close();

        popupWindow.dismiss();
        parentLayout.setAlpha(1.0f);

        saveListener.onSave();
      }
    });

    cancel.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View v) {
        popupWindow.dismiss();
        parentLayout.setAlpha(1.0f);
      }
    });

    popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        parentLayout.setAlpha(1.0f);
      }
    });

    popupWindow.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
  }

  /**
   * Implemented by the context passed to the constructor and called once per save, after the popup
   * is dismissed.
   */
  public interface OnSaveListener {
    void onSave();
  }
}
