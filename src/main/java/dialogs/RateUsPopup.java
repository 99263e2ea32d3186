/*
 * Shows a centered, non-focusable rating popup sized from the screen dimensions given to the
 * constructor, and dims the parent layout to 25% opacity while it is open. show() inflates the
 * layout, splits the popup height into header, content and bottom bands, applies the bundled font
 * and wires the buttons. Close, later and rate each dismiss the window and restore full opacity,
 * and the dismiss listener restores it for any other dismissal. Tapping rate opens the formatted
 * rating link through buildRateIntent, which applies the shared task flags.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talronix.android.apps.memorygame.christmas.R;

public class RateUsPopup {
  private final Context context;
  private final Resources resources;
  private final int screenWidth;
  private final int screenHeight;
  private final LinearLayout parentLayout;

  /**
   * Created anew by each show(), so it refers only to the most recent window; it is null until the
   * first call, which is why isShowing checks for null.
   */
  private PopupWindow popupWindow;

  public RateUsPopup(Context context, int screenWidth, int screenHeight, LinearLayout parentLayout) {
    this.context = context;
    this.resources = context.getResources();
    this.screenWidth = screenWidth;
    this.screenHeight = screenHeight;
    this.parentLayout = parentLayout;
  }

  /**
   * Puts this app's package name into the rate_us_link string resource, so that resource must hold
   * a format placeholder for it. A fresh intent is built for each attempt, so the package
   * restriction set on the Play Store attempt never carries over to the fallback.
   */
  private Intent buildRateIntent() {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    String link = String.format(resources.getString(R.string.rate_us_link), context.getPackageName());
    intent.setData(Uri.parse(link));
    applyFlags(intent);

    return intent;
  }

  private void applyFlags(Intent intent) {
    // NEW_TASK lets startActivity work from a context that is not an activity; NO_HISTORY keeps
    // the opened screen out of the back stack, and NEW_DOCUMENT with MULTIPLE_TASK open it in a
    // separate task each time.
    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
  }

  public boolean isShowing() {
    return popupWindow != null && popupWindow.isShowing();
  }

  public void show() {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View popupView = inflater.inflate(R.layout.rate_us_popup, parentLayout, false);

    // Worked example for a 1080x1920 screen: width 972 and height (int) 614.4 = 614.
    int width = (int) (screenWidth * 0.9);
    int height = (int) (screenHeight * 0.32);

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

    int headerHeight = height * 22 / 100;
    int contentHeight = height * 50 / 100;
    // With height 614 the header is 135, the content 307, and the bottom band takes the remainder
    // of 172, so integer truncation never leaves the bands short of the full height.
    int bottomHeight = height - headerHeight - contentHeight;

    LinearLayout headerLayout = popupView.findViewById(R.id.rate_us_header);
    LinearLayout.LayoutParams headerLayoutParams = (LinearLayout.LayoutParams)headerLayout.getLayoutParams();
    headerLayoutParams.height = headerHeight;
    headerLayout.setLayoutParams(headerLayoutParams);

    LinearLayout contentLayout = popupView.findViewById(R.id.rate_us_content);
    LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams)contentLayout.getLayoutParams();
    contentLayoutParams.height = contentHeight;
    contentLayout.setLayoutParams(contentLayoutParams);

    LinearLayout bottomLayout = popupView.findViewById(R.id.rate_us_bottom);
    LinearLayout.LayoutParams bottomLayoutParams = (LinearLayout.LayoutParams)bottomLayout.getLayoutParams();
    bottomLayoutParams.height = bottomHeight;
    bottomLayout.setLayoutParams(bottomLayoutParams);

    // The close icon is 70% of the header band: 135 gives 94.
    int closeIconSize = (int) (headerHeight * 0.7);
    ImageView close = popupView.findViewById(R.id.close);
    close.getLayoutParams().width = closeIconSize;
    close.getLayoutParams().height = closeIconSize;

    Typeface maiandra = Typeface.createFromAsset(context.getAssets(), "fonts/maiandra.ttf");

    TextView title = popupView.findViewById(R.id.title);
    title.getLayoutParams().height = headerHeight;
    title.setTypeface(maiandra);

    TextView content = popupView.findViewById(R.id.content);
    content.getLayoutParams().height = contentHeight;
    content.setTypeface(maiandra);

    Button rate = popupView.findViewById(R.id.rate);
    rate.setTypeface(maiandra);

    Button later = popupView.findViewById(R.id.later);
    later.setTypeface(maiandra);

    close.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View v) {
        popupWindow.dismiss();
        parentLayout.setAlpha(1.0f);
      }
    });

    rate.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View v) {
        // Try the Play Store app first, then any app able to open the link
        try {
          Intent intent = buildRateIntent();
          intent.setPackage("com.android.vending");
          context.startActivity(intent);
        } catch (Exception e) {
          // Without the package restriction the system picks any app that can view the link; if
          // that also throws, the exception is dropped and the popup still closes below.
          try {
            Intent intent = buildRateIntent();
            context.startActivity(intent);
          } catch (Exception e2) {
          }
        }

        popupWindow.dismiss();
        parentLayout.setAlpha(1.0f);
      }
    });

    later.setOnClickListener(new View.OnClickListener(){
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
}
