<?xml version="1.0" encoding="UTF-8"?>
<results>
  <result>
    <uid>48213</uid>
    <use_other_adservice>0</use_other_adservice>
    <company>Main Street Pizza</company>
    <ad_path>http://clip.adpush.example/media/creative/48213_320x50.png</ad_path>
    <ad_width>320</ad_width>
    <ad_height>50</ad_height>
    <call>515-555-0123</call>
    <email>orders@mainstreetpizza.example</email>
    <web>http://mainstreetpizza.example/</web>
    <url>http://mainstreetpizza.example/</url>
    <website_screenshot>http://clip.adpush.example/media/shots/48213_web.png</website_screenshot>
    <coupon>http://clip.adpush.example/media/coupons/48213.png</coupon>
    <coupon_link>http://mainstreetpizza.example/coupon/48213</coupon_link>
    <remindMe>1</remindMe>
    <reminder>
      <text>2-for-1 large pizzas every Tuesday</text>
      <date>2011-06-14</date>
    </reminder>
    <mapLocations>
      <mapLocation>
        <title>Downtown</title>
        <address>100 Main St, Des Moines, IA</address>
        <latitude>41.5868</latitude>
        <longitude>-93.6250</longitude>
      </mapLocation>
      <mapLocation>
        <title>West End</title>
        <address>2200 Grand Ave, West Des Moines, IA</address>
        <latitude>41.5772</latitude>
        <longitude>-93.7113</longitude>
      </mapLocation>
    </mapLocations>
    <video>http://clip.adpush.example/media/video/48213.mp4</video>
    <youtube>http://www.youtube.example/watch?v=abcdefghijk</youtube>
    <youtube_screenshot>http://clip.adpush.example/media/shots/48213_yt.png</youtube_screenshot>
    <facebook>http://www.facebook.example/mainstreetpizza</facebook>
    <facebook_html>http://clip.adpush.example/media/shots/48213_fb.png</facebook_html>
    <twitter>http://twitter.example/mainstreetpizza</twitter>
    <twitter_screenshot>http://clip.adpush.example/media/shots/48213_tw.png</twitter_screenshot>
    <android_download>market://details?id=com.example.mainstreetpizza</android_download>
    <inlineImage>http://clip.adpush.example/media/creative/48213_thumb.png</inlineImage>
    <inlineTitle>Main Street Pizza: 2-for-1 Tuesdays</inlineTitle>
    <inlineSummary>Two large pizzas for the price of one, every Tuesday.</inlineSummary>
  </result>
</results>
