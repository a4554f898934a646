/*
 * Tracks the app's live activities through lifecycle callbacks in one shared list. An activity is
 * added when it is created, moved to the end each time it resumes and dropped when it is
 * destroyed. The last entry is therefore the most recently resumed live activity, which
 * getCurrentActivity returns, and finishAll asks every tracked activity to finish.
 */
package com.prinedor.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, newest last; the Application registers it.
 */
public class ActivityCollection implements Application.ActivityLifecycleCallbacks {
    private static final ActivityCollection instance = new ActivityCollection();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityCollection getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        // Gives null when nothing is tracked, for example before the first onActivityCreated.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public void finishAll() {
        // Loops over a copy, because finishing can lead onActivityDestroyed to remove entries from
        // the list.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Removing first keeps each activity in the list only once.
        activities.remove(activity);
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
