#!/usr/bin/env bash
# The start: builds the app if needed, starts the stand-in for the app's server and map servers
# (stubs/server/VegeServer.java) on this machine and runs the app at LauncherActivity in Robolectric,
# its host, with HttpClientUtil.baseUrl and the JVM HTTP proxy pointed at it; prints the screen shown.
# Usage: bash stubs/start.sh            (server alone: java stubs/server/VegeServer.java 8089)
set -euo pipefail
cd "$(dirname "$0")/.."
exec mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false "$@"
