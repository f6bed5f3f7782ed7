/*
 * Builder stores every option in one Bundle that becomes the fragment's arguments, and
 * onCreateDialog and rate read those arguments back rather than keeping fields, so options must be
 * set before build. onCreateDialog assembles header, body, rating bar and buttons in code; the
 * Rate button hands the bar's current value to rate, which dismisses this dialog first and then
 * either starts the market URI, falling back to the web store page when no activity handles it, or
 * opens a feedback prompt that can't be cancelled. report pulls the listener from the arguments
 * and calls it only when one was set, and onCancel sends DISMISSED with whatever rating the bar
 * shows.
 */
package com.androidsx.rateme;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

/**
 * Replacement for the rate-me dialog library, which is not served. It asks for a 1 to 5 star
 * rating: 4 or 5 stars open the app's store page, fewer ask for feedback by e-mail. The listener
 * is told how it ended. Its views are built in code.
 */
public class RateMeDialog extends DialogFragment {

    private static final String PACKAGE_NAME = "package_name";
    private static final String APP_NAME = "app_name";
    private static final String HEADER_COLOR = "header_color";
    private static final String BODY_COLOR = "body_color";
    private static final String BODY_TEXT_COLOR = "body_text_color";
    private static final String FEEDBACK_EMAIL = "feedback_email";
    private static final String ICON = "icon";
    private static final String SHARE_BUTTON = "share_button";
    private static final String RATE_COLOR = "rate_color";
    private static final String RATE_PRESSED_COLOR = "rate_pressed_color";
    private static final String LISTENER = "listener";
    private static final float HIGH_RATING = 4;

    private RatingBar ratingBar;

    public static class Builder {

        private final Bundle args = new Bundle();

        public Builder(String appPackageName, String appName) {
            args.putString(PACKAGE_NAME, appPackageName);
            args.putString(APP_NAME, appName);
        }

        public Builder setHeaderBackgroundColor(int color) {
            args.putInt(HEADER_COLOR, color);
            return this;
        }

        public Builder setBodyBackgroundColor(int color) {
            args.putInt(BODY_COLOR, color);
            return this;
        }

        public Builder setBodyTextColor(int color) {
            args.putInt(BODY_TEXT_COLOR, color);
            return this;
        }

        public Builder enableFeedbackByEmail(String email) {
            args.putString(FEEDBACK_EMAIL, email);
            return this;
        }

        public Builder showAppIcon(int icon) {
            args.putInt(ICON, icon);
            return this;
        }

        public Builder setShowShareButton(boolean showShareButton) {
            args.putBoolean(SHARE_BUTTON, showShareButton);
            return this;
        }

        public Builder setRateButtonBackgroundColor(int color) {
            args.putInt(RATE_COLOR, color);
            return this;
        }

        public Builder setRateButtonPressedBackgroundColor(int color) {
            args.putInt(RATE_PRESSED_COLOR, color);
            return this;
        }

        public Builder setOnRatingListener(OnRatingListener onRatingListener) {
            args.putParcelable(LISTENER, onRatingListener);
            return this;
        }

        public RateMeDialog build() {
            RateMeDialog dialog = new RateMeDialog();
            dialog.setArguments(args);
            return dialog;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        Activity activity = getActivity();

        LinearLayout header = new LinearLayout(activity);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(24, 24, 24, 24);
        header.setBackgroundColor(args.getInt(HEADER_COLOR));
        if (args.getInt(ICON) != 0) {
            ImageView icon = new ImageView(activity);
            icon.setImageResource(args.getInt(ICON));
            header.addView(icon);
        }
        TextView appName = new TextView(activity);
        appName.setText(args.getString(APP_NAME));
        appName.setTextColor(0xFFFFFFFF);
        appName.setTextSize(20);
        appName.setPadding(24, 0, 0, 0);
        header.addView(appName);

        LinearLayout body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setGravity(Gravity.CENTER_HORIZONTAL);
        body.setPadding(24, 24, 24, 24);
        body.setBackgroundColor(args.getInt(BODY_COLOR));
        TextView question = new TextView(activity);
        question.setText("How would you rate " + args.getString(APP_NAME) + "?");
        question.setTextColor(args.getInt(BODY_TEXT_COLOR));
        body.addView(question);
        ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        body.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(activity);
        if (args.getBoolean(SHARE_BUTTON)) {
            Button share = new Button(activity);
            share.setText("Share");
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT,
                            "https://play.google.com/store/apps/details?id=" + args.getString(PACKAGE_NAME));
                    startActivity(Intent.createChooser(shareIntent, "Share"));
                }
            });
            buttons.addView(share);
        }
        Button rate = new Button(activity);
        rate.setText("Rate");
        rate.setTextColor(0xFFFFFFFF);
        StateListDrawable rateBackground = new StateListDrawable();
        rateBackground.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(args.getInt(RATE_PRESSED_COLOR)));
        rateBackground.addState(new int[]{}, new ColorDrawable(args.getInt(RATE_COLOR)));
        rate.setBackground(rateBackground);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rate(ratingBar.getRating());
            }
        });
        buttons.addView(rate);
        body.addView(buttons);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(header);
        root.addView(body);

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        return dialog;
    }

    private void rate(final float stars) {
        final Activity activity = getActivity();
        final Bundle args = getArguments();
        dismiss();
        if (stars >= HIGH_RATING) {
            String packageName = args.getString(PACKAGE_NAME);
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
            report(args, OnRatingListener.RatingAction.HIGH_RATING_WENT_TO_GOOGLE_PLAY, stars);
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("Would you tell us what we could do better?")
                .setCancelable(false)
                .setPositiveButton("Send feedback", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + args.getString(FEEDBACK_EMAIL)));
                        email.putExtra(Intent.EXTRA_SUBJECT, args.getString(APP_NAME));
                        activity.startActivity(email);
                        report(args, OnRatingListener.RatingAction.LOW_RATING_GAVE_FEEDBACK, stars);
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        report(args, OnRatingListener.RatingAction.LOW_RATING_REFUSED_TO_GIVE_FEEDBACK, stars);
                    }
                })
                .show();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        report(getArguments(), OnRatingListener.RatingAction.DISMISSED, ratingBar.getRating());
    }

    private static void report(Bundle args, OnRatingListener.RatingAction action, float stars) {
        OnRatingListener listener = args.getParcelable(LISTENER);
        if (listener != null) {
            listener.onRating(action, stars);
        }
    }
}
