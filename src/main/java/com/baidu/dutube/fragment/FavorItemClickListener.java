package com.baidu.dutube.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.dutube.bean.ItemClickEvent;
import com.baidu.dutube.bus.BusProvider;

import de.greenrobot.event.EventBus;

class FavorItemClickListener implements AdapterView.OnItemClickListener {

    final MeFragment fragment;

    FavorItemClickListener(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        EventBus bus = BusProvider.getInstance().getBus();
        // position indexes favorAdapter.items directly, so that list must be in the same order as
        // the adapter's rows.
        ItemClickEvent doc = new ItemClickEvent(
                fragment.favorAdapter.items.get(position));
        // source and label mark the event as coming from the favourites list.
        doc.source = "favor";
        doc.label = "fav_details";
        doc.position = position;
        bus.post(doc);
    }
}
