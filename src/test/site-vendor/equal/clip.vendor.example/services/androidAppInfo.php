<?xml version="1.0" encoding="UTF-8"?>
<androidApp><packageName>com.obdaro.android.mln</packageName><state>published</state>
<versionNamePublished>1.0</versionNamePublished><versionCodePublished>1</versionCodePublished></androidApp>
