#!/usr/bin/env bash
# Builds the app and runs its tests under Robolectric against the stub server (stubs/server.py).
# Installs Debian's aapt and android-framework-res when missing; extra arguments go to Maven.
set -e
cd "$(dirname "$0")"
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
    apt-get update -qq && apt-get install -y -qq aapt android-framework-res
fi
pid=$(bash stubs/start-server.sh)
trap '[ -z "$pid" ] || kill $pid' EXIT
mvn -B -ntp test "$@"
