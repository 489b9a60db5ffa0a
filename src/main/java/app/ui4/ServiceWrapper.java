/*
 * Adapts one object to many callback interfaces through a single untyped delegate and a kind
 * number. Constructors pick or build the delegate, and each interface method casts it to the type
 * it needs, so a wrapper serves only the methods that match its delegate. The kind switches accept
 * between two parcel layouts and lets toString forward for kind 4, and getInstance keeps one
 * lazily built kind-23 wrapper.
 */
package app.ui4;

import G1.I0_2;
import G1.J0_2;
import G1.K0;
import G1.L0_2;
import G1.X_2;
import G1.i_2;
import G1.j0_2;
import G1.u_2;

import H1.r_2;

import I0.D0_2;
import I0.f_2;

import J3.d_2;
import J3.e_2;
import J3.o_2;

import K2.C_2;
import K2.H_2;
import K2.I_2;

import O3.y3_2;

import W3.j;
import W3.q_2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Parcel;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.E_2;
import androidx.fragment.app.p_2;

import com.google.android.material.behavior.SwipeDismissBehavior;

import i.y_2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Set;
import java.util.WeakHashMap;

import n.w_2;

import o.F0_2;
import o.W_2;

import compat.webkit.l_2;
import compat.webkit.n_2;

import s3.k;

import v.B_2;
import v.s_2;

import y3.g_2;
import y3.h_2;

public class ServiceWrapper implements k, i_2, H_2, f.b_2, r_2, e4.a_2, w_2, F0_2, W_2, u_2, s_2 {
   /**
    * Its real type depends on the constructor and the kind; it is null for kinds that the int-only
    * constructor does not handle.
    */
   public Object delegate;
   public final int kind;

   public static ServiceWrapper instance;

   public ServiceWrapper(int kind) {
      this.kind = kind;
      switch (kind) {
         case 4:
            this.delegate = new D0_2(f_2.b);
            break;
         case 9:
            this.delegate = Y.b_2.t(Boolean.FALSE);
            break;
         case 11:
            this.delegate = new q_2();
            break;
      }
   }

   public ServiceWrapper(int kind, Object obj) {
      this.kind = kind;
      this.delegate = obj;
   }

   public ServiceWrapper(g_2 client, y3.a_2 obj) {
      this.kind = 26;
      this.delegate = obj;
   }

   /**
    * Fills a HashMap delegate from each ConfigHolder in the set, keyed by ComposeUtils.class; an
    * empty set yields an empty map.
    */
   public ServiceWrapper(Set configs) {
      this.kind = 0;
      this.delegate = new HashMap();
      for (ConfigHolder config : (Set<ConfigHolder>) configs) {
         ((HashMap) this.delegate).put(ComposeUtils.class, config.config);
      }
   }

