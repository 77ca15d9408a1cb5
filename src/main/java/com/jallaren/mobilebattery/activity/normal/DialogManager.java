/*
 * Runs a short chain of prompt dialogs that all use the rate_5star_dialog layout and share one
 * static AlertDialog reference. showChooseDialog is the entry point. Its positive button leads to
 * showRateDialog, which animates an icon and opens a market link. Its negative button leads to
 * showFeedbackDialog, which hands off to AppIntentHelper.sendFeedback. Each handler clears the
 * shared reference so the next dialog's guard passes, and every cancel listener posts
 * EventMsg.SHOW_MODE_ENTRANCE_ANIM on the default EventBus. Moving to the next dialog or running
 * an action uses dismiss(), so no event is posted then.
 */
package com.jallaren.mobilebattery.activity.normal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallaren.mobilebattery.settings.AppIntentHelper;
import com.jallaren.mobilebattery.settings.SettingsHelper;
import com.jallaren.mobilebattery.base.AppActivity;
import com.jallaren.mobilebattery.materialdesign.widget.WarnDialog;
import com.jallaren.mobilebattery.utils.EventMsg;
import com.jallaren.mobilebattery.utils.FileLogger;
import com.nqmobile.battery.R;

import org.greenrobot.eventbus.EventBus;

public class DialogManager {


    /**
     * Kept static so the rate dialog's buttons and cancel listener can stop the same animation
     * that showRateDialog started.
     */
    private static AnimationDrawable rateAnimation;
    /**
     * The one dialog this class tracks; null means none is held. Every handler sets it back to
     * null when its dialog closes, so a later show call can build a new one.
     */
    public static AlertDialog dialog;

