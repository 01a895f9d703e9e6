/*
 * Backs a list of image-and-title rows whose items come from
 * ExtraInfantInformationItemEx.getAllPaintings, given the app resources and a menu item.
 * createView builds each row once and stores a holder in its tag. bindView then fills that holder
 * for the current item, loading the image with Picasso and tagging the image view with the item. A
 * click on an image reaches onClick here, which hands the tagged item to
 * ActivityInfantInformation.openDetails.
 */
package com.lorledex.cryingbebe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorledex.cryingbebe.ActivityInfantInformation;
import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.item.ExtraInfantInformationItemEx;
import com.lorledex.cryingbebe.scheduler.WebSession;
import com.lorledex.cryingbebe.scheduler.item.InfantInformationMenuListItemEx;
import com.alexvasilkov.android.commons.adapters.ItemsAdapter;
import com.alexvasilkov.android.commons.utils.Views;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.Arrays;

public class ExtraInfantInformationAdapter extends ItemsAdapter<ExtraInfantInformationItemEx> implements android.view.View.OnClickListener{
	public ExtraInfantInformationAdapter(Context context, InfantInformationMenuListItemEx infantInformationMenuListItemEx) {
		super(context);
		// Arrays.asList wraps the returned array as a fixed-size list.
		setItemsList(Arrays.asList(ExtraInfantInformationItemEx.getAllPaintings(context.getResources(), infantInformationMenuListItemEx)));
	}	
	
	protected View createView(ExtraInfantInformationItemEx item, int position, ViewGroup parent, LayoutInflater inflater) {
		
		View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_infant_information_main_list, parent, false);
		
        ViewHolder holder = new ViewHolder();

        holder.image = (ImageView) Views.find(convertView, R.id.RowInfantInformationMainList_Image);
        // One listener, this adapter, serves every row and finds the item from the tag set in
        // bindView.
        holder.image.setOnClickListener(this);
        
        holder.title = (TextView) Views.find(convertView, R.id.RowInfantInformationMainList_Title);
        convertView.setTag(holder);
        
        return convertView;
    }
	

	protected void bindView(ExtraInfantInformationItemEx item, int position, View view) {
        ViewHolder holder = (ViewHolder) view.getTag();

        // The view is re-tagged on each bind, so a recycled image view reports its current item
        // when clicked.
        holder.image.setTag(item);
        // Both the memory and network caches are bypassed, so every bind fetches the image from
        // the server URL built by WebSession.toServerUrl.
        Picasso.with(view.getContext())
                .load(WebSession.toServerUrl(view.getContext(), item.getImageUrl()))
                .memoryPolicy(MemoryPolicy.NO_CACHE)
                .networkPolicy(NetworkPolicy.NO_CACHE)
                .noFade()
                .into(holder.image);

        holder.title.setText(item.getTitle());
    }

	public void onClick(View view) {
		Context context = view.getContext();
        // Clicks are ignored unless the view's context is an ActivityInfantInformation.
        if (context instanceof ActivityInfantInformation) {
            ((ActivityInfantInformation) context).openDetails(view, (ExtraInfantInformationItemEx) view.getTag());
        }
	}
	
	private static class ViewHolder {
        ImageView image;
        TextView title;
    }
}
