#!/bin/sh
# Stand-in for the app's backend, which cannot be had: stops the server started by start.sh.
cd "$(dirname "$0")/../.."
F=${SERVER_DIR:-target/server}/server.pid
[ -f $F ] && kill "$(cat $F)" 2>/dev/null; rm -f $F
exit 0