    /**
     * Must run on the UI thread with a live activity. It does nothing while any dialog is still
     * held, even one that is no longer showing.
     */
    public static void showChooseDialog(final AppActivity activity,String savedMinutes) {
        FileLogger.logTaggedWarning("DialogManager","choose dialog  -------------");

        // This guard is stricter than the ones in the rate and feedback methods, which also
        // replace a held dialog that is not showing.
        if (dialog == null) {

            // The flag is set before the dialog is built, so it is recorded even if the user never
            // answers.
            SettingsHelper.setHasPushChooseDialog(activity, true);

            // All three dialogs inflate the same layout and differ only in which views are hidden,
            // the top image and the texts they set.
            dialog = new WarnDialog(activity,R.layout.rate_5star_dialog);
            dialog.setCanceledOnTouchOutside(true);

            dialog.show();

            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();

            // The window behind is dimmed by 45% and the dialog is centered. The same settings are
            // repeated in the other two methods.
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            wlp.gravity = Gravity.CENTER;
            wlp.dimAmount = 0.45f;
            window.setAttributes(wlp);

            TextView title = (TextView) window.findViewById(R.id.rate_5star_dialog_body);
            TextView ok = (TextView) window.findViewById(R.id.rate_5star_dialog_ok_sure);
            TextView cancelButton = (TextView) window.findViewById(R.id.rate_5star_dialog_no_thanks);
            ImageView rateIcon = (ImageView) window.findViewById(R.id.iv_rate);
            // The animated rate icon belongs only to the rate dialog, so it is hidden here.
            rateIcon.setVisibility(View.GONE);
            ImageView topImg = (ImageView) window.findViewById(R.id.dialog_top_image);
            topImg.setImageResource(R.drawable.rate_crown);
            // savedMinutes is inserted into the body string, and the result is parsed as HTML.
            title.setText(Html.fromHtml(activity.getResources().getString(R.string.choose_dialog_body,savedMinutes)));

            ok.setText(R.string.great);
            cancelButton.setText(R.string.not_really);

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // dismiss() rather than cancel(), so the cancel listener below does not post
                    // the entrance-animation event before the rate dialog appears. Nulling the
                    // field lets showRateDialog's guard pass.
                    dialog.dismiss();
                    dialog = null;
                    showRateDialog(activity);
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same pattern as the positive button, leading to the feedback dialog instead.
                    dialog.dismiss();
                    dialog = null;
                    showFeedbackDialog(activity);
                }
            });

            // Reached by back press or a touch outside, since setCanceledOnTouchOutside is true.
            // It clears the shared reference and signals through EventBus that the entrance
            // animation may run.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                    if(DialogManager.dialog!=null){
                        DialogManager.dialog.dismiss();
                        DialogManager.dialog = null;
                    }else {
                        DialogManager.dialog = null;
                    }

                    FileLogger.logTaggedMessage("ContentValues","选择弹框，取消~~~!");
                    EventBus.getDefault().post(EventMsg.SHOW_MODE_ENTRANCE_ANIM);
                }
            });

        }
    }


    /**
     * Reached only from the choose dialog's positive button. It marks the rate prompt as pushed in
     * settings and shows the dialog with its icon animated.
     */
    private static void showRateDialog(final AppActivity activity){

        FileLogger.logTaggedWarning("DialogManager","---------------Rate dialog="+(dialog!=null));

        if(dialog == null || !dialog.isShowing()){

            FileLogger.logTaggedWarning("DialogManager","---------------Rate dialog set true");
            SettingsHelper.setHasPushRateDialog(activity, true);
            dialog = new WarnDialog(activity,R.layout.rate_5star_dialog);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();

            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            wlp.gravity = Gravity.CENTER;
            wlp.dimAmount = 0.45f;
            window.setAttributes(wlp);

            TextView title = (TextView)window.findViewById(R.id.rate_5star_dialog_body);
            TextView ok = (TextView)window.findViewById(R.id.rate_5star_dialog_ok_sure);
            ImageView rateIcon = (ImageView)window.findViewById(R.id.iv_rate);
            // If the icon's drawable is not an AnimationDrawable or is missing, the exception is
            // only printed. The dialog still works and rateAnimation keeps its earlier value.
            try {
                DialogManager.rateAnimation = (AnimationDrawable) rateIcon.getDrawable();
                DialogManager.rateAnimation.start();
            }catch (Exception e){
                e.printStackTrace();
            }

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(dialog!=null){
                        dialog.dismiss();
                        dialog = null;
                    }else {
                        dialog = null;
                    }
                    String uri = "market://details?id=com.nqmobile.battery";
                    // Closes the dialog first, then opens the store page. No entrance-animation
                    // event is posted on this path.
                    AppIntentHelper.openMarketUri(activity, uri);

                    if(rateAnimation != null){
                        rateAnimation.stop();
                    }
                }
            });

            final TextView cancelButton = (TextView)window.findViewById(R.id.rate_5star_dialog_no_thanks);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if(dialog!=null){
                        // cancel() makes the cancel listener run, which posts the
                        // entrance-animation event and stops the animation.
                        dialog.cancel();
                        dialog = null;
                    }
                    if(rateAnimation != null){
                        rateAnimation.stop();
                    }
                }
            });
            // Ends every way the rate dialog can be canceled: it releases the reference, signals
            // the home screen and stops the icon animation.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                    if(DialogManager.dialog!=null){
                        DialogManager.dialog.dismiss();
                        DialogManager.dialog = null;
                    }else {
                        DialogManager.dialog = null;
                    }

                    EventBus.getDefault().post(EventMsg.SHOW_MODE_ENTRANCE_ANIM);

                    if(rateAnimation != null){
                        rateAnimation.stop();
                    }
                }
            });

        }
    }

    /**
     * Reached only from the choose dialog's negative button. Unlike the rate dialog, it records no
     * settings flag.
     */
    private static void showFeedbackDialog(final AppActivity activity) {

        FileLogger.logTaggedWarning("DialogManager","---------------safeFeedBackDialog dialog="+(dialog!=null));
        if(dialog == null || !dialog.isShowing()){
            dialog = new WarnDialog(activity,R.layout.rate_5star_dialog);
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            Window window = dialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();

            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            wlp.gravity = Gravity.CENTER;
            wlp.dimAmount = 0.45f;
            window.setAttributes(wlp);

            TextView title = (TextView)window.findViewById(R.id.rate_5star_dialog_body);
            TextView ok = (TextView)window.findViewById(R.id.rate_5star_dialog_ok_sure);
            TextView cancelButton = (TextView)window.findViewById(R.id.rate_5star_dialog_no_thanks);

            ImageView rateIcon = (ImageView)window.findViewById(R.id.iv_rate);
            rateIcon.setVisibility(View.GONE);

            ImageView topImg = (ImageView)window.findViewById(R.id.dialog_top_image);
            topImg.setImageResource(R.drawable.rate_feedback);

            // Plain text here, unlike the choose dialog body, which is parsed as HTML.
            title.setText(activity.getResources().getString(R.string.feedback_dialog_body));

            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(dialog!=null){
                        dialog.dismiss();
                        dialog = null;
                    }else {
                        dialog = null;
                    }

                    // The dialog is closed before feedback is sent, so the shared reference is
                    // already cleared when sendFeedback runs.
                    AppIntentHelper.sendFeedback(activity);
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(dialog!=null){
                        // As in the rate dialog, cancel() routes through the cancel listener
                        // below, which posts the entrance-animation event.
                        dialog.cancel();
                        dialog = null;
                    }
                }
            });
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if(DialogManager.dialog!=null){
                        DialogManager.dialog.cancel();
                        DialogManager.dialog = null;
                    }else {
                        DialogManager.dialog = null;
                    }
                    EventBus.getDefault().post(EventMsg.SHOW_MODE_ENTRANCE_ANIM);
                }
            });
        }

    }

}
