#!/bin/bash
# Starts prosody (the app's XMPP server) on 127.0.0.1:5222 with stubs/xmpp/prosody.cfg.lua and creates the
# accounts of the backend stand-in's users (stubs/server/data.json). Usage: start.sh [dir], default target/xmpp.
set -e
ROOT=$(cd "$(dirname "$0")/../.." && pwd)
DIR=${1:-$ROOT/target/xmpp}
mkdir -p "$DIR/data" "$DIR/certs"
DIR=$(cd "$DIR" && pwd)
CFG="$DIR/prosody.cfg.lua"
sed "s|@DIR@|$DIR|g" "$ROOT/stubs/xmpp/prosody.cfg.lua" > "$CFG"
DATA="$ROOT/stubs/server/data.json" lua5.4 -e 'package.path = "/usr/lib/prosody/?.lua;" .. package.path
  for _, u in ipairs(require "util.json".decode(io.open(os.getenv("DATA")):read("a")).users) do print(u.uid, u.xmpp_password) end' | while read -r uid pw; do
    prosodyctl --config "$CFG" register "$uid" localhost "$pw"
done
up() { (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; }
up || prosody --config "$CFG" -D
i=0
until up; do i=$((i + 1)); [ $i -lt 100 ] || { echo "prosody did not start, see $DIR/prosody.log" >&2; exit 1; }; sleep 0.1; done
echo "prosody listening on 127.0.0.1:5222, config $CFG"
