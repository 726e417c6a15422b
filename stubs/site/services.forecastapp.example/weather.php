<?xml version="1.0" encoding="UTF-8"?>
<location>
  <zipcode>66044</zipcode>
  <city>Lawrence</city>
  <county>Douglas</county>
  <state>KS</state>
  <street></street>
  <country>US</country>
  <timezone>America/Chicago</timezone>
  <latitude>38.9717</latitude>
  <longitude>-95.2353</longitude>
  <weather>
    <currentTemp>72</currentTemp>
    <currentCondition>Partly Cloudy</currentCondition>
    <currentConditionImage>partly_cloudy</currentConditionImage>
    <conditions>
      <condition><name>Temp</name><value>72&#176;</value></condition>
      <condition><name>Feels Like</name><value>74&#176;</value></condition>
      <condition><name>Humidity</name><value>55%</value></condition>
      <condition><name>Wind</name><value>SW at 4</value></condition>
      <condition><name>Pressure</name><value>30.01 in</value></condition>
    </conditions>
    <forecasts>
      <forecast>
        <day>Today</day><high>78</high><low>61</low>
        <conditions>
          <morningCondition><value>Partly Cloudy</value><image>partly_cloudy</image></morningCondition>
          <eveningCondition><value>Scattered T-Storms</value><image>t_storms</image></eveningCondition>
        </conditions>
      </forecast>
      <forecast>
        <day>Wednesday</day><high>84</high><low>65</low>
        <conditions>
          <morningCondition><value>Mostly Sunny</value><image>mostly_sunny</image></morningCondition>
          <eveningCondition><value>Fair</value><image>fair</image></eveningCondition>
        </conditions>
      </forecast>
      <forecast>
        <day>Thursday</day><high>80</high><low>63</low>
        <conditions>
          <eveningCondition><value>Showers</value><image>showers</image></eveningCondition>
        </conditions>
      </forecast>
      <forecast>
        <day>Friday</day><high>76</high><low>58</low>
        <conditions>
          <morningCondition><value>Sunny</value><image>sunny</image></morningCondition>
          <eveningCondition><value>Fair</value><image>fair</image></eveningCondition>
        </conditions>
      </forecast>
    </forecasts>
    <alerts>
      <alert>
        <title>Severe Thunderstorm Watch</title>
        <content>The National Weather Service has issued a severe thunderstorm watch for Douglas County until 9 PM CDT.</content>
        <effective>2011-06-14T15:00:00-05:00</effective>
        <expires>2011-06-14T21:00:00-05:00</expires>
        <severity>Severe</severity>
        <link>http://alerts.weather.example/KS/douglas/1234</link>
      </alert>
      <alert>
        <title>Heat Advisory</title>
        <content>Heat index values up to 105 are expected Thursday afternoon.</content>
        <effective>2011-06-16T12:00:00-05:00</effective>
        <expires>2011-06-16T20:00:00-05:00</expires>
        <severity>Moderate</severity>
        <link>http://alerts.weather.example/KS/douglas/1235</link>
      </alert>
    </alerts>
  </weather>
</location>
