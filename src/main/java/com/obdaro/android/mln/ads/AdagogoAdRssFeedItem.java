/*
 * Wraps an ad as an RSS media feed item, so a feed list can show it like a story: its thumbnail,
 * title and summary come from the ad's inline image, title and summary. An item is made either
 * around ad data parsed elsewhere, or by fetching and parsing the ad XML itself. In the second
 * case the same XML also goes to update, so the inherited item fields are filled as well.
 */
package com.obdaro.android.mln.ads;

import android.content.Context;

import com.obdaro.android.adagogo.components.AdagogoAdData;
import com.obdaro.android.ads.AdRequestAdvisor;
import com.obdaro.android.ads.adagogo.AdTypes;
import com.obdaro.android.ads.adagogo.AdagogoRequestUtils;
import com.obdaro.android.location.Location;
import com.obdaro.android.utilities.Utils;
import com.obdaro.android.utilities.download.HTTPWebServiceUrl;
import com.obdaro.android.utilities.rss.media.RssMediaFeedItem;
import com.obdaro.android.utilities.xml.XMLParserUtility;
import com.obdaro.android.utilities.xml.XMLRoot;

import org.apache.http.auth.Credentials;

public class AdagogoAdRssFeedItem extends RssMediaFeedItem {

    private static final long serialVersionUID = 2401583662150040776L;
    /**
     * Set by either constructor. The getters below dereference it without a null check, so an item
     * built around a null ad throws when asked for its thumbnail, title or summary.
     */
    private AdagogoAdData ad;

    public AdagogoAdRssFeedItem(AdagogoAdData ad) {
        this.ad = ad;
    }

    /**
     * Fetches the ad synchronously over the network, so it must not run on the UI thread. If the
     * fetch or parse fails, the constructor throws, so no item without an ad is made.
     */
    public AdagogoAdRssFeedItem(Context context, AdRequestAdvisor adRequestAdvice, Location location) {
        // The link id, the request advice and the location together make up the ad push request
        // URL.
        String linkId = Utils.getLinkId();

        HTTPWebServiceUrl url = AdagogoRequestUtils.getIntegratedAdPushUrl(linkId, adRequestAdvice, location);
        try {
            XMLRoot xml = XMLParserUtility.parseXMLAtUrlSynchronous(url, false, null);
            ad = new AdagogoAdData(AdTypes.FEED, xml, location);
            // The parsed XML is used twice: first to build the ad data, then to fill the inherited
            // feed item fields.
            update(xml);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Unable to fetch the feed ad", e);
        }
    }

    /**
     * Returns null, so no credentials are supplied for this item.
     */
    public Credentials getCredentials() {
        return null;
    }

    @Override
    public String getThumbnailUrl() {
        return ad.getInlineImage();
    }

    @Override
    public String getTitle() {
        return ad.getInlineTitle();
    }

    @Override
    public String getSummary() {
        return ad.getInlineSummary();
    }

    public AdagogoAdData getAd() {
        return ad;
    }

}
