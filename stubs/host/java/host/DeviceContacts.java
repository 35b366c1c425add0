package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the device's contacts provider: the phone numbers that the user picks from the
 * console's contact picker, one phone row each, which the app reads back by the picked row's URI.
 */
public class DeviceContacts extends ContentProvider {
  private final List<String[]> rows = new ArrayList<>();

  /** Adds a contact with one number and returns its phone row's id. */
  long add(String name, String number) {
    rows.add(new String[] {name, number});
    return rows.size();
  }

  @Override
  public boolean onCreate() {
    return true;
  }

  /** The phone row of the URI's id, with the asked columns. */
  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
    MatrixCursor cursor = new MatrixCursor(projection);
    int id = (int) ContentUris.parseId(uri);
    if (id < 1 || id > rows.size()) return cursor;
    Object[] row = new Object[projection.length];
    for (int i = 0; i < projection.length; i++) {
      if (projection[i].equals(Phone._ID)) row[i] = id;
      else if (projection[i].equals(Phone.DISPLAY_NAME)) row[i] = rows.get(id - 1)[0];
      else if (projection[i].equals(Phone.NUMBER)) row[i] = rows.get(id - 1)[1];
    }
    cursor.addRow(row);
    return cursor;
  }

  @Override
  public String getType(Uri uri) {
    return Phone.CONTENT_ITEM_TYPE;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] args) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] args) {
    return 0;
  }
}
