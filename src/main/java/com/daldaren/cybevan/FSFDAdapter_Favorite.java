/*
 * Binds FSFDItem records to list rows, showing the title as HTML, a badge for the item's Android
 * version and a watchlist icon whose state comes from the local database through FSFDDbUtils. Each
 * bind re-attaches two click handlers that capture the row's current item. Tapping the row opens
 * FSFDDetail with the item as extras. Tapping the icon either saves the item as a favourite or,
 * when a favourite copy exists, asks in a dialog before deleting it.
 */
package com.daldaren.cybevan;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cybevan.FSFDDetail;
import com.cybevan.R;

import java.util.List;

public class FSFDAdapter_Favorite extends ArrayAdapter<FSFDItem> {

	private String hinhanh;
	private Context context;
	public FSFDAdapter_Favorite(Context context, List<FSFDItem> objects) {
        // Resource id 0 is passed because getView inflates its own layout and never falls back to
        // ArrayAdapter's default row view.
        this(context, 0, objects);
        this.context=context;
    }

    public FSFDAdapter_Favorite(Context context, int textViewResourceId, List<FSFDItem> objects) {
        super(context, textViewResourceId, objects);
        
    }

    /**
     * Caches the row's three TextViews so findViewById runs only when a row is first inflated; a
     * recycled row gets its holder back from the tag.
     */
    static class ViewHolder {
         TextView txtVideoTitle;
         TextView txtAdd_watchlist;
         TextView txtVersion; 
     }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;

        if (convertView == null) {
        	
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_listview_favorite, null);
            holder.txtVideoTitle = (TextView) convertView.findViewById(R.id.txtTieude);
            
            holder.txtAdd_watchlist = (TextView) convertView.findViewById(R.id.txtAdd_watchlist);
            
            holder.txtVersion = (TextView) convertView.findViewById(R.id.txtVersion);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

         }

        final FSFDItem item = getItem(position);
        
        // Titles may contain HTML markup, so they are rendered through Html.fromHtml; an empty
        // title shows the localized updating text instead.
        if(!item.title.equals(""))
        {
        	holder.txtVideoTitle.setText(Html.fromHtml(item.title));
        	
        }
        else {
        	holder.txtVideoTitle.setText(context.getString(R.string.str_updating));
        }
        // a recycled row first gets back the layout's plain badge
        holder.txtVersion.setBackgroundResource(R.color.row_badge);
        // The version text is compared with string resources: M, L and K get a short label and
        // their own drawable, J and ICS get only a label over the plain badge reset above, and any
        // other non-empty value reads Others; an empty version hides the badge.
        if(!item.android_version.equals(""))
        {
        	holder.txtVersion.setVisibility(View.VISIBLE);
        	String version=item.android_version;
        	if(version.equals(getContext().getResources().getString(R.string.android_m)))
        	{
        		holder.txtVersion.setText("MM");
        		holder.txtVersion.setBackgroundResource(R.drawable.marshmallow);
        	} 
        	else if(version.equals(getContext().getResources().getString(R.string.android_l)))
        		{
        		holder.txtVersion.setText("LL");
        		holder.txtVersion.setBackgroundResource(R.drawable.lollipop);
        		} 
        	else if(version.equals(getContext().getResources().getString(R.string.android_k)))
        		{
        		holder.txtVersion.setText("KK");
        		holder.txtVersion.setBackgroundResource(R.drawable.kitkat);
        		} 
        	else if(version.equals(getContext().getResources().getString(R.string.android_j)))
        			holder.txtVersion.setText("JB");
        	else if(version.equals(getContext().getResources().getString(R.string.android_ice)))
        			holder.txtVersion.setText("ICS");
        	else
        		holder.txtVersion.setText("Others");
        		
        }
        else
        	holder.txtVersion.setVisibility(View.GONE);
        
        // Matches any stored row with this bvId, favourite or not; when one exists the icon
        // switches to the remove drawable and is shown.
        List<FSFDItem> list = FSFDDbUtils.getFilmItemById(item.bvId);
        if(list!=null && list.size()>0)
        {
        	holder.txtAdd_watchlist.setBackgroundResource(R.drawable.ic_remove_watchlist);
        	holder.txtAdd_watchlist.setVisibility(View.VISIBLE);
        }
        
        // Listeners are set on every bind, not only at inflation, so a recycled row opens the item
        // it now shows rather than the one it was created for.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), FSFDDetail.class);
                // The detail screen receives the title under the VIDEO_SEARCH_URL key, the whole
                // item under VIDEO_OBJECT and its noidung text under the literal key mieuta.
                intent.putExtra(FSFDConfig.VIDEO_SEARCH_URL, item.title);
                intent.putExtra(FSFDConfig.VIDEO_OBJECT, item);
                intent.putExtra("mieuta", item.noidung);
                getContext().startActivity(intent);

            }
        });

        holder.txtAdd_watchlist.setOnClickListener(new View.OnClickListener() {

        	@Override
            public void onClick(View v) {
               
               
        		
        					// Unlike the lookup above, this query matches only rows flagged
        					// is_favorite = 1, so an item that is stored but not favourited goes
        					// to the save branch.
        					final List<FSFDItem> list = FSFDDbUtils.getFavoriteFilmItemById(item.bvId);
        					
        					if(list!=null && list.size()>0)
        					{
        						final Dialog dialog = new Dialog(context,R.style.PauseDialog);
        						// Android requires the no-title feature to be requested before
        						// setContentView, so these two calls keep this order.
        						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        						dialog.setContentView(R.layout.dialog_remove_favorite_item_layout);
        						dialog.setTitle(context.getResources().getString(R.string.ghi_chu));
        						TextView txtTitle_Top = (TextView) dialog.findViewById(R.id.txtTitle_Top);
        						TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        						TextView txtReminder_favorite = (TextView) dialog.findViewById(R.id.txtReminder_favorite);
        						txtTitle.setText(item.title);
        						txtReminder_favorite.setText("");
        						txtReminder_favorite.setBackgroundResource(R.drawable.ic_no_internet);
        						Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        						Button btnGot_it = (Button) dialog.findViewById(R.id.btnGot_it);
        						btnGot_it.setOnClickListener(new View.OnClickListener() {
        								
        								@Override
        								public void onClick(View v) {
        									// Deletes only the first match, the newest by
        									// date_post given the query's ordering; INVISIBLE
        									// keeps the icon's layout space in the row.
        									list.get(0).delete();
        									holder.txtAdd_watchlist.setVisibility(View.INVISIBLE);
        									Toast.makeText(getContext(), R.string.un_favorite, Toast.LENGTH_LONG).show();
        									dialog.dismiss();
        							    	
        								}
        							});
        						btnCancel.setOnClickListener(new View.OnClickListener() {
        								
        								@Override
        								public void onClick(View v) {
        									dialog.dismiss();
        								}
        							});
        						dialog.show();
        					} 
        					else {
        						// Flags the item as a favourite and persists it through its model
        						// save, so the next favourite lookup by this bvId finds it and
        						// takes the dialog branch.
        						item.is_favorite=1;
        						item.save();
        						holder.txtAdd_watchlist.setBackgroundResource(R.drawable.ic_remove_watchlist);
        						Toast.makeText(getContext(), R.string.add_favorite, Toast.LENGTH_LONG).show();
        						
            				}
             }

         });

        
        return convertView;
    }
    protected void finish() {

	
	}
}
