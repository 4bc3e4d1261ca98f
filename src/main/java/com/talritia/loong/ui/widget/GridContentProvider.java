package com.talritia.loong.ui.widget;

import com.galvoria.loong.image.ImageSet;

/**
 * Cells of a GridPanel, by cell index.
 */
public interface GridContentProvider {
    /** Object behind the cell; null for a cell without data. */
    Object getGridData(int gridIndex);

    /** Icon of the cell, or null. */
    ImageSet getGridIcon(int gridIndex);

    /**
     * Drawn only by shop cells; null draws nothing.
     */
    String getGridSubTitle1(int gridIndex);

    /**
     * RGB colour of sub-title 1.
     */
    int getGridSubTitle1Color(int gridIndex);

    String getGridSubTitle2(int gridIndex);

    int getGridSubTitle2Color(int gridIndex);

    /**
     * Null shows an empty title.
     */
    String getGridTitle(int gridIndex);

    int getGridTitleColor(int gridIndex);

    /** Stack count shown in the cell; 0 shows none. */
    default int getGridItemCount(int gridIndex) {
        return 0;
    }

    /** Number of cells drawn. */
    int initGridSize();

    /** Number of usable cells (the first ones); the others are drawn locked. */
    int initOpenSize();
}
