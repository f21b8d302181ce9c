#!/usr/bin/env bash
# Starts the backend replacement and the app under Robolectric from its launcher, and prints what the
# screens show (src/test/java/com/valsavex/xianlan/StartApp.kt). Run tools/test.sh once before.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -o -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false | grep -v '^\[[A-Z]' || true
