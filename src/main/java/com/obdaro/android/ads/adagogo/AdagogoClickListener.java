/*
 * Callback for a click on an ad, given the context, the ad data and the call-to-action that was
 * chosen.
 */
package com.obdaro.android.ads.adagogo;

import android.content.Context;

import com.obdaro.android.adagogo.components.AdagogoAdData;
import com.obdaro.android.adagogo.cta.AdagogoCallToActionType;

import java.io.Serializable;

public interface AdagogoClickListener extends Serializable {
  public void didPerformClick(Context context, AdagogoAdData ad, AdagogoCallToActionType adOption);
}
