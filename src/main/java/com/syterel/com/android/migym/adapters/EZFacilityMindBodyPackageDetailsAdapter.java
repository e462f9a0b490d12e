/*
 * Builds one row per package from the list passed in, showing the package name and the classes
 * left, in the app's theme text color. Each row's name view carries the package ID as its tag,
 * which ties a tapped row back to its package. The list is kept by reference: count, item and row
 * all read it directly. The text color is read once, when the adapter is made.
 */
package com.syterel.com.android.migym.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syterel.com.android.migym.Data.Info.GymConfig;
import com.syterel.com.android.migym.reservationflow.info.MindbodyPurchaseItems;
import com.syterel.com.migym.memberme.R;

import java.util.List;

/**
 * Rows of the package list shown when a class needs a package: the package name, tagged with the
 * package ID that the booking sends, and the classes left on it.
 */
public class EZFacilityMindBodyPackageDetailsAdapter extends BaseAdapter {

    private Context context;
    private List<MindbodyPurchaseItems> packages;
    private LayoutInflater inflater;
    private int appTextColor;

    public EZFacilityMindBodyPackageDetailsAdapter(Context context, List<MindbodyPurchaseItems> packages) {
        this.context = context;
        this.packages = packages;
        this.inflater = LayoutInflater.from(context);
        this.appTextColor = GymConfig.getInstance().getTheme_text_color();
    }

    @Override
    public int getCount() {
        return packages.size();
    }

    @Override
    public MindbodyPurchaseItems getItem(int position) {
        return packages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row IDs are just positions, so an ID no longer points to the same package after the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row is reused as it is. Every text, tag and color is set again below, so
        // nothing from the row's earlier package remains.
        if (row == null) {
            row = inflater.inflate(R.layout.ezfacility_package_list_item, parent, false);
        }
        MindbodyPurchaseItems item = getItem(position);
        TextView packageName = (TextView) row.findViewById(R.id.package_name);
        TextView count = (TextView) row.findViewById(R.id.count);
        packageName.setText(item.getName());
        // The booking reads the package ID back from this tag when the row is tapped.
        packageName.setTag(item.getID());
        // The count is formatted into the string resource. With 3 classes left, the row shows that
        // resource's text filled in with 3.
        count.setText(context.getString(R.string.reservation_package_classes_left, item.getCount()));
        packageName.setTextColor(appTextColor);
        count.setTextColor(appTextColor);
        return row;
    }
}
