<?xml version="1.0" encoding="UTF-8"?>
<location><zipcode>66044</zipcode><city>Lawrence</city><state>KS</state>
<weather><currentTemp>72</currentTemp><currentConditionImage>sunny</currentConditionImage><forecasts/><alerts/></weather></location>
