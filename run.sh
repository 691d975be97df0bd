#!/usr/bin/env bash
# Starts the stub server, then the app under Robolectric from its manifest's launcher intent,
# printing what each screen shows on the way to the tabs.
cd "$(dirname "$0")"
exec ./test.sh -Dtest=LaunchTest -Dsurefire.failIfNoSpecifiedTests=false -Dapp.print=true
