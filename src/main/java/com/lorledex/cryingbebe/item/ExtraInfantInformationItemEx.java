/*
 * Builds immutable display entries, each with an image URL, a title and a table key.
 * getAllPaintings reads the result list once to form the titles (group name, a space, then the
 * explanation) and the table keys. It then pairs each index with the same index of the
 * paintings_images string array to build the URL.
 */
package com.lorledex.cryingbebe.item;

import android.content.res.Resources;

import com.lorledex.cryingbebe.R;
import com.lorledex.cryingbebe.scheduler.item.InfantInformationMenuListItemEx;

public class ExtraInfantInformationItemEx {

    private final String imageUrl;
    private final String title;
    private final String boTable;

    private ExtraInfantInformationItemEx(String imagePath, String boTable, String title) {
        // imagePath is appended to a fixed base address with nothing between them, so any
        // separator has to come from imagePath.
        this.imageUrl = "https://www.baby-diary.example/data" + imagePath;
        this.title = title;
        this.boTable = boTable;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getBoTable() {
        return boTable;
    }

    public static ExtraInfantInformationItemEx[] getAllPaintings(Resources res, InfantInformationMenuListItemEx infantInformationMenuListItemEx) {
        String[] gallery_paintings;
        String[] gallery_titles;
        String[] gallery_tables;

        gallery_titles = new String[infantInformationMenuListItemEx.getResult().size()];
        gallery_tables = new String[infantInformationMenuListItemEx.getResult().size()];
        for(int i = 0 ; i < infantInformationMenuListItemEx.getResult().size(); i ++){
            gallery_titles[i] = infantInformationMenuListItemEx.getResult().get(i).getGroupName() + " " + infantInformationMenuListItemEx.getResult().get(i).getExplain();
            gallery_tables[i] = infantInformationMenuListItemEx.getResult().get(i).getBoTable();
        }


        ExtraInfantInformationItemEx[] paintings = new ExtraInfantInformationItemEx[gallery_titles.length];
        // This array is read by index in step with the result list, so it needs at least as many
        // items as the result has.
        gallery_paintings = res.getStringArray(R.array.paintings_images);

        for (int i = 0; i < paintings.length; i++) {
            paintings[i] = new ExtraInfantInformationItemEx(gallery_paintings[i], gallery_tables[i], gallery_titles[i]);
        }

        return paintings;
    }

}
