/*
 * Shows the stored notifications as a plain text list and deletes one on a long press. refreshPage
 * reads every row into bundles and builds one title, message and date string per row in the same
 * order, so list position i and bundles index i are the same notification. The long-press handler
 * relies on that match to find the id it deletes.
 */
package com.elveren.apps.eruditeapp;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

//Lists the stored notifications
public class NotificationFragment extends ListFragment {

    ArrayList<DbBundle> bundles;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        refreshPage();

        //Long-pressing a notification deletes it
        getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                new DbService(getActivity()).deleteNotification(bundles.get(position).getId());
                // Reloads at once so bundles and the adapter stay in step; otherwise later
                // positions would still point at the removed row.
                refreshPage();
                // Returning true consumes the long press so no normal item click follows it.
                return true;
            }
        });
    }

    //Reloads the list from the database table
    public void refreshPage(){
        bundles = new DbService(getActivity()).getBundles();

        ArrayList<String> rows = new ArrayList<>();
        for(DbBundle bundle : bundles){
            rows.add(bundle.getTitle() + "\n" + bundle.getMessage() + "\n" + bundle.getDate());
        }
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }
}
