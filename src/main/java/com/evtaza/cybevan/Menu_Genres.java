/*
 * Shows a fixed grid of eleven labelled cells inside a fragment, built from the parallel text and
 * image arrays and bound through Menu_Genres_Adapter. onCreateView inflates the layout, has
 * GetSearchResults turn each array pair into a Menu_ListItem and hands that list to the grid. Cat
 * and ROMTYPE each URL-encode a title, append it to a base URL read from string resources and open
 * FSFDSearch with that URL and the title as extras. Both need context set, which onCreateView
 * does.
 */
package com.evtaza.cybevan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.R;
import com.cybevan.FSFDSearch;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class Menu_Genres extends Fragment {

    /**
     * Set by the three-argument constructor and again from getActivity() in onCreateView; Cat and
     * ROMTYPE start their activities through it.
     */
    private Activity context;
    private static String TAG = Menu_Genres.class.getCanonicalName();
    /**
     * Reassigned on every loop pass in GetSearchResults, so after a build it holds only the last
     * item.
     */
    Menu_ListItem item_details;
    private RelativeLayout layout;
    String[] text = {"H\ufffd?i \ufffd?\u00e1p Ph\u00e1p Lu\u1eadt", "Thuật Ngữ Pháp Luật", "Câu Chuyện Pháp Luật",
            "Bộ Luật Dân Sự", "Bộ Luật Tố Tụng Hình Sự", "Bộ Luật Tố Tụng Dân Sự", "Luật Thi Hành Dân Dân Sự",
            "Luật Biển Việt Nam", "Lu\u1eadt Giao Th\u00f4ng \ufffd?\u01b0\ufffd?ng B\u1ed9",
            "Lu\u1eadt \ufffd?\u1ea5t \ufffd?ai", "Luật Doanh Nghiệp"};
    /**
     * Paired with text by index: entry i of each array forms one grid cell, so image needs at
     * least as many entries as text (both hold eleven).
     */
    int[] image = {R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher
            , R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher, R.drawable.ic_launcher};

    public Menu_Genres() {

    }

    /**
     * Only context is kept; datas and fragmentName are not stored, and context must be non-null
     * because toString is called on it for the log.
     */
    public Menu_Genres(Activity context, String[] datas, String fragmentName) {
        this.context = context;
        Log.d(TAG, context.toString());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater i, ViewGroup v, Bundle bundle) {
        // The hosting activity, also for an instance that the system restores
        context = getActivity();
        // Inflated with a null parent, so the grid is looked up inside this returned view rather
        // than in the activity's own view tree.
        layout = (RelativeLayout) context.getLayoutInflater()
                .inflate(com.cybevan.R.layout.genres_menu, null);
        ArrayList<Menu_ListItem> searchResults = GetSearchResults();
        GridView lv = (GridView) layout.findViewById(com.cybevan.R.id.listView1);
        lv.setAdapter(new Menu_Genres_Adapter(searchResults, context));


        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
            }
        });
        return layout;
    }

    /**
     * Builds one Menu_ListItem per text entry in array order, giving index i the name text[i] and
     * the drawable image[i].
     */
    private ArrayList<Menu_ListItem> GetSearchResults() {
        ArrayList<Menu_ListItem> results = new ArrayList<Menu_ListItem>();

        for (int i = 0; i < text.length; i++) {
            item_details = new Menu_ListItem();

            item_details.setName(text[i]);

            item_details.setImage(image[i]);
            results.add(item_details);
        }
        return results;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Keeps this fragment instance across configuration changes, so its fields survive when
        // the activity is recreated.
        setRetainInstance(true);
    }

    public void Cat(String title) {
        try {
            // UTF-8 is a charset every Java platform supports, so the catch below is not reached
            // in practice; spaces in the title become '+'.
            String encoded = URLEncoder.encode(title, "utf-8");
            Intent intent = new Intent();
            intent.setClass(context, FSFDSearch.class);
            // The "%s" format returns its single argument unchanged, so the URL is the nhasx_url
            // resource with the encoded title appended.
            String videoSearchUrl = String.format("%s", getResources().getString(com.cybevan.R.string.nhasx_url) + encoded);
            intent.putExtra("VIDEO_SEARCH_URL", videoSearchUrl);
            intent.putExtra("title", title);
            context.startActivity(intent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void ROMTYPE(String title) {
        try {
            String encoded = URLEncoder.encode(title, "utf-8");
            Intent intent = new Intent();
            intent.setClass(context, FSFDSearch.class);
            // Same steps as Cat, except that the base URL comes from the rom_type_url resource.
            String videoSearchUrl = String.format("%s", getResources().getString(com.cybevan.R.string.rom_type_url) + encoded);
            intent.putExtra("VIDEO_SEARCH_URL", videoSearchUrl);
            intent.putExtra("title", title);
            context.startActivity(intent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
