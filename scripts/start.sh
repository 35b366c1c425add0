#!/usr/bin/env bash
# The start: builds the app, starts the replacement server (stubs/server) and then the app under
# Robolectric (stubs/host/java/host/AppConsole.java), which reads commands from standard input.
# The server's log (with the SMS codes it "sends") goes to standard error. Its arguments go to the
# server (--latest-version X holds a newer app version).
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/setup.sh
mvn -B -q -DskipTests test-compile dependency:build-classpath \
  -Dmdep.outputFile=target/test.classpath -Dmdep.includeScope=test </dev/null >&2
cp="target/test-classes:target/classes:$(cat target/test.classpath)"
rm -f target/server.url
java -cp "$cp" stubserver.Main "$@" </dev/null >target/server.url &
server=$!
trap 'kill $server 2>/dev/null' EXIT
until [ -s target/server.url ]; do kill -0 $server; sleep 0.2; done
# Robolectric draws real pixels (for `shot`) with its native runtime, which it ships for x86_64
mode=LEGACY; [ "$(uname -m)" = x86_64 ] && mode=NATIVE
java -Dapp.server.url="$(head -1 target/server.url)" -Drobolectric.usePreinstrumentedJars=false \
  -Drobolectric.graphicsMode=$mode -cp "$cp" org.junit.runner.JUnitCore host.AppConsole
