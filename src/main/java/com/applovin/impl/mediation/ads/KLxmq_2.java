/*
 * Callback that keeps the arguments of a fullscreen ad request, replays them into
 * MaxFullscreenAdImpl.rKB when a() is called, and forwards a MaxError together with this instance
 * to zT_2.upR.
 */
package com.applovin.impl.mediation.ads;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import com.applovin.mediation.MaxError;

public final class KLxmq_2 implements MaxFullscreenAdImpl.e_2 {
   public final MaxFullscreenAdImpl upR;
   public final Activity IstNw;
   public final ViewGroup CcL;
   public final String oG;
   public final Lifecycle zzAk;
   public final String rKB;

   public KLxmq_2(MaxFullscreenAdImpl adImpl, String adUnitId, String placement, Activity activity, ViewGroup viewGroup, Lifecycle lifecycle) {
      this.upR = adImpl;
      this.oG = adUnitId;
      this.rKB = placement;
      this.IstNw = activity;
      this.CcL = viewGroup;
      this.zzAk = lifecycle;
   }

   @Override
   public final void a() {
      // Passes the stored values in the constructor's parameter order: ad unit id, placement,
      // activity, view group, lifecycle.
      MaxFullscreenAdImpl.rKB(this.upR, this.oG, this.rKB, this.IstNw, this.CcL, this.zzAk);
   }

   @Override
   public void a(MaxError error) {
      zT_2.upR(this, error);
   }
}
