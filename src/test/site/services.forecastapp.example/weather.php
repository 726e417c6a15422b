<?xml version="1.0" encoding="UTF-8"?>
<location><zipcode>66044</zipcode><city>Lawrence</city><state>KS</state><latitude>38.9717</latitude><longitude>-95.2353</longitude><status>ok</status>
<weather><currentTemp>72</currentTemp><currentCondition>Partly Cloudy</currentCondition><currentConditionImage>partly_cloudy</currentConditionImage>
<conditions><condition><name>Humidity</name><value>55%</value></condition><condition><name>Wind</name><value>SW at 4</value></condition></conditions>
<forecasts>
<forecast><day>Today</day><high>78</high><low>61</low><conditions><morningCondition><value>Mostly Sunny</value><image>mostly_sunny</image></morningCondition></conditions></forecast>
<forecast><day>Friday</day><high>80</high><low>63</low><conditions><eveningCondition><value>Showers</value><image>showers</image></eveningCondition></conditions></forecast>
</forecasts>
<alerts>
<alert><title>Flood Watch</title><content>Rivers may rise tonight.</content></alert>
<alert><title>Heat Advisory</title><content>Heat index near 105 Friday.</content></alert>
</alerts></weather></location>
