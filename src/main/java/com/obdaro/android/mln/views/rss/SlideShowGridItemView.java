/*
 * A fixed 72-pixel square cell for the slideshow grid that shows an item's thumbnail.
 * setRssFeedItem first looks for a cached file in app storage named by the MD5 of the thumbnail
 * URL. If the file exists it is decoded; otherwise a download is requested and the default image
 * is shown meanwhile. downloadFinished posts setImage to the handler only when the finished URL
 * still matches cur_pic, so a cell already moved to another item ignores the stale download. The
 * default image is the no_image resource, or a default story icon that is downloaded once into
 * private storage and then read from disk.
 */
package com.obdaro.android.mln.views.rss;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.obdaro.android.mln.R;
import com.obdaro.android.platform.utils.services.download.DownloadCallback;
import com.obdaro.android.platform.utils.services.download.DownloadManager;
import com.obdaro.android.utilities.Utils;
import com.obdaro.android.utilities.download.HTTPWebServiceUrl;
import com.obdaro.android.utilities.rss.RssFeedItem;

import java.io.File;

public class SlideShowGridItemView extends ImageView implements DownloadCallback
{
    private RssFeedItem     rssFeedItem;
    /**
     * The thumbnail URL this cell currently wants. downloadFinished compares against it to discard
     * results meant for an earlier item.
     */
    private String          cur_pic = null;
    /**
     * The handler is created on the thread that constructs the view, so runnables posted from
     * download callbacks run on that thread.
     */
    private final Handler   uiHandler = new Handler();
    private String          defaultImageUrl = null;
    
    private static final int SS_GRID_IMG_SIDE = 72;
    //----------------------------------------------------------------
    //  Construction.
    //----------------------------------------------------------------
    public SlideShowGridItemView(Context context, RssFeedItem rssFeedItem, String defStoryImageUrl)
    {
        super(context);
        
        defaultImageUrl = defStoryImageUrl;
        setBackgroundColor(0xffffffff);
        setBackgroundDrawable(getDefaultStoryDrawable());
        setLayoutParams(new AbsListView.LayoutParams(SS_GRID_IMG_SIDE, SS_GRID_IMG_SIDE));
        setRssFeedItem(rssFeedItem);
    }
	
	public void setRssFeedItem(RssFeedItem newFeedItem)
	{
        // The old download is cancelled only when the cell had a picture and the new URL differs.
        // For example, a cell reused from item A to item B cancels A's pending download.
        if (cur_pic != null && rssFeedItem != null && !cur_pic.equals(newFeedItem.getThumbnailUrl())) // we are changing item
        {
            final String oldImageUrl = this.rssFeedItem.getThumbnailUrl();
            if(oldImageUrl != null) DownloadManager.cancel(oldImageUrl, this);
        }

        rssFeedItem = newFeedItem;

        cur_pic = rssFeedItem.getThumbnailUrl();
        if(cur_pic!=null) {
            // use the temp cache name
            String fileName = Utils.md5(cur_pic);
            File file = getContext().getFileStreamPath(fileName);
            if(file.exists()) setImage(file);   //Yay!  It's already cached
            else {
                DownloadManager.download(cur_pic, true, this);	//Try and download it
                setImageDrawable(null); //The previous item's image must not cover the default
                setBackgroundDrawable(getDefaultStoryDrawable()); //Put up the default image while we wait for this download
            }
        } 
        else
        {
            setImageDrawable(null);
            setBackgroundDrawable(getDefaultStoryDrawable());
        }
	}

    private void setImage(File image)
    {
        String imagePath = image.getAbsolutePath();
        // A file that cannot be decoded gives a zero-size drawable, so the default background
        // stays visible.
        BitmapDrawable thumb = new BitmapDrawable(BitmapFactory.decodeFile(imagePath));
        int width = thumb.getMinimumWidth();
        int height = thumb.getMinimumHeight();
        if (width > 0 && height > 0) setImageDrawable(thumb);
        else setBackgroundDrawable(getDefaultStoryDrawable());

        // Deletes an undecodable cache file, so the exists check in setRssFeedItem fails next time
        // and the thumbnail is downloaded again.
        if (width <= 0 && height <= 0) image.delete();
        // Clears the default background once a real thumbnail is shown, so it does not appear
        // around the cropped image.
        if (width > 0 && height > 0) setBackgroundResource(0);
        getLayoutParams().width = SS_GRID_IMG_SIDE;
        getLayoutParams().height = SS_GRID_IMG_SIDE;
        setScaleType(ScaleType.CENTER_CROP);
        requestLayout();
    }

    /**
     * Called by the download manager when the thumb image has finished downloading
     */
    public void downloadFinished(final String url, final File outputFile)
    {
        // Results arriving after the cell lost its item, or for a URL other than cur_pic, are
        // dropped.
        if(rssFeedItem == null) return;
        if(url != null && url.equals(cur_pic))
        { //If the thumb corresponds to this story display it!
            uiHandler.post(new Runnable()
            {
                public void run()
                {
                    setImage(outputFile);
                }
            });
        }
    }

    public void downloadFailed(String url, Exception error) {
		Log.d("MLN", "Error downloading image: "+error.getMessage());
	}
    private Drawable getDefaultStoryDrawable()
    {
    	Context ctx = getContext();
        Drawable answer = ctx.getResources().getDrawable(R.drawable.no_image);
        // The icon is stored as defStoryIcon in the private downloaded_content directory. If that
        // file is missing, a download without a callback is started and no_image is returned this
        // time. Later calls pick up the file once it exists.
        if(defaultImageUrl != null)
        {
            File dlDir = ctx.getDir("downloaded_content", Context.MODE_PRIVATE);
            File defStryIconLoc = new File(dlDir,"defStoryIcon");
            if (defStryIconLoc.exists())
            {
                Bitmap b = BitmapFactory.decodeFile(defStryIconLoc.getAbsolutePath());
                answer = new BitmapDrawable(b);
            }
            else
            {  // We need to download it!!
                HTTPWebServiceUrl wsUrl = new HTTPWebServiceUrl(defaultImageUrl, HTTPWebServiceUrl.HttpMethod.GET);
                DownloadManager.download(wsUrl, false, null, null, defStryIconLoc.getAbsoluteFile());
            }

        }
        return answer;
    }
}
