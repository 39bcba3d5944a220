/*
 * Maps a numeric creature type id to Android drawable resource ids by building a name from a
 * prefix plus the id zero-padded to five digits, then resolving it within the application package.
 * The drawable lookup builds on the thumbnail id lookup. Names made of alternatives joined by the
 * divider are also reformatted so each alternative starts upper-case.
 */
package com.danikula.redbook.ui.support;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.danikula.redbook.RedBookApplication;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;

import java.util.List;

public class BindHelper {

    private static final String IMAGE_PREFFIX = "creature_";

    private static final String THUMBNAIL_IMAGE_PREFFIX = "thumbnail_";

    private static final String CREATURE_NAMES_DIVIDER = ", или ";

    public static int getCreatureImageId(Context context, long creatureTypeId) {
        // For id 42 this gives "creature_00042"; getIdentifier returns 0 when no such drawable
        // exists.
        String imageName = String.format("%s%05d", IMAGE_PREFFIX, creatureTypeId);
        return context.getResources().getIdentifier(imageName, "drawable", RedBookApplication.PACKAGE);
    }

    public static int getCreatureThumbnailImageId(Context context, long creatureTypeId) {
        String imageName = String.format("%s%05d", THUMBNAIL_IMAGE_PREFFIX, creatureTypeId);
        return context.getResources().getIdentifier(imageName, "drawable", RedBookApplication.PACKAGE);
    }

    public static Drawable getCreatureThumbnailDrawable(Context context, long creatureTypeId) {
        int drawableID = getCreatureThumbnailImageId(context, creatureTypeId);
        // An id of 0 from a missing thumbnail makes getDrawable throw Resources.NotFoundException.
        return context.getResources().getDrawable(drawableID);
    }

    // Capitalizes each of the alternative names joined by the divider
    public static String capitalizeCreatureClassName(String name) {
        String[] names = name.split(CREATURE_NAMES_DIVIDER);
        List<String> namesList = Lists.newArrayList();
        for (String currentName : names) {
            // Parts must be non-empty, since substring(0, 1) throws on an empty part such as an
            // empty name.
            String capitalizedName = currentName.substring(0, 1).toUpperCase() + currentName.substring(1);
            namesList.add(capitalizedName);
        }
        return Joiner.on(CREATURE_NAMES_DIVIDER).join(namesList);
    }
}
