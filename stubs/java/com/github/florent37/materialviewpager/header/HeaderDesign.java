// Stand-in for MaterialViewPager's HeaderDesign (not served at the version this app calls): carries
// the header colour; no image is fetched.
package com.github.florent37.materialviewpager.header;

public class HeaderDesign {
    private final int colorRes;

    private HeaderDesign(int colorRes) {
        this.colorRes = colorRes;
    }

    public static HeaderDesign fromColorResAndUrl(int colorRes, String imageUrl) {
        return new HeaderDesign(colorRes);
    }

    public int getColorRes() {
        return colorRes;
    }
}
