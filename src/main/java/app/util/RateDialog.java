/*
 * Decides whether to ask for a store rating and shows that prompt, keeping its state in RatePrefs.
 * The dialog appears on construction only if the user has neither rated nor declined and the
 * stored due time, in epoch seconds, has passed. The rate and no-thanks buttons both set the rated
 * flag, so the prompt is not offered again. The another-time button moves the due time 24 hours
 * ahead.
 */
package app.util;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.phrasebook.es.R;

// диалог для оценки приложения
public class RateDialog {

    private Context context;

    public RateDialog(Context context) {
        this.context = context;
        boolean isRated = RatePrefs.getInstance(context).isRated();
        // The first check also seeds the due time ten days ahead through getInterval, so a first
        // launch shows nothing.
        if (!isRated && shouldShowRate()) {
            showRateDialog();
        }
    }

    public static void openStore(Context context) {
        // The flag is set before launching, so it stays set even when no store app can open the
        // link.
        RatePrefs.getInstance(context).setRated(true);
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The market scheme is handled by an installed store app; without one, startActivity
        // throws ActivityNotFoundException.
        intent.setData(Uri.parse("market://details?id=" + packageName));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app store on this device
            e.printStackTrace();
        }
    }

    private Boolean shouldShowRate() {
        // Both sides are in seconds, and the comparison is strict, so a due time equal to now does
        // not show yet.
        return (RatePrefs.getInstance(context).getInterval() < System.currentTimeMillis() / 1000L);
    }

    private void remindLater() {
        // 86400 seconds.
        long twentyFourHours = 60 * 60 * 24;
        long futureTime = System.currentTimeMillis() / 1000L + twentyFourHours;
        RatePrefs.getInstance(context).setInterval(futureTime);
    }

    public void showRateDialog() {
        // 8 dp converted to pixels, e.g. 16 px at density 2.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        TextView title = new TextView(context);
        title.setTextSize(18);
        title.setTextColor(Color.BLACK);
        title.setPadding(padding, padding, padding, padding);
        String rateString = context.getString(R.string.rate_text);
        String stars = "\n★★★★★\n";
        title.setText("\n" +  rateString + stars);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        builder.setView(title);
        builder.setTitle(context.getString(R.string.rate_title));
        //receiving text for positive button
        String rateNowString = context.getString(R.string.rate_this_app);
        builder.setPositiveButton(rateNowString, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                openStore(context);
            }
        });
        //receiving text for negative button
        String noThanksString = context.getString(R.string.no_thanks);
        builder.setNegativeButton(noThanksString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RatePrefs.getInstance(context).setRated(true);
            }
        });
        //receiving text for neutral button
        String anotherTimeString = context.getString(R.string.another_time);
        builder.setNeutralButton(anotherTimeString, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                remindLater();
            }
        });

        final AlertDialog dialog = builder.create();
        // The buttons exist only once the dialog is shown, so they are colored in onShow rather
        // than after create.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                final int color  = ColorCompat.getColor(context, R.color.theme_color);
                dialog.getButton(Dialog.BUTTON_NEGATIVE).setTextColor(color);
                dialog.getButton(Dialog.BUTTON_POSITIVE).setTextColor(color);
                dialog.getButton(Dialog.BUTTON_NEUTRAL).setTextColor(color);
            }
        });
        dialog.show();
    }
}
