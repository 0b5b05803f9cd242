#!/bin/bash
# Stops the prosody that start.sh started. Usage: stop.sh [dir], default target/xmpp.
CFG="${1:-$(cd "$(dirname "$0")/../.." && pwd)/target/xmpp}/prosody.cfg.lua"
[ ! -f "$CFG" ] || prosodyctl --config "$CFG" stop 2>&1 | tail -1
