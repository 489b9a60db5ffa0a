/*
 * Collects unrelated UI helpers: Tag emits content for a tag string and its action and stores its
 * arguments on the current scope, getGroupsIcon lazily builds and caches a vector icon,
 * resolvePhotoPicker looks up the activity for the image-picking intent, and getMimeType maps a
 * media type to a MIME filter string.
 */
package app.ui4;

import A5.ActionDispatcher2;

import A6.p_2;

import B5.ActionTask;

import C5.ScreenContentRenderer;

import J5.DispatchFunction;
import J5.ScreenContent2;

import app.ui2.ColorPalette;
import O5.ThemeKt;

import app.update.AppUpdater;
import app.update.DownloadState;
import app.update.Release;

import Q2.n_2;

import U.a1_2;
import U.y0_2;

import Y.l_2;
import Y.p0_2;
import Y.q_2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.compose.foundation.layout.d_2;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import g0.i_2;

import java.util.Arrays;
import java.util.Locale;

import k0.o_2;

import r0.N_2;

import x0.A_2;
import x0.e_2;

public abstract class ComposeUtils {
   /**
    * Cache for getGroupsIcon; it stays null until the first call builds the icon.
    */
   public static e_2 groupsIcon;

   public static final void Tag(String tag, h6.a_2 action, q_2 composer, int flags) {
      composer.a0(1748020653);
      // composer.f(tag) contributes 4 or 2, which is OR'd with flags and masked by 19. Only a
      // result of 18, together with composer.C(), takes the composer.T() branch. Example: 2 with
      // flags 16 gives 18, while 4 with flags 16 gives 20 & 19 = 16, which emits the content.
      if ((((composer.f(tag) ? 4 : 2) | flags) & 19) == 18 && composer.C()) {
         composer.T();
      } else {
         a1_2.f(action, d_2.c(o_2.a, 1.0F), false, null, null, null, i_2.d(-993880112, new ScreenContentRenderer(6, tag), composer), composer, 805306422, 508);
      }

      // Both branches end here: when composer.t() yields a scope, that scope stores an
      // ActionDispatcher2 carrying flags, 8, tag and action, so the same arguments stay available
      // to it.
      p0_2 scope = composer.t();
      if (scope != null) {
         scope.d = new ActionDispatcher2(flags, 8, tag, action);
      }

   }

   /**
    * Returns the cached icon when one is present. Otherwise it records the outline as a sequence
    * of coordinate calls on one path, adds that path with the fill to a builder named
    * Outlined.Groups, and caches the result before returning it.
    */
   public static final e_2 getGroupsIcon() {
      e_2 cached = groupsIcon;
      if (cached != null) {
         return cached;
      } else {
         x0.d_2 builder = new x0.d_2("Outlined.Groups", false);
         int defaultFillType = A_2.a;
         N_2 fill = new N_2(r0.q_2.b);
         p_2 path = n_2.d(4.0F, 13.0F);
         path.g(1.1F, 0.0F, 2.0F, -0.9F, 2.0F, -2.0F);
         path.g(0.0F, -1.1F, -0.9F, -2.0F, -2.0F, -2.0F);
         path.o(-2.0F, 0.9F, -2.0F, 2.0F);
         path.f(2.0F, 12.1F, 2.9F, 13.0F, 4.0F, 13.0F);
         path.e();
         path.l(5.13F, 14.1F);
         path.f(4.76F, 14.04F, 4.39F, 14.0F, 4.0F, 14.0F);
         path.g(-0.99F, 0.0F, -1.93F, 0.21F, -2.78F, 0.58F);
         path.f(0.48F, 14.9F, 0.0F, 15.62F, 0.0F, 16.43F);
         path.q(18.0F);
         path.k(4.5F, 0.0F);
         path.r(-1.61F);
         path.f(4.5F, 15.56F, 4.73F, 14.78F, 5.13F, 14.1F);
         path.e();
         path.l(20.0F, 13.0F);
         path.g(1.1F, 0.0F, 2.0F, -0.9F, 2.0F, -2.0F);
         path.g(0.0F, -1.1F, -0.9F, -2.0F, -2.0F, -2.0F);
         path.o(-2.0F, 0.9F, -2.0F, 2.0F);
         path.f(18.0F, 12.1F, 18.9F, 13.0F, 20.0F, 13.0F);
         path.e();
         path.l(24.0F, 16.43F);
         path.g(0.0F, -0.81F, -0.48F, -1.53F, -1.22F, -1.85F);
         path.f(21.93F, 14.21F, 20.99F, 14.0F, 20.0F, 14.0F);
         path.g(-0.39F, 0.0F, -0.76F, 0.04F, -1.13F, 0.1F);
         path.g(0.4F, 0.68F, 0.63F, 1.46F, 0.63F, 2.29F);
         path.q(18.0F);
         path.k(4.5F, 0.0F);
         path.q(16.43F);
         path.e();
         path.l(16.24F, 13.65F);
         path.g(-1.17F, -0.52F, -2.61F, -0.9F, -4.24F, -0.9F);
         path.g(-1.63F, 0.0F, -3.07F, 0.39F, -4.24F, 0.9F);
         path.f(6.68F, 14.13F, 6.0F, 15.21F, 6.0F, 16.39F);
         path.q(18.0F);
         path.i(12.0F);
         path.r(-1.61F);
         path.f(18.0F, 15.21F, 17.32F, 14.13F, 16.24F, 13.65F);
         path.e();
         path.l(8.07F, 16.0F);
         path.g(0.09F, -0.23F, 0.13F, -0.39F, 0.91F, -0.69F);
         path.g(0.97F, -0.38F, 1.99F, -0.56F, 3.02F, -0.56F);
         path.o(2.05F, 0.18F, 3.02F, 0.56F);
         path.g(0.77F, 0.3F, 0.81F, 0.46F, 0.91F, 0.69F);
         path.h(8.07F);
         path.e();
         path.l(12.0F, 8.0F);
         path.g(0.55F, 0.0F, 1.0F, 0.45F, 1.0F, 1.0F);
         path.o(-0.45F, 1.0F, -1.0F, 1.0F);
         path.o(-1.0F, -0.45F, -1.0F, -1.0F);
         path.n(11.45F, 8.0F, 12.0F, 8.0F);
         path.l(12.0F, 6.0F);
         path.g(-1.66F, 0.0F, -3.0F, 1.34F, -3.0F, 3.0F);
         path.g(0.0F, 1.66F, 1.34F, 3.0F, 3.0F, 3.0F);
         path.o(3.0F, -1.34F, 3.0F, -3.0F);
         path.f(15.0F, 7.34F, 13.66F, 6.0F, 12.0F, 6.0F);
         path.j(12.0F, 6.0F);
         path.e();
         x0.d_2.a(builder, path.b, 0, fill);
         groupsIcon = builder.b();
         return groupsIcon;
      }
   }

   /**
    * Returns null when no activity matches the intent, as PackageManager.resolveActivity does for
    * intents it cannot resolve.
    */
   public static ResolveInfo resolvePhotoPicker(Context context) {
      Intent intent = new Intent("androidx.activity.result.contract.action.PICK_IMAGES");
      // MATCH_DEFAULT_ONLY | MATCH_SYSTEM_ONLY
      return context.getPackageManager().resolveActivity(intent, 1114112);
   }

   public static String getMimeType(g.e_2 mediaType) {
      if (mediaType instanceof g.d_2) {
         return "image/*";
      } else if (mediaType instanceof g.c_2) {
         return null;
      } else {
         throw new B4.q_2();
      }
   }
}
