/*
 * Builds an RSS feed from XML, then splices in every "adagogo" child of the channel element. Each
 * one becomes feed-type ad data tagged with the advice's request parameters, is wrapped as a feed
 * item, inserted into the item list, and logged as a success metric.
 */
package com.obdaro.android.mln.ads;

import android.content.Context;

import com.obdaro.android.adagogo.components.AdagogoAdData;
import com.obdaro.android.ads.AdRequestAdvisor;
import com.obdaro.android.ads.adagogo.AdTypes;
import com.obdaro.android.ads.adagogo.AdagogoMetricServiceUtils;
import com.obdaro.android.location.Location;
import com.obdaro.android.mln.newsapp.NewsApp;
import com.obdaro.android.utilities.rss.RssFeed;
import com.obdaro.android.utilities.xml.XMLElement;

public class RssFeedWithAdagogo extends RssFeed {

    private static final long serialVersionUID = -431080340980238469L;

    public RssFeedWithAdagogo(XMLElement xml, Context context, NewsApp app, Location location, AdRequestAdvisor advice) {
        super(xml);
        XMLElement channelElement = xml.getChild("channel");
        // Without a channel element no ads are added, and the feed keeps only what the superclass
        // parsed.
        if (channelElement != null) {
            // If there are 3 stories to have ads between, we would populate
            // positions 2,5,8,11,14
            int position = 2;
            for (XMLElement element : channelElement.getChildren("adagogo")) {
                AdagogoAdData ad = new AdagogoAdData(AdTypes.FEED, element, location);
                ad.setRequestAdvice(advice.getAdRequestParams());
                addItem(position, new AdagogoAdRssFeedItem(ad));
                AdagogoMetricServiceUtils.logAdagogoSuccess(context, ad);
                // Each insertion moves the later stories down by one, so a step of 3 leaves two
                // stories between ads. For example, the first ad goes at 2 and the next at 5, with
                // stories at 3 and 4.
                position += 3;
            }
        }
    }
}
