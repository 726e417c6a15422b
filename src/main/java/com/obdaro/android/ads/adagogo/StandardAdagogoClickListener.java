package com.obdaro.android.ads.adagogo;

import android.content.Context;

import com.obdaro.android.adagogo.components.AdagogoAdData;
import com.obdaro.android.adagogo.cta.AdagogoCallToActionType;

/**
 * THIS CLASS IS FOR STANDARD ADAGOGO IMPLEMENTATION ONLY ///  FOR CUSTOM IMPLEMENTATIONS PLEASE INCODE
 * THE FUNCTIONALITY YOURSELF
 */
public class StandardAdagogoClickListener implements AdagogoClickListener {

  private static final long serialVersionUID = 1L;

  @Override
  public void didPerformClick(Context context, AdagogoAdData ad, AdagogoCallToActionType adOption) {
    AdagogoMetricServiceUtils.logAdagogoClick(context, ad, adOption);
  }

}
