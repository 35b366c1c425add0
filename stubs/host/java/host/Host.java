package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSeekBar;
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
import java.util.Arrays;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Stands in for the Android device that hosts the app: under Robolectric it starts the launcher
 * activity, follows each activity the app starts or finishes, and drives the screen with a finger
 * (tap, swipe, seek) and keys (type, back). It answers the system's permission dialog and the
 * device's pickers (images from files, contacts from {@link DeviceContacts}) and shows the log.
 * Robolectric decodes no media, so the host tells MediaPlayer how long each WAV is.
 */
public class Host {
  public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
  private final Application app = RuntimeEnvironment.getApplication();
  /** The permission request that the system's dialog shows, and the activity that asked. */
  private ShadowActivity.PermissionsRequest permissionAsked, permissionSeen;
  private Activity permissionAsker;
  /** The picker (outside the app) waiting for the user's choice, and the activity that opened it. */
  private Intent pickOpen;
  private Activity pickCaller;
  private DeviceContacts contacts;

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
          if ((Intent.ACTION_PICK.equals(intent.getAction()) || Intent.ACTION_GET_CONTENT.equals(intent.getAction())) && top() != null) {
            pickOpen = intent;
            pickCaller = top();
            System.out.println("(the picker waits: pick " + (isContactPick(intent) ? "<name>, <number>" : "<file>") + " | back)");
          }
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
    ShadowActivity.PermissionsRequest asked = top() == null ? null : shadowOf(top()).getLastRequestedPermission();
    if (asked != null && asked != permissionSeen) {
      permissionSeen = permissionAsked = asked;
      permissionAsker = top();
      System.out.println("(the system asks for " + Arrays.toString(asked.requestedPermissions) + ": allow | deny)");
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

  /** Touches the view with this id name, text or description at the centre of its shown part. */
  public void tap(String target) {
    View v = find(target);
    if (v == null) throw new IllegalArgumentException("nothing to tap: " + target);
    float[] c = centre(v);
    long down = SystemClock.uptimeMillis();
    touch(down, MotionEvent.ACTION_DOWN, c[0], c[1]);
    touch(down, MotionEvent.ACTION_UP, c[0], c[1]);
    settle();
  }

  /** A finger's drag across the view, from a quarter of it to three quarters in that direction. */
  public void swipe(String target, String direction) {
    View v = find(target);
    if (v == null) throw new IllegalArgumentException("nothing to swipe: " + target);
    float[] c = centre(v);
    float dx = 0, dy = 0;
    switch (direction) {
      case "up": dy = -v.getHeight() / 2f; break;
      case "down": dy = v.getHeight() / 2f; break;
      case "left": dx = -v.getWidth() / 2f; break;
      case "right": dx = v.getWidth() / 2f; break;
      default: throw new IllegalArgumentException("no direction: " + direction);
    }
    drag(c[0] - dx / 2, c[1] - dy / 2, c[0] + dx / 2, c[1] + dy / 2);
    waitMs(500);
  }

  /** Drags the seek bar with this id, or the n-th one on the screen, to that value. */
  public void seek(String target, int value) {
    View v = null;
    if (target.matches("\\d+")) {
      int n = Integer.parseInt(target);
      for (View each : visible()) if (each instanceof AbsSeekBar && --n == 0) v = each;
    } else {
      v = find(target);
    }
    if (!(v instanceof AbsSeekBar)) throw new IllegalArgumentException("no seek bar: " + target);
    AbsSeekBar bar = (AbsSeekBar) v;
    int[] at = new int[2];
    bar.getLocationInWindow(at);
    int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
    int range = Math.max(1, bar.getMax() - bar.getMin());
    float y = at[1] + bar.getHeight() / 2f;
    float from = at[0] + bar.getPaddingLeft() + Math.round((bar.getProgress() - bar.getMin()) * (float) track / range);
    float to = at[0] + bar.getPaddingLeft() + Math.round((value - bar.getMin()) * (float) track / range);
    drag(from, y, to, y);
    waitMs(100); // the screen's next refresh after the finger lifts
  }

  /** Down, ten moves a frame apart, and up, through the top window. */
  private void drag(float x0, float y0, float x1, float y1) {
    long down = SystemClock.uptimeMillis();
    touch(down, MotionEvent.ACTION_DOWN, x0, y0);
    for (int i = 1; i <= 10; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
      touch(down, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
    }
    touch(down, MotionEvent.ACTION_UP, x1, y1);
  }

  /** A finger's event at window coordinates, given to the dialog showing, else to the activity. */
  private void touch(long downTime, int action, float x, float y) {
    MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
    event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
    Dialog d = dialog();
    if (d != null) d.dispatchTouchEvent(event);
    else top().dispatchTouchEvent(event);
    event.recycle();
  }

  /** The centre of the part of the view that the window shows, in window coordinates. */
  private static float[] centre(View v) {
    Rect shown = new Rect();
    v.getGlobalVisibleRect(shown);
    return new float[] {shown.exactCenterX(), shown.exactCenterY()};
  }

  /** Answers the system's permission dialog. */
  public void permission(boolean allow) {
    if (permissionAsked == null) throw new IllegalStateException("no permission is asked for");
    String[] perms = permissionAsked.requestedPermissions;
    int[] results = new int[perms.length];
    Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
    if (allow) shadowOf(app).grantPermissions(perms);
    else shadowOf(app).denyPermissions(perms);
    int code = permissionAsked.requestCode;
    permissionAsked = null;
    permissionAsker.onRequestPermissionsResult(code, perms, results);
    settle();
  }

  /** Answers the open picker: a file for an image pick, "name, number" for a contact pick. */
  public void pick(String choice) {
    if (pickOpen == null) throw new IllegalStateException("no picker is open");
    Uri uri;
    if (isContactPick(pickOpen)) {
      String[] contact = choice.split(",", 2);
      if (contact.length < 2) throw new IllegalArgumentException("a contact is <name>, <number>");
      if (contacts == null) contacts = Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
      uri = ContentUris.withAppendedId(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contacts.add(contact[0].trim(), contact[1].trim()));
    } else {
      File file = new File(choice).getAbsoluteFile();
      if (!file.isFile()) throw new IllegalArgumentException("no such file: " + file);
      uri = Uri.fromFile(file);
    }
    closePicker(Activity.RESULT_OK, new Intent().setData(uri));
  }

  private void closePicker(int resultCode, Intent data) {
    Intent intent = pickOpen;
    pickOpen = null;
    shadowOf(pickCaller).receiveResult(intent, resultCode, data);
    settle();
  }

  private static boolean isContactPick(Intent intent) {
    String type = String.valueOf(intent.getType());
    return type.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE) || type.equals(ContactsContract.Contacts.CONTENT_TYPE)
        || (intent.getData() != null && ContactsContract.AUTHORITY.equals(intent.getData().getAuthority()));
  }

  /** The app's log lines of this tag. */
  public static List<String> log(String tag) {
    List<String> out = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) out.add(item.msg);
    return out;
  }

  public void type(String id, String text) {
    View v = find(id);
    if (!(v instanceof EditText)) throw new IllegalArgumentException("no text field: " + id);
    ((EditText) v).setText(text);
    settle();
  }

  /** The back key: it cancels an open picker, else goes to the dialog or the activity. */
  public void back() {
    if (pickOpen != null) {
      closePicker(Activity.RESULT_CANCELED, null);
      return;
    }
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

  /**
   * The first view on the screen whose id name is target, else whose text or content description
   * is target, else whose text contains it.
   */
  public View find(String target) {
    List<View> views = visible();
    for (View v : views) if (target.equals(idName(v))) return v;
    for (View v : views) if (v instanceof TextView && target.equals(((TextView) v).getText().toString())) return v;
    for (View v : views) if (v.getContentDescription() != null && target.equals(v.getContentDescription().toString())) return v;
    for (View v : views) if (v instanceof TextView && ((TextView) v).getText().toString().contains(target)) return v;
    return null;
  }

  public List<View> visible() {
    List<View> out = new ArrayList<>();
    collect(screenRoot(), out);
    return out;
  }

  /** Each view that is shown and lies at least partly inside its window. */
  private static void collect(View v, List<View> out) {
    if (v == null || v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect())) return;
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
