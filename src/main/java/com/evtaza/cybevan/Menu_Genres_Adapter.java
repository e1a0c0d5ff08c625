/*
 * Adapts a list of Menu_ListItem objects to grid cells, each showing the item's name and drawable
 * over a tinted background chosen by position. The list sits in a static field, so every instance
 * of this class reads the list passed to the most recent constructor.
 */
package com.evtaza.cybevan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybevan.R;

import java.util.ArrayList;

public class Menu_Genres_Adapter extends BaseAdapter
{

    Context c;

    LayoutInflater layoutInflater;

    String countryName[];

    int countryFlag[];

    /**
     * Static: constructing a second adapter replaces the list the first one sees, and getCount,
     * getItem and getView all read it.
     */
    private static ArrayList<Menu_ListItem> itemDetailsArrayList;

    public Menu_Genres_Adapter(ArrayList<Menu_ListItem> results, Context context)
    {
        itemDetailsArrayList = results;
        c = context;
    }


    public int getCount()
    {
        return itemDetailsArrayList.size();

    }


    public Object getItem(int position)
    {
        return itemDetailsArrayList.get(position);
    }


    public long getItemId(int position)
    {
        // The position serves as the id, so an id stays stable only while the list order does.
        return position;
    }


    public View getView(int position, View arg1, ViewGroup arg2)
    {
        layoutInflater = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A new row is inflated on each call and arg1 is not read; passing arg2 with attach false
        // gives the row the parent's layout params without adding it to the parent.
        View row = layoutInflater.inflate(R.layout.genres_adapter, arg2, false);
        TextView textview2 = (TextView) row.findViewById(R.id.textView1);
        ImageView imageview = (ImageView) row.findViewById(R.id.imageView1);


        textview2.setText(itemDetailsArrayList.get(position).getName());
        imageview.setImageResource(itemDetailsArrayList.get(position).getImage());

        // The first matching test wins: every even position gets 0x20F18B27, 3 and 9 get
        // 0x30F18B27, 5 gets 0x50F18B27, 7 gets 0x20923E83, and 1 or 11 fall through to
        // 0x10923E83; the top byte is the alpha.
        if (position % 2 == 0) {
            row.setBackgroundColor(0x20F18B27);
        } else if (position % 3 == 0) {
            row.setBackgroundColor(0x30F18B27);
        } else if (position % 4 == 0) {
            row.setBackgroundColor(0x40F18B27);
        } else if (position % 5 == 0) {
            row.setBackgroundColor(0x50F18B27);
        } else if (position % 6 == 0) {
            row.setBackgroundColor(0x10923E83);
        } else if (position % 7 == 0) {
            row.setBackgroundColor(0x20923E83);
        } else if (position % 8 == 0) {
            row.setBackgroundColor(0x30923E83);
        } else if (position % 9 == 0) {
            row.setBackgroundColor(0x40923E83);
        } else if (position % 10 == 0) {
            row.setBackgroundColor(0x50923E83);
        } else {
            row.setBackgroundColor(0x10923E83);
        }
        return row;
    }

}
