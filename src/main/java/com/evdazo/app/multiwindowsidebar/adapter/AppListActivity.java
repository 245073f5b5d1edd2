/*
 * Lists every launcher app by its label and toggles whether each one is hidden. The hidden state
 * is kept in DatabaseHelper under that label. The labels are read once, in onCreate. Each tap
 * flips one label's state and then rebuilds every row from the stored state.
 */
package com.evdazo.app.multiwindowsidebar.adapter;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenvevo.foregroudappdetector.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's launchable apps by name, each shown as hidden or not. A tap hides a shown app or
 * shows a hidden one.
 */
public class AppListActivity extends ListActivity {

    /**
     * Labels in the order the package manager returned them. Row i of the adapter is always built
     * from names[i], which is how a tapped position finds its app.
     */
    private final List<String> names = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        databaseHelper = new DatabaseHelper(this);
        PackageManager packageManager = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : packageManager.queryIntentActivities(launcher, 0)) {
            names.add(info.loadLabel(packageManager).toString());
        }
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        setListAdapter(adapter);
        showRows();
    }

    private void showRows() {
        adapter.clear();
        for (String name : names) {
            adapter.add(name + (databaseHelper.isHidden(name) ? " (hidden)" : " (shown)"));
        }
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        // Apps are keyed by label alone, so two apps that share a label share one hidden state.
        String name = names.get(position);
        if (databaseHelper.isHidden(name)) {
            databaseHelper.showApp(name);
        } else {
            databaseHelper.hideApp(name);
        }
        showRows();
    }
}
