// Stands in for the app's backend, which can't be had: the command line that starts it.
// java -cp <classes>:<gson.jar> stubserver.Main [--port N] [--catalogue PATH]
//      [--latest-version X [--update-content TEXT] [--force-update]]
// Prints the base URL as its first line on stdout; the log goes to stderr.
package stubserver;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws Exception {
        int port = 0;
        Path catalogue = null;
        String latest = null, content = null;
        boolean force = false;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--port": port = Integer.parseInt(args[++i]); break;
                case "--catalogue": catalogue = Paths.get(args[++i]); break;
                case "--latest-version": latest = args[++i]; break;
                case "--update-content": content = args[++i]; break;
                case "--force-update": force = true; break;
                default:
                    System.err.println("usage: stubserver.Main [--port N] [--catalogue PATH]"
                            + " [--latest-version X [--update-content TEXT] [--force-update]]");
                    System.exit(2);
            }
        }
        StubServer server = StubServer.start(port, catalogue);
        if (latest != null) server.publishVersion(latest, content, force);
        System.out.println(server.baseUrl());
        System.out.flush();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        new CountDownLatch(1).await();
    }
}
