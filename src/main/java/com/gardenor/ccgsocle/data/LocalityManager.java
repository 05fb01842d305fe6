/*
 * Holds the current locality for the whole process: init loads it from UserPreferences, and each
 * update both replaces it and saves it there. It can also copy that locality's code and name into
 * Batch user attributes, or remove them. init must come first, since updates pass its stored
 * context to UserPreferences.
 */
package com.gardenor.ccgsocle.data;

import android.content.Context;

import com.basesdk.model.interfaces.ILocality;
import com.batch.android.Batch;

import java.util.List;

public class LocalityManager {
    private static final LocalityManager sInstance = new LocalityManager();
    private static final String BATCH_LOCALITY_CODE = "locality_code";
    private static final String BATCH_LOCALITY_NAME = "locality_name";
    private Context mContext;
    private ILocality mCurrentLocality;
    private List<? extends ILocality> mLocalityList;

    public static LocalityManager get() {
        return sInstance;
    }

    /**
     * La locality enregistrée devient la courante
     */
    public void init(Context context) {
        mContext = context.getApplicationContext();
        mCurrentLocality = UserPreferences.INSTANCE.getLocality(mContext);
    }

    public ILocality getCurrentLocality() {
        return mCurrentLocality;
    }

    public void setLocalityList(List<? extends ILocality> localityList) {
        mLocalityList = localityList;
    }

    /**
     * locality must not be null, because UserPreferences.setLocality reads its code and name.
     */
    public void updateCurrentLocality(ILocality locality) {
        mCurrentLocality = locality;
        UserPreferences.INSTANCE.setLocality(mContext, locality);
    }

    public void sendBatchUserData() {
        // Sends nothing until a locality is current, for example on a first launch with nothing
        // saved.
        if (mCurrentLocality != null) {
            Batch.User.editor()
                    .setAttribute(BATCH_LOCALITY_CODE, mCurrentLocality.getCode())
                    .setAttribute(BATCH_LOCALITY_NAME, mCurrentLocality.getName())
                    .save();
        }
    }

    /**
     * Removal runs whether or not a locality is current.
     */
    public void clearBatchUserData() {
        Batch.User.editor()
                .removeAttribute(BATCH_LOCALITY_CODE)
                .removeAttribute(BATCH_LOCALITY_NAME)
                .save();
    }
}
