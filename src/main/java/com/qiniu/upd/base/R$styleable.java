/*
 * Describes two custom attribute sets used when reading view attributes from XML. Each int[] lists
 * attribute IDs, and each constant named ArrayName_attr is the index of that attribute within its
 * array. A view passes the array to obtainStyledAttributes and then reads values from the returned
 * TypedArray by these indices. The indices and the order of the array must therefore stay in step.
 */
package com.qiniu.upd.base;

public final class R$styleable {

    /**
     * Element order follows the name order of R$attr. For example, QCardView_cornerRadius is 3
     * because the fourth element equals R$attr.cornerRadius.
     */
    public static final int[] QCardView = new int[]{2130903163, 2130903164, 2130903196, 2130903378, 2130903453, 2130903454, 2130903455, 2130903516, 2130903517, 2130903736, 2130903737, 2130903738, 2130903739, 2130903974, 2130903975, 2130903976, 2130903977, 2130903997, 2130903998, 2130903999, 2130904000, 2130904239, 2130904240, 2130904298, 2130904299};

    public static final int QCardView_bottomOffset = 0;

    public static final int QCardView_bottomShadowHeight = 1;

    public static final int QCardView_cardBackgroundColor = 2;

    public static final int QCardView_cornerRadius = 3;

    public static final int QCardView_elevation = 4;

    public static final int QCardView_elevationAffectShadowColor = 5;

    public static final int QCardView_elevationAffectShadowSize = 6;

    public static final int QCardView_fixedContentHeight = 7;

    public static final int QCardView_fixedContentWidth = 8;

    public static final int QCardView_leftBottomCornerRadius = 9;

    public static final int QCardView_leftOffset = 10;

    public static final int QCardView_leftShadowWidth = 11;

    public static final int QCardView_leftTopCornerRadius = 12;

    public static final int QCardView_rightBottomCornerRadius = 13;

    public static final int QCardView_rightOffset = 14;

    public static final int QCardView_rightShadowWidth = 15;

    public static final int QCardView_rightTopCornerRadius = 16;

    public static final int QCardView_shadowColor = 17;

    public static final int QCardView_shadowFluidShape = 18;

    public static final int QCardView_shadowSize = 19;

    public static final int QCardView_shadowStartAlpha = 20;

    public static final int QCardView_topOffset = 21;

    public static final int QCardView_topShadowHeight = 22;

    /**
     * The last index is 24, one less than the 25 elements of QCardView.
     */
    public static final int QCardView_xOffset = 23;

    public static final int QCardView_yOffset = 24;

    /**
     * This array has a single element, so QTVXmlTag_tvComponentTag can only be 0.
     */
    public static final int[] QTVXmlTag = new int[]{2130904266};

    public static final int QTVXmlTag_tvComponentTag = 0;

    /**
     * Private so that the constants holder is never instantiated.
     */
    private R$styleable() {}
}
