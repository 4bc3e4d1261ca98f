package com.talritia.loong.ui.widget;

import com.galvoria.loong.image.ImageSet;

/**
 * Rows of a ListPanel, by row index (from 0). Texts may hold {@code <cRRGGBB>..</c>} colour
 * markup; null means none. ListPanel does not draw the members with a default.
 */
public interface ContentProvider {
    /** Number of rows. */
    int getColumnCount();

    /**
     * The defaults return null, and ListPanel never calls these members.
     */
    default Object getDataObject(int column) {
        return null;
    }

    default Object[] getFrontImage(int column) {
        return null;
    }

    /** Icon drawn in the image column, or null. */
    ImageSet getImage(int column);

    /** Width of the image column in layout units; the text starts after it. */
    int getImageColumnWidth();

    default String getPlayerLevel(int column) {
        return null;
    }

    default String getPlayerName(int column) {
        return null;
    }

    default Object[] getRankImage(int column) {
        return null;
    }

    default String getSubTitle1(int column) {
        return null;
    }

    default String getSubTitle2(int column) {
        return null;
    }

    /**
     * Title with colour markup; ListPanel draws null as empty and wraps it at the first paint
     * after setContentProvider.
     */
    String getTitle(int column);

    /**
     * RGB colour the wrapped title is drawn with.
     */
    int getTitleColor(int column);

    /** Text at the right end of the row, or null. */
    String getValue(int column);
}
