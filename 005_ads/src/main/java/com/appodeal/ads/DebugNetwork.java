/*
 * Debug ad source, a lazily created singleton, whose load launches AdActivity for itself.
 * AdActivity recognizes the "debug" name and calls onActivityCreated, which lists the package name
 * of each pending ad in a full-screen ListView on black. Tapping a row hands its position to the
 * manager through DebugItemClickListener. It needs no extra classes, is always available, and its
 * show does nothing.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class DebugNetwork extends AdNetwork {
    private static DebugNetwork instance = null;

    private DebugNetwork() {
    }

    static DebugNetwork getInstance() {
        if (instance == null) {
            instance = new DebugNetwork();
        }
        return instance;
    }

    @Override
    String getName() {
        return "debug";
    }

    @Override
    String[] getRequiredClasses() {
        return new String[]{};
    }

    @Override
    boolean isAvailable(Context context) {
        return true;
    }

    @Override
    void load(Activity activity, AdRequestManager manager) {
        // No network request happens; loading means opening the list of already pending ads.
        AdUtils.launchAdActivity(activity, manager, this);
    }

    @Override
    void show(Activity activity, AdRequestManager manager) {
        return;
    }

    @Override
    void onActivityCreated(AdActivity activity) {
        List<String> strings = new ArrayList<String>();
        // Entries without package_name are logged and skipped, so the list can have fewer rows
        // than pendingAds has entries.
        for (JSONObject json : (ArrayList<JSONObject>) AdRequestManager.pendingAds) {
            try {
                strings.add(json.getString("package_name"));
            } catch (JSONException e) {
                Appodeal.logException(e);
            }
        }
        // simple_list_item_1 renders each package name as a single text row.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                activity,
                android.R.layout.simple_list_item_1,
                strings.toArray(new String[strings.size()]));

        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new DebugItemClickListener(this, activity));

        // Stored on AdActivity's layout field before being set as its content.
        activity.layout = new RelativeLayout(activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        activity.layout.setLayoutParams(layoutParams);
        // Opaque black background behind the list.
        activity.layout.setBackgroundColor(Color.parseColor("#FF000000"));
        activity.layout.addView(list);

        activity.setContentView(activity.layout);
    }
}
