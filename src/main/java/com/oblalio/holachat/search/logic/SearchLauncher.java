package com.oblalio.holachat.search.logic;

import android.app.Activity;
import android.content.Intent;

import com.oblalio.holachat.search.SearchActivity;

public class SearchLauncher {

    /**
     * Opens the search screen from the given activity with no extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SearchActivity.class);
        activity.startActivity(intent);
    }

}
