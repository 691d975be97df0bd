#!/usr/bin/env bash
# Starts the stand-in server (stubs/server.py) in the background unless http://localhost/__ping already
# answers, waits until it does (at most 20 s), and prints the PID it started (nothing if it was up).
# The PID also goes to stubs/run/server.pid, the log to stubs/run/server.log.
cd "$(dirname "$0")" || exit 1
ping() { curl -s -m 2 --noproxy '*' -o /dev/null -f http://127.0.0.1:80/__ping; }
ping && exit 0
mkdir -p run
setsid python3 server.py "$@" >run/server.log 2>&1 < /dev/null &
pid=$!
echo "$pid" > run/server.pid
for _ in $(seq 100); do
  ping && { echo "$pid"; exit 0; }
  kill -0 "$pid" 2>/dev/null || break
  sleep 0.2
done
echo "stand-in server did not come up; see stubs/run/server.log" >&2
kill "$pid" 2>/dev/null
exit 1
