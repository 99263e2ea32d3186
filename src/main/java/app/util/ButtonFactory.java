/*
 * Creates the styled rewarded-ad button. It is a centered AppCompatButton with the rewarded
 * background, the see-ad label, a font loaded from assets, red text with a matching red shadow,
 * and text auto-sized between 12 and 24 sp.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;

import com.talronix.android.apps.memorygame.christmas.R;

public class ButtonFactory {
    public static Button createStyledButton(
            Context contextActivity,
            int width,
            int height) {
        // Width and height are used as given, in pixels, for a LinearLayout parent;
        // DifficultyLevelActivity passes 90% of the rewarded slot width and 80% of the header
        // height.
        LinearLayout.LayoutParams buttonLayoutParameters = new LinearLayout.LayoutParams(
                width,
                height);

        buttonLayoutParameters.gravity = Gravity.CENTER;
        Typeface font = Typeface.createFromAsset(
                contextActivity.getAssets(),
                "fonts/maiandra.ttf");

        AppCompatButton button = new AppCompatButton(contextActivity);

        button.setBackgroundResource(R.drawable.level_rewarded_ad_button);
        button.setLayoutParams(buttonLayoutParameters);
        button.setText(R.string.rewarded_ad_button_see_ad);
        // TextAutoSizeUtil picks the platform call or the compat call by API level.
        TextAutoSizeUtil.setAutoSizeRange(button, 12, 24);
        button.setTextColor(contextActivity.getResources().getColor(R.color.red));
        button.setTypeface(font, Typeface.NORMAL);
        button.setGravity(Gravity.CENTER);
        button.setShadowLayer(1.0f, 1.0f, 1.0f, contextActivity.getResources().getColor(R.color.red));

        return button;
    }

}
