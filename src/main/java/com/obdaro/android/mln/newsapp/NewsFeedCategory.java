/*
 * Wraps one feedCategory XML element. The base class reads the id, name and nonIphone flag; this
 * constructor adds the icon name and turns the child feed elements into NewsFeedSubcategory
 * objects. Feeds are filtered as they are read, and NewsApp then drops any category whose list
 * ends up empty.
 */
package com.obdaro.android.mln.newsapp;

import com.obdaro.android.utilities.xml.XMLElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The model for the news feed category object.
 */
public class NewsFeedCategory extends NewsFeedElement {

    private static final long serialVersionUID = 5020596793002699493L;

    public static final String CATEGORY_KEY = "feedCategory";
    public static final String ID_KEY = "id";
    public static final String NAME_KEY = "name";
    public static final String ORDER_WEIGHT_KEY = "order_weight";
    public static final String ICON_KEY = "icon";
    public static final String NON_IPHONE = "nonIphone";

    private String iconName = null;
    private List<NewsFeedSubcategory> subcategories = null;

    public NewsFeedCategory(XMLElement xmlElement, boolean enableVideo) {
        super(xmlElement);

        // If the element is not named feedCategory (case ignored), subcategories stays null and
        // getSubcategories returns null.
        if (CATEGORY_KEY.equalsIgnoreCase(xmlElement.getName())) {
            iconName = xmlElement.getAttributeValue(ICON_KEY);

            subcategories = new ArrayList<NewsFeedSubcategory>();

            String nonIphoneString = xmlElement
                    .getAttributeValue(NewsFeedElement.NON_IPHONE);
            iPhoneOnly = nonIphoneString != null
                    && "1".equals(nonIphoneString);

            // Gradient keys come from the parent element, so the sub.* color attributes belong on
            // the app element, and one gradient is shared by every feed.
            final NewsFeedElementGradient subcat_gradient = NewsAppUtils
                    .getElementColorScheme(xmlElement.getParent(),
                            NewsAppConstants.SUBCATEGORY_COLOR_TOP,
                            NewsAppConstants.SUBCATEGORY_COLOR_BOTTOM);

            final List<XMLElement> subcategoryElements = xmlElement
                    .getChildren("feed");
            for (XMLElement subcategoryElement : subcategoryElements) {
                final NewsFeedSubcategory subcategory = new NewsFeedSubcategory(
                        subcategoryElement);
                if (subcat_gradient != null)
                    subcategory.setGradient(subcat_gradient);
                // A feed is kept only if it has a type, is not iPhone-only, and is not a video
                // type unless enableVideo is true.
                if (subcategory.getType() != null && !subcategory.isIphoneOnly())
                    if (enableVideo || !subcategory.isVideoType())
                        subcategories.add(subcategory);
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconName() {
        return iconName;
    }

    public List<NewsFeedSubcategory> getSubcategories() {
        return subcategories;
    }

    /**
     * Past the end gives null; a negative index throws.
     */
    public NewsFeedSubcategory getSubcategory(int i) {
        return subcategories.size() > i ? subcategories.get(i) : null;
    }
}
