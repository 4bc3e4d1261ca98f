package com.talritia.loong.ui.widget;

import com.galvoria.loong.image.ImageSet;

/**
 * Rows of a ListPanel, by row index (from 0). Texts may hold {@code <cRRGGBB>..</c>} colour
 * markup; null means none.
 */
public interface ContentProvider {
    /** Number of rows. */
    int getColumnCount();

    Object getDataObject(int column);

    Object[] getFrontImage(int column);

    /** Icon drawn in the image column, or null. */
    ImageSet getImage(int column);

    /** Width of the image column in layout units; the text starts after it. */
    int getImageColumnWidth();

    String getPlayerLevel(int column);

    String getPlayerName(int column);

    Object[] getRankImage(int column);

    String getSubTitle1(int column);

    String getSubTitle2(int column);

    String getTitle(int column);

    int getTitleColor(int column);

    /** Text at the right end of the row, or null. */
    String getValue(int column);
}
