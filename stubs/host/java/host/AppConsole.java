package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Objects;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start: the app under Robolectric (MyApplication, then the manifest's launcher activity),
 * driven by commands on standard input. Run by scripts/start.sh, which starts the replacement
 * server first and points the app's address setting at it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class AppConsole {
  @Test
  public void run() throws Exception {
    Host host = new Host().launch();
    String toast = Host.lastToast();
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    System.out.println("commands: screen | tap <id|text> | swipe <id|text> <up|down|left|right> | seek <id|n> <value>"
        + " | type <id> <text> | back | allow | deny | pick <file> | pick <name>, <number> | log <tag> | wait <ms>"
        + " | start <Activity> | shot <file.png> | quit");
    for (String line; (line = in.readLine()) != null; ) {
      String[] w = line.trim().split("\\s+", 3);
      try {
        switch (w[0]) {
          case "screen": System.out.print(host.screen()); break;
          case "tap": host.tap(line.trim().substring(4).trim()); break;
          case "swipe": host.swipe(line.trim().substring(6, line.trim().lastIndexOf(' ')).trim(), w[w.length - 1]); break;
          case "seek": host.seek(w[1], Integer.parseInt(w[2])); break;
          case "allow": host.permission(true); break;
          case "deny": host.permission(false); break;
          case "pick": host.pick(line.trim().substring(5).trim()); break;
          case "log": Host.log(w[1]).forEach(System.out::println); break;
          case "type": host.type(w[1], w.length > 2 ? w[2] : ""); break;
          case "back": host.back(); break;
          case "wait": host.waitMs(Long.parseLong(w[1])); break;
          case "start": host.startByName(w[1]); break;
          case "shot": host.shot(new File(w[1])); System.out.println("wrote " + w[1]); break;
          case "quit": return;
          case "": break;
          default: System.out.println("unknown command: " + w[0]);
        }
      } catch (RuntimeException e) {
        System.out.println("error: " + e);
      }
      if (!Objects.equals(toast, Host.lastToast())) System.out.println("toast: " + (toast = Host.lastToast()));
      System.out.println("> " + (host.top() == null ? "(app closed)" : host.top().getClass().getSimpleName())
          + (host.dialog() != null ? " + " + host.dialog().getClass().getSimpleName() : ""));
    }
  }
}
