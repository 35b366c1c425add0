package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Stands in for the Android device that hosts the app: under Robolectric it starts the launcher
 * activity, follows each activity the app starts or finishes, and drives the screen (tap, type,
 * back, wait). Robolectric decodes no media, so the host tells MediaPlayer how long each WAV is.
 */
public class Host {
  public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
  private final Application app = RuntimeEnvironment.getApplication();

  public Host() {
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(wavMillis(source), 0));
    // The device's settings page where the user allows this app to install packages.
    ResolveInfo page = new ResolveInfo();
    page.activityInfo = new ActivityInfo();
    page.activityInfo.packageName = "com.android.settings";
    page.activityInfo.name = "InstallUnknownApps";
    shadowOf(app.getPackageManager()).addResolveInfoForIntent(
        new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + app.getPackageName())), page);
  }

  /** Starts the app as its launcher icon does. */
  public Host launch() {
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    settle();
    return this;
  }

  public Activity top() {
    return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
  }

  /** The dialog showing over the top activity, if any. */
  public Dialog dialog() {
    for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
      Dialog d = ShadowDialog.getShownDialogs().get(i);
      if (d.isShowing()) return d;
    }
    return null;
  }

  public View screenRoot() {
    Dialog d = dialog();
    if (d != null) return d.getWindow().getDecorView();
    return top() == null ? null : top().getWindow().getDecorView();
  }

  /** Runs the main looper and lets background threads answer, in steps of 50 ms of both clocks. */
  public void waitMs(long ms) {
    for (long t = 0; t < ms; t += 50) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      try {
        Thread.sleep(50);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
      follow();
    }
    settle();
  }

  public void settle() {
    shadowOf(Looper.getMainLooper()).idle();
    follow();
  }

  /** Creates each activity the app started and drops each one it finished. */
  public void follow() {
    boolean changed = true;
    while (changed) {
      changed = false;
      Intent intent;
      while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
        if (intent.getComponent() == null) {
          System.out.println("(outside the app: " + intent + ")");
          if (Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES.equals(intent.getAction()) && !stack.isEmpty()) {
            // On that page the user allows it, then comes back to the app.
            shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
            stack.get(stack.size() - 1).pause().stop().restart().resume();
          }
          continue;
        }
        start(intent);
        changed = true;
      }
      for (int i = stack.size() - 1; i >= 0; i--) {
        ActivityController<? extends Activity> c = stack.get(i);
        if (c.get().isFinishing() || c.get().isDestroyed()) {
          stack.remove(i);
          boolean wasTop = i == stack.size();
          if (!c.get().isDestroyed()) c.pause().stop().destroy();
          if (i > 0) deliverResult(c.get(), stack.get(i - 1).get());
          if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
          changed = true;
        }
      }
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  /** Hands a finished activity's result to the one below it when it was started for a result. */
  private static void deliverResult(Activity finished, Activity caller) {
    try {
      Object instrumentation = org.robolectric.shadow.api.Shadow.extract(
          ((android.app.ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
      java.lang.reflect.Method lookup = org.robolectric.shadows.ShadowInstrumentation.class
          .getDeclaredMethod("getTargetAndRequestCodeForIntent", Intent.class);
      lookup.setAccessible(true);
      Object target = lookup.invoke(instrumentation, finished.getIntent());
      java.lang.reflect.Field code = target.getClass().getDeclaredField("requestCode");
      code.setAccessible(true);
      if (code.getInt(target) < 0) return;
    } catch (ReflectiveOperationException | RuntimeException e) {
      return;
    }
    shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
  }

  private void start(Intent intent) {
    Class<? extends Activity> cls;
    try {
      cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    } catch (ClassNotFoundException e) {
      throw new RuntimeException(e);
    }
    int flags = intent.getFlags();
    if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
      while (!stack.isEmpty()) stack.remove(stack.size() - 1).pause().stop().destroy();
    }
    int found = -1;
    for (int i = 0; i < stack.size(); i++) if (stack.get(i).get().getClass() == cls) found = i;
    boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
    boolean toFront = (flags & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0;
    boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
    if (found >= 0 && (clearTop || toFront || (singleTop && found == stack.size() - 1))) {
      ActivityController<? extends Activity> c = stack.get(found);
      if (clearTop) while (stack.size() > found + 1) stack.remove(stack.size() - 1).pause().stop().destroy();
      else if (found != stack.size() - 1) {
        stack.get(stack.size() - 1).pause().stop();
        stack.remove(found);
        stack.add(c);
        c.restart();
      }
      if (clearTop && !singleTop) {
        stack.remove(found).pause().stop().destroy();
      } else {
        c.newIntent(intent).resume();
        return;
      }
    }
    if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
    ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
    if (stack.size() > 0) stack.get(stack.size() - 1).stop();
    stack.add(c);
  }

  /** Clicks the visible view with this id name or text (or its nearest clickable parent). */
  public void tap(String target) {
    View v = find(target);
    while (v != null && !v.isClickable() && !v.hasOnClickListeners() && v.getParent() instanceof View) {
      v = (View) v.getParent();
    }
    if (v == null) throw new IllegalArgumentException("nothing to tap: " + target);
    v.performClick();
    settle();
  }

  public void type(String id, String text) {
    View v = find(id);
    if (!(v instanceof EditText)) throw new IllegalArgumentException("no text field: " + id);
    ((EditText) v).setText(text);
    settle();
  }

  public void back() {
    Dialog d = dialog();
    if (d != null) d.onBackPressed();
    else if (top() != null) top().onBackPressed();
    settle();
  }

  public void startByName(String name) {
    String cls = name.contains(".") ? name : app.getPackageName() + ".ui." + name;
    app.startActivity(new Intent().setClassName(app, cls).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    settle();
  }

  /** The first visible view whose id name is target, else whose text is target, else contains it. */
  public View find(String target) {
    List<View> views = visible();
    for (View v : views) if (target.equals(idName(v))) return v;
    for (View v : views) if (v instanceof TextView && target.equals(((TextView) v).getText().toString())) return v;
    for (View v : views) if (v instanceof TextView && ((TextView) v).getText().toString().contains(target)) return v;
    return null;
  }

  public List<View> visible() {
    List<View> out = new ArrayList<>();
    collect(screenRoot(), out);
    return out;
  }

  private static void collect(View v, List<View> out) {
    if (v == null || v.getVisibility() != View.VISIBLE) return;
    out.add(v);
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
    }
  }

  public String idName(View v) {
    if (v.getId() == View.NO_ID || (v.getId() >>> 24) != 0x7f) return null;
    try {
      return v.getResources().getResourceEntryName(v.getId());
    } catch (RuntimeException e) {
      return null;
    }
  }

  /** What the screen shows: the activity or dialog, then each visible view with an id or text. */
  public String screen() {
    StringBuilder sb = new StringBuilder();
    Dialog d = dialog();
    sb.append("== ").append(top() == null ? "(no activity)" : top().getClass().getSimpleName());
    if (d != null) sb.append(" + dialog ").append(d.getClass().getSimpleName());
    sb.append('\n');
    for (View v : visible()) {
      String id = idName(v);
      String text = v instanceof TextView ? ((TextView) v).getText().toString().trim() : "";
      if (text.isEmpty() && v instanceof EditText && ((EditText) v).getHint() != null) text = "hint: " + ((EditText) v).getHint();
      if (text.isEmpty() && v.getContentDescription() != null) text = v.getContentDescription().toString();
      if (v instanceof CompoundButton) text += ((CompoundButton) v).isChecked() ? " [checked]" : " [unchecked]";
      if (v instanceof ProgressBar) text += " [" + ((ProgressBar) v).getProgress() + "/" + ((ProgressBar) v).getMax() + "]";
      if (id == null && text.isEmpty()) continue;
      sb.append(id == null ? "-" : id).append(' ').append(v.getClass().getSimpleName());
      if (!text.isEmpty()) sb.append(" \"").append(text.replace('\n', ' ')).append('"');
      sb.append('\n');
    }
    return sb.toString();
  }

  /** Draws the current screen into a PNG (real pixels need -Drobolectric.graphicsMode=NATIVE). */
  public void shot(File file) throws Exception {
    View root = screenRoot().getRootView();
    Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
    if (dialog() != null && top() != null) top().getWindow().getDecorView().draw(new Canvas(bitmap));
    root.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }

  public static String lastToast() {
    return ShadowToast.getTextOfLatestToast();
  }

  /** The length of a WAV file or URL from its header, as a device's decoder would find it. */
  static int wavMillis(DataSource source) {
    try {
      java.lang.reflect.Field f = DataSource.class.getDeclaredField("dataSource");
      f.setAccessible(true);
      String where = String.valueOf(f.get(source));
      InputStream in;
      if (where.startsWith("http")) {
        HttpURLConnection c = (HttpURLConnection) new URL(where).openConnection();
        c.setRequestProperty("Range", "bytes=0-43");
        in = c.getInputStream();
      } else {
        in = new java.io.FileInputStream(where.replaceFirst("^file://", ""));
      }
      try (DataInputStream data = new DataInputStream(in)) {
        byte[] header = new byte[44];
        data.readFully(header);
        int byteRate = java.nio.ByteBuffer.wrap(header, 28, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt();
        int size = java.nio.ByteBuffer.wrap(header, 40, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt();
        return (int) (size * 1000L / byteRate);
      }
    } catch (Exception e) {
      return -1;
    }
  }
}
