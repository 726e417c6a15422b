/*
 * Shared constants: log and debug flags, plus the web service parameter names and Android
 * phone-type value that Utils.applyPhoneParams adds to requests.
 */
package com.obdaro.android.utilities;

public class UtilConstants {
 public static final String LOG_SEVERE_ERROR    = "ERROR";
 public static final String DEBUG_ENV_VAR = "DOAPP_DEBUG";
 public static final boolean IS_DEBUG = false;

 public static final String PHONE_TYPE_ANDROID                = "1";
 public static final String WS_PARAM_PHONE_TYPE               = "phoneType";
 public static final String WS_PARAM_PHONE_VERSION            = "phoneVersion";
 public static final String WS_PARAM_PHONE_DESCRIPTION        = "phoneDesc";
 
 /**
  * Used instead of the long names when applyPhoneParams gets autoShort true; the phone ID keeps
  * its long name.
  */
 public static final String WS_SHORT_PARAM_PHONE_TYPE               = "p_type";
 public static final String WS_SHORT_PARAM_PHONE_VERSION            = "p_os";
 public static final String WS_SHORT_PARAM_PHONE_DESCRIPTION        = "p_descr";

 public static final String WS_PARAM_PHONE_ID                 = "phoneId";
}
