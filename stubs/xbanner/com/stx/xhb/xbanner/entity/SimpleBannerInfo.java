// Stand-in for XBanner's banner item (see ../XBanner.java): the image a page shows.
package com.stx.xhb.xbanner.entity;

public abstract class SimpleBannerInfo {
    public abstract Object getXBannerUrl();
}
