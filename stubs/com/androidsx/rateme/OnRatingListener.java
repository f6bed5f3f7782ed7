package com.androidsx.rateme;

import android.os.Parcelable;

/**
 * Part of the rate-me dialog's replacement (the library is not served): told how the dialog ended.
 * Parcelable, so that the dialog keeps it in its arguments.
 */
public interface OnRatingListener extends Parcelable {

    enum RatingAction {
        HIGH_RATING_WENT_TO_GOOGLE_PLAY,
        LOW_RATING_GAVE_FEEDBACK,
        LOW_RATING_REFUSED_TO_GIVE_FEEDBACK,
        /** Closed with back or a touch outside, before rating. */
        DISMISSED
    }

    void onRating(RatingAction action, float rating);
}