   /**
    * Detects restored app data. The marker file lives in the no-backup directory, which Android
    * excludes from backups, so a missing marker alongside non-empty preferences means the
    * preferences came from a restore, and they are cleared.
    */
   public ServiceWrapper(Context context) {
      this.kind = 10;
      SharedPreferences id_manager_sp = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
      this.delegate = id_manager_sp;
      File parent = context.getNoBackupFilesDir();
      File check_file = new File(parent, "com.google.android.gms.appid-no-backup");
      if (!check_file.exists()) {
         try {
            if (check_file.createNewFile()) {
               boolean empty;
               synchronized (this) {
                  empty = id_manager_sp.getAll().isEmpty();
               }
               if (!empty) {
                  Log.i("FirebaseMessaging", "App restored, clearing state");
                  synchronized (this) {
                     id_manager_sp.edit().clear().commit();
                  }
               }
            }
            return;
         }
         catch (IOException e) {
            if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
               Log.d("FirebaseMessaging", "Error creating file in no backup dir: " + e.getMessage());
            }
         }
      }
   }

   public ServiceWrapper(Window window, View view) {
      this.kind = 3;
      V4.c_2 helper = new V4.c_2(view);
      // Picks the window controller class by API level: 35 and up, 30 to 34, and older releases
      // each get their own class.
      if (Build.VERSION.SDK_INT >= 35) {
         this.delegate = new L0_2(window, helper);
      } else if (Build.VERSION.SDK_INT >= 30) {
         this.delegate = new K0(window, helper);
      } else {
         this.delegate = new J0_2(window, helper);
      }
   }

   /**
    * Throws l_2.a() unless l_2.f.b() is true. Otherwise it builds the shared kind-23 wrapper
    * around n_2.a's profile store on first use and returns that same instance afterwards.
    */
   public static ServiceWrapper getInstance() {
      if (!l_2.f.b()) {
         throw l_2.a();
      } else {
         if (instance == null) {
            n_2 impl = n_2.a;
            Object profileStore = impl.getProfileStore();
            ServiceWrapper obj = new ServiceWrapper(23, profileStore);
            ServiceWrapper.instance = obj;
         }
         return instance;
      }
   }

   /**
    * When behav.v(v) accepts the view, it moves the view a full width sideways and hides it;
    * otherwise nothing changes and false is returned.
    */
   @Override
   public boolean a(View v) {
      SwipeDismissBehavior<? extends View> behav = (SwipeDismissBehavior<? extends View>) this.delegate;
      if (behav.v(v)) {
         WeakHashMap map = X_2.a;
         boolean isrtl = v.getLayoutDirection() == 1;
         int translate_dir = behav.d;
         boolean startToEndInRtl = translate_dir == 0 && isrtl;
         boolean endToStartInLtr = translate_dir == 1 && !isrtl;
         // Layout direction 1 is right-to-left. Example: with width 300, direction 0 in RTL or
         // direction 1 in LTR moves the view by -300, and anything else moves it by +300.
         int dist_to_translate = -v.getWidth();
         if (!(startToEndInRtl || endToStartInLtr)) {
            dist_to_translate = v.getWidth();
         }
         v.offsetLeftAndRight(dist_to_translate);
         v.setAlpha(0.0F);
         return true;
      }
      return false;
   }

   /**
    * Both branches write a callback binder wrapping the j task ahead of the request data and send
    * with code 2; the write order must match what the receiving side reads.
    */
   @Override
   public void accept(Object obj1, Object obj2) {
      com.google.android.gms.common.internal.a_2 svc = null;
      switch (this.kind) {
         case 5: {
            d_2 log_req = (d_2) this.delegate;
            com.google.android.gms.common.internal.a_2 g_info_svc = (J3.f_2) obj1;
            j tcs_5 = (j) obj2;
            e_2 callback = new e_2(tcs_5);
            J3.a_2 service = (o_2) g_info_svc.q();
            String logSource = log_req.k;
            Parcel data = service.g();
            int binderInit = J3.j.a;
            data.writeStrongBinder(callback);
            data.writeString(logSource);
            service.h(data, 2);
            break;
         }
         default: {
            svc = (h_2) obj1;
            j tcs = (j) obj2;
            y3.f_2 callback = new y3.f_2(tcs, 1);
            J3.a_2 gis = (y3.e_2) svc.q();
            y3.a_2 req = (y3.a_2) this.delegate;
            Parcel _out = Parcel.obtain();
            _out.writeInterfaceToken(gis.d);
            int binderInit = K3.a_2.a;
            _out.writeStrongBinder(callback);
            K3.a_2.c(_out, req);
            _out.writeStrongBinder(null);
            gis.f(_out, 2);
            break;
         }
      }
   }

   @Override
   public void b(int i) {
   }

   @Override
   public void c(n.l_2 menu, boolean flag) {
      ((y_2) this.delegate).s(menu);
   }

   /**
    * Cancels only the messages posted with this menu builder as their token, such as the delayed
    * runnable queued by o.
    */
   @Override
   public void d(n.l_2 menubuilder, MenuItem menuitem) {
      ((n.f_2) this.delegate).s.removeCallbacksAndMessages(menubuilder);
   }

   /**
    * Results are matched to requests in queue order: the request at the head of fm.C names the
    * fragment and the request code. If no request is pending or the fragment is unknown, the
    * result is only logged.
    */
   @Override
   public void e(Object obj1) {
      f.a_2 result = (f.a_2) obj1;
      androidx.fragment.app.H_2 fm = (androidx.fragment.app.H_2) this.delegate;
      E_2 req = (E_2) fm.C.pollFirst();
      if (req == null) {
         Log.w("FragmentManager", "No Activities were started for result for " + this);
      } else {
         String frag_who = req.n;
         int req_code = req.o;
         p_2 frag_t = fm.c.l(frag_who);
         if (frag_t == null) {
            Q2.n_2.u("Activity result delivered for unknown Fragment ", frag_who, "FragmentManager");
         }
         else {
            frag_t.s(req_code, result.n, result.o);
         }
      }
   }

   /**
    * Zero returns false and touches nothing. Any other value first aborts the running scroller
    * animation through l(), then is truncated toward zero (12.7 becomes 12) and passed to j.
    */
   @Override
   public boolean f(float y_pos) {
      boolean bool_1;
      if (y_pos == 0.0F) {
         bool_1 = false;
         return bool_1;
      } else {
         l();
         ((NestedScrollView) this.delegate).j((int) y_pos);
         return true;
      }
   }

   /**
    * Reports the menu as opened to the window callback when one is set; the method returns true
    * either way.
    */
   @Override
   public boolean g(n.l_2 menu) {
      Window.Callback cb = ((y_2) this.delegate).y.getCallback();
      if (cb != null) {
         cb.onMenuOpened(Window.FEATURE_ACTION_BAR, menu);
      }

      return true;
   }

   @Override
   public B_2 get(int index) {
      return (B_2) this.delegate;
   }

   @Override
   public void h(int i) {
   }

   @Override
   public float i() {
      return -((NestedScrollView) this.delegate).getVerticalScrollFactorCompat();
   }

   /**
    * Returns null when imp.q.z finds nothing for the key; otherwise it passes the key and the
    * found entry to imp.q.A.
    */
   @Override
   public Object j(K2.g_2 key) {
      I_2 imp = (I_2) this.delegate;
      C_2 found = imp.q.z(key);
      if (found != null) {
         return imp.q.A(key, found);
      } else {
         return found;
      }
   }

   @Override
   public void k(int i, float offset) {

   }

   @Override
   public void l() {
      ((NestedScrollView) this.delegate).q.abortAnimation();
   }

   /**
    * Acts only when the insets differ from those already stored. It then stores them, records in B
    * whether insets.d() is positive, disables drawing only when that is false and no background is
    * set, and requests a new layout.
    */
   @Override
   public I0_2 m(View view, I0_2 insets) {
      G1.D0_2 impl = insets.a;
      CoordinatorLayout layout = (CoordinatorLayout) this.delegate;
      if (!Objects.equals(layout.A, insets)) {
         layout.A = insets;
         boolean hasTopInset = insets.d() > 0;
         layout.B = hasTopInset;
         boolean willNotDraw = hasTopInset || layout.getBackground() != null ? false : true;
         layout.setWillNotDraw(willNotDraw);
         if (!impl.o()) {
            int childCount = layout.getChildCount();
            int i = 0;
            while (i < childCount) {
               View child = layout.getChildAt(i);
               WeakHashMap weakhashmap = X_2.a;
               if (child.getFitsSystemWindows() && ((r1.d_2) child.getLayoutParams()).a != null && impl.o()) {
                  break;
               }
               i++;
            }
         }
         layout.requestLayout();
      }
      return insets;
   }

   /**
    * Kind 4 wrappers hold a D0_2. An unattached node triggers F0.a_2.b with a message, and the add
    * still runs afterwards.
    */
   public void n(I0.I_2 node) {
      if (!node.G()) {
         F0.a_2.b("DepthSortedSet.add called on an unattached node");
      }

      ((D0_2) this.delegate).add(node);
   }

   /**
    * Clears every pending message first. If the builder appears in menuHelper.u (compared by
    * identity), it posts a j0_2 runnable 200 ms ahead, tokened by that builder, with the next
    * entry or null when the builder is last.
    */
   @Override
   public void o(n.l_2 menuBuilder, n.n_2 item) {
      n.f_2 menuHelper = (n.f_2) this.delegate;
      Handler handler = menuHelper.s;
      handler.removeCallbacksAndMessages(null);
      ArrayList cached_items = menuHelper.u;
      int item_count = cached_items.size();
      int i = 0;
      int guard;
      while (true) {
         if (i >= item_count) {
            guard = -1;
            break;
         }
         if (menuBuilder == ((n.e_2) cached_items.get(i)).b) {
            guard = i;
            break;
         }
         i++;
      }
      if (guard == -1) {
         return;
      }
      int nextIndex = guard + 1;
      n.e_2 menu_handler;
      if (nextIndex < cached_items.size()) {
         menu_handler = (n.e_2) cached_items.get(nextIndex);
      } else {
         menu_handler = null;
      }
      handler.postAtTime(new j0_2(this, menu_handler, item, menuBuilder, 1), menuBuilder, SystemClock.uptimeMillis() + 200L);
   }


   @Override
   public String toString() {
      switch (this.kind) {
         case 4:
            return ((D0_2) this.delegate).toString();
       default:
          return super.toString();
      }
   }

   public boolean q(I0.I_2 node) {
      if (!node.G()) {
         F0.a_2.b("DepthSortedSet.remove called on an unattached node");
      }

      return ((D0_2) this.delegate).remove(node);
   }

   public void r(boolean b) {
      ((y3_2) this.delegate).e(b);
   }

   /**
    * Wraps the exception, then calls k1.h_2.s.d with the future, null and the failure;
    * k1.h_2.c(future) runs only when that call returns true.
    */
   public void s(Exception exc) {
      C4.i_2 future = (C4.i_2) delegate;
      k1.c_2 failure = new k1.c_2(exc);
      if (k1.h_2.s.d(future, null, failure)) {
         k1.h_2.c(future);
      }
   }
}
