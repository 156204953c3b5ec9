/*
 * Turns a tap on a favorites row into an ItemClickEvent and posts it on the shared bus, where
 * subscribers handle it.
 */
package com.baidu.dutube.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.dutube.bean.ItemClickEvent;
import com.baidu.dutube.bus.BusProvider;

class FavorItemClickListener implements AdapterView.OnItemClickListener {

    final MeFragment fragment;

    FavorItemClickListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The tapped position indexes the adapter's items directly, so the list must match the
        // rows on screen or get throws.
        ItemClickEvent event = new ItemClickEvent(
                fragment.favorAdapter.items.get(position));
        event.source = "favor";
        event.label = "fav_details";
        event.position = position;
        BusProvider.getInstance().getBus().post(event);
    }
}
