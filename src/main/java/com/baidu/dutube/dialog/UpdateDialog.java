/*
 * A dialog that describes a new version using values from a map and posts the user's choice on the
 * shared bus. The views are filled in onCreate. Both buttons go to onClick, which builds an
 * UpdateEvent from the same map, posts it and then dismisses the dialog. The map must hold Strings
 * under "updateUrl", "updateDescription", "fileSize" and "updateVersion", because onClick and
 * onCreate cast those values.
 */
package com.baidu.dutube.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.dutube.bus.BusProvider;
import com.freepopularhotvideo.hotube.R;

import java.util.HashMap;

/**
 * Offers a new version from the backend. Each button posts an UpdateEvent with the user's choice.
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {
    /**
     * Read when the dialog is created and again on each click, so changes made to the map in
     * between show up in the posted event.
     */
    private final HashMap<String, Object> dataMap;

    /**
     * cancelled is false only when the update_now button was pressed; the other fields are copied
     * from the map.
     */
    public static class UpdateEvent {
        public boolean cancelled;
        public String url;
        public String fileSize;
        public String version;
    }

    /**
     * When cancelable is false, back and outside taps do not close the dialog, so only the buttons
     * dismiss it. When it is true, closing it that way posts no UpdateEvent.
     */
    public UpdateDialog(Activity activity, HashMap<String, Object> dataMap, int themeRes, boolean cancelable) {
        super(activity, themeRes);
        this.dataMap = dataMap;
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold the title, description, size and both button ids used below.
        setContentView(R.layout.dialog_update);
        ((TextView) findViewById(R.id.update_title)).setText(
                getContext().getString(R.string.update_vertion) + "  " + dataMap.get("updateVersion"));
        ((TextView) findViewById(R.id.update_description)).setText((String) dataMap.get("updateDescription"));
        ((TextView) findViewById(R.id.update_size)).setText(
                getContext().getString(R.string.update_size, dataMap.get("fileSize")));
        // Both buttons share this dialog as their listener; onClick tells them apart by id.
        findViewById(R.id.update_now).setOnClickListener(this);
        findViewById(R.id.update_later).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        UpdateEvent event = new UpdateEvent();
        // update_now gives cancelled false; update_later, or any other view, gives cancelled true.
        event.cancelled = v.getId() != R.id.update_now;
        event.url = (String) dataMap.get("updateUrl");
        event.fileSize = (String) dataMap.get("fileSize");
        event.version = (String) dataMap.get("updateVersion");
        // The event is posted before dismiss, so subscribers get the choice even though the dialog
        // goes away straight after.
        BusProvider.getInstance().getBus().post(event);
        dismiss();
    }
}
